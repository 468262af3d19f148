package com.sollerix.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvatec.sollerix.R;

/**
 * The treadmill's alerts (error, safety key). The left button closes the dialog and the activity
 * that can go on no more; the right one, shown only when it has a text, closes the dialog.
 */
public class BluetoothAlertDialog {

	public static void showDialog(Context context, final Activity activity, String title, String content,
			String leftButton, String rightButton) {
		final Dialog dialog = new Dialog(context, R.style.customIsOpenbluDailogStyle);
		dialog.setContentView(R.layout.bluetooth_alert_dialog);
		dialog.setCanceledOnTouchOutside(false);
		((TextView) dialog.findViewById(R.id.dia_title)).setText(title);
		((TextView) dialog.findViewById(R.id.dia_txt)).setText(content);
		Button left = (Button) dialog.findViewById(R.id.btnLeft);
		Button right = (Button) dialog.findViewById(R.id.btnRight);
		left.setText(leftButton);
		left.setTextColor(0xff1e90ff);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				activity.finish();
			}
		});
		if (rightButton == null) {
			right.setVisibility(View.GONE);
		} else {
			right.setText(rightButton);
			right.setTextColor(0xff1e90ff);
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		dialog.show();
	}
}

/*
 * A two-button confirm dialog built from a given layout. Each click closes it, and only confirm
 * acts, ending the link and the host activity.
 */
package com.sollerix.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sollerix.bluetooth.CommuacatemState;
import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

/**
 * Asks before disconnecting the treadmill. Confirm sends UNCONNECT to the Bluetooth service and
 * closes the treadmill screen; cancel only closes the dialog.
 */
public class BreakBluetoothDialog extends Dialog implements android.view.View.OnClickListener{

	private Button confirmBtn;
	private Button cancelBtn;
	int layoutRes;
	/**
	 * Must be an Activity, since confirm casts it in order to finish it.
	 */
	Context context;

	public BreakBluetoothDialog(Context context, int theme, int resLayout){
		super(context, theme);
		this.context = context;
		layoutRes=resLayout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutRes);

		confirmBtn = (Button) findViewById(R.id.breakblutooth_confirm_btn);
		cancelBtn = (Button) findViewById(R.id.breakblutooth_cancel_btn);

		// The same opaque blue as the other dialog buttons.
		confirmBtn.setTextColor(0xff1e90ff);
		cancelBtn.setTextColor(0xff1e90ff);

		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		this.dismiss();
		if (v.getId() == R.id.breakblutooth_confirm_btn) {
			// The state is set to STATE_NONE here at once, before the service handles UNCONNECT,
			// which sets it as well.
			CommuacatemState.mState = Utility.STATE_NONE;
			context.sendBroadcast(new Intent(Utility.UNCONNECT));
			((Activity) context).finish();
		}
	}
}

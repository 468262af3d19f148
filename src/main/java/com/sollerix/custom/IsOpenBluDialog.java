/*
 * A two-button dialog: confirm hands over to the system's enable-Bluetooth request, cancel does
 * nothing more, and both close the dialog.
 */
package com.sollerix.custom;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telvatec.sollerix.R;

/**
 * Asks to turn Bluetooth on. Confirm asks the system to turn it on (its own prompt), and cancel
 * only closes the dialog.
 */
public class IsOpenBluDialog extends Dialog implements android.view.View.OnClickListener{

	private Button confirmBtn;
	private Button cancelBtn;
	int layoutRes;

	public IsOpenBluDialog(Context context, int theme, int resLayout){
		super(context, theme);
		layoutRes=resLayout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutRes);
		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		// The same opaque blue as the other dialog buttons.
		confirmBtn.setTextColor(0xff1e90ff);
		cancelBtn.setTextColor(0xff1e90ff);
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirm_btn) {
			// Started from the dialog's context with startActivity, not startActivityForResult, so
			// the system's answer comes to no result callback.
			getContext().startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
		}
		// Runs after either button.
		this.dismiss();
	}

}

/*
 * A two-button dialog that leads to DeviceListActivity; both buttons close it, and only confirm
 * starts the list.
 */
package com.sollerix.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sollerix.bluetooth.DeviceListActivity;
import com.telvatec.sollerix.R;

/**
 * No treadmill is connected: confirm opens the device list to pick one, cancel only closes the
 * dialog.
 */
public class OpenDeviceListDialog extends Dialog implements android.view.View.OnClickListener{

	private Button confirmBtn;
	private Button cancelBtn;
	int layoutRes;
	/**
	 * Kept to start DeviceListActivity from; the calling screen stays open beneath the list.
	 */
	Context context;

	public OpenDeviceListDialog(Context context, int theme, int resLayout){
		super(context, theme);
		this.context = context;
		layoutRes=resLayout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutRes);

		confirmBtn = (Button) findViewById(R.id.openDeviceList_confirm_btn);
		cancelBtn = (Button) findViewById(R.id.openDeviceList_cancel_btn);

		// The same opaque blue as the other dialog buttons.
		confirmBtn.setTextColor(0xff1e90ff);
		cancelBtn.setTextColor(0xff1e90ff);

		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Closed first, so the dialog is gone whichever button was pressed.
		this.dismiss();
		if (v.getId() == R.id.openDeviceList_confirm_btn) {
			context.startActivity(new Intent(context, DeviceListActivity.class));
		}
	}
}

/*
 * A two-button dialog: confirm opens the wireless settings screen, cancel does nothing more, and
 * either click closes the dialog.
 */
package com.sollerix.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.telvatec.sollerix.R;

/**
 * Tells that there is no network. Confirm opens the system's network settings, and cancel only
 * closes the dialog.
 */
public class NoNetDaiogDialog extends Dialog implements android.view.View.OnClickListener{

	private Button confirmBtn;
	private Button cancelBtn;
	int layoutRes;

	public NoNetDaiogDialog(Context context, int theme, int resLayout){
		super(context, theme);
		layoutRes=resLayout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutRes);
		confirmBtn = (Button) findViewById(R.id.noNetDaiog_confirm_btn);
		cancelBtn = (Button) findViewById(R.id.noNetDaiog_cancel_btn);
		// The same opaque blue as the other dialog buttons.
		confirmBtn.setTextColor(0xff1e90ff);
		cancelBtn.setTextColor(0xff1e90ff);
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.noNetDaiog_confirm_btn) {
			// Started from the dialog's context; the app is not told when the user returns or what
			// changed.
			getContext().startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
		// Dismissed after the settings screen is started, for both buttons.
		this.dismiss();
	}

}

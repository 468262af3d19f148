/*
 * A one-button dialog built from a given layout whose button, noSupportBlu_confirm_btn, only
 * closes it.
 */
package com.sollerix.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telvatec.sollerix.R;

/**
 * Tells that the phone has no Bluetooth LE; its one button closes the dialog.
 */
public class NoSupportedBluDialog extends Dialog implements android.view.View.OnClickListener{

	private Button confirmBtn;
	int layoutRes;

	public NoSupportedBluDialog(Context context, int theme, int resLayout){
		super(context, theme);
		layoutRes=resLayout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutRes);
		confirmBtn = (Button) findViewById(R.id.noSupportBlu_confirm_btn);
		// The same opaque blue as the other dialog buttons.
		confirmBtn.setTextColor(0xff1e90ff);
		confirmBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Nothing else happens: the caller's screen stays open.
		this.dismiss();
	}

}

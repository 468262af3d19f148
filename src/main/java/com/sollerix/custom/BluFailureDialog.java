/*
 * A one-button dialog whose layout and message are given to the constructor; its confirm button
 * also ends the host activity.
 */
package com.sollerix.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvatec.sollerix.R;

/**
 * Tells that the treadmill stopped answering. Confirm closes the dialog and the screen that showed
 * it, whose connection is gone.
 */
public class BluFailureDialog extends Dialog implements android.view.View.OnClickListener{

	private Button confirmBtn;
	int layoutRes;
	String message;
	/**
	 * Must be an Activity, because onClick casts it in order to finish it.
	 */
	Context context;

	public BluFailureDialog(Context context, int theme, int resLayout, String message){
		super(context, theme);
		this.context = context;
		layoutRes=resLayout;
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutRes);
		((TextView) findViewById(R.id.info_text)).setText(message);
		confirmBtn = (Button) findViewById(R.id.info_confirm_btn);
		// 0xff1e90ff is an opaque blue, the same colour set on the app's other dialog buttons.
		confirmBtn.setTextColor(0xff1e90ff);
		confirmBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		this.dismiss();
		((Activity) context).finish();
	}
}

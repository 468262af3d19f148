/*
 * Shows a two-button dialog whose confirm button opens the system location-source settings screen
 * and whose cancel button only closes it. Each constructor records the context and the layout to
 * inflate. onCreate inflates that layout and looks up both buttons by fixed ids, so any layout
 * passed in must contain those ids. onClick tells the two buttons apart by view id.
 */
package com.sollerix.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.telvatec.sollerix.R;

public class OpenGPSDialog extends Dialog implements android.view.View.OnClickListener{
	
	private Button confirmBtn;
	private Button cancelBtn;
	int layoutRes;
	Context context;
	
	Activity mActivity;

	/**
	 * Context must be an Activity, or the cast throws ClassCastException. This constructor takes
	 * the dialog's own layout.
	 */
	public OpenGPSDialog(Context context) {
		super(context);
		this.context = context;
		layoutRes=R.layout.custom_opengps_dialog;
		mActivity = (Activity)context;
	}

	/**
	 * Keeps the default dialog theme, while resLayout replaces the built-in layout.
	 */
	public OpenGPSDialog(Context context, int resLayout){
		super(context);
		this.context = context;
		layoutRes=resLayout;
		mActivity = (Activity)context;
	}
	
	public OpenGPSDialog(Context context, int theme, int resLayout){
		super(context, theme);
		this.context = context;
		layoutRes=resLayout;
		mActivity = (Activity)context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(layoutRes);
		
		confirmBtn = (Button) findViewById(R.id.opengpes_confirm_btn);
		cancelBtn = (Button) findViewById(R.id.opengpes_cancel_btn);
		
		// Both buttons get the same ARGB colour int, which overrides any text colour set in the
		// layout.
		confirmBtn.setTextColor(0xff1e90ff);
		cancelBtn.setTextColor(0xff1e90ff);
		
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.opengpes_confirm_btn:
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
			context.startActivity(intent);
			// The dialog is dismissed in both branches, and a view id matching neither case leaves
			// it open.
			this.dismiss();
			break;
		case R.id.opengpes_cancel_btn:
			this.dismiss();
			break;
		}
		
	}

}

/*
 * Shows a single-button notice. When Utility.isLogin is true, its confirm button posts an empty
 * message with the stored type to the caller's Handler, and the dialog is dismissed either way.
 * Only the five-argument constructor sets the handler and type. onCreate looks up just the
 * outdoorbegin confirm button, so the layout needs no cancel button.
 */
package com.sollerix.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

public class OutdoorBeginDialog extends Dialog implements android.view.View.OnClickListener{

	private Button confirmBtn;
	int layoutRes;
	private Handler handler;
	private int type ;
	Context context;
	
	Activity mActivity;

	public OutdoorBeginDialog(Context context) {
		super(context);
		this.context = context;
		layoutRes=R.layout.custom_outdoorbegin_dialog;
		mActivity = (Activity)context;
	}

	public OutdoorBeginDialog(Context context, int resLayout){
		super(context);
		this.context = context;
		layoutRes=resLayout;
		mActivity = (Activity)context;
	}
	
	public OutdoorBeginDialog(Context context, int theme, int resLayout,Handler handler, int type){
		super(context, theme);
		this.context = context;
		layoutRes=resLayout;
		this.handler = handler;
		this.type = type;
		mActivity = (Activity)context;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(layoutRes);
		
		confirmBtn = (Button) findViewById(R.id.outdoorbegin_confirm_btn);
		// Uses the same ARGB colour int as the buttons in the sibling dialogs.
		confirmBtn.setTextColor(0xff1e90ff);
		confirmBtn.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.outdoorbegin_confirm_btn:
			// When the user is logged out, nothing is sent and the click only closes the dialog.
			if (Utility.isLogin) {
				handler.sendEmptyMessage(type);
			}
			this.dismiss();
			break;

		}
		
	}

	
}

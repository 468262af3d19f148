/*
 * Asks for confirmation and, on confirm, posts an empty message to the caller's Handler with the
 * what code given at construction, so the caller decides what confirming means. Cancel only closes
 * the dialog. Only the five-argument constructor stores the handler and type; the other two leave
 * handler null and type at 0. onCreate binds both buttons by their opennologin ids, which the
 * layout must provide.
 */
package com.sollerix.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.telvatec.sollerix.R;

public class OpenNoLoginDialog extends Dialog implements android.view.View.OnClickListener{

	private Button confirmBtn;
	private Button cancelBtn;
	private Handler handler;
	int layoutRes;
	private int type;
	
	Context context;
	
	Activity mActivity;

	public OpenNoLoginDialog(Context context) {
		super(context);
		this.context = context;
		layoutRes=R.layout.custom_opennologin_dialog;
		mActivity = (Activity)context;
	}

	public OpenNoLoginDialog(Context context, int resLayout){
		super(context);
		this.context = context;
		layoutRes=resLayout;
		mActivity = (Activity)context;
	}
	
	public OpenNoLoginDialog(Context context, int theme, int resLayout,Handler handler, int type){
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
		
		confirmBtn = (Button) findViewById(R.id.opennologin_confirm_btn);
		cancelBtn = (Button) findViewById(R.id.opennologin_cancel_btn);
		
		confirmBtn.setTextColor(0xff1e90ff);
		cancelBtn.setTextColor(0xff1e90ff);
		
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.opennologin_confirm_btn:
			// The message carries only type as its what field and is queued on the handler's
			// looper, so the caller reacts after this click returns.
			handler.sendEmptyMessage(type);

			this.dismiss();
			break;
		case R.id.opennologin_cancel_btn:
			this.dismiss();
			break;
		}
		
	}

	
}

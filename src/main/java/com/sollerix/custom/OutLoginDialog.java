/*
 * Confirms a logout. On confirm it clears the session from every place the shown code keeps it:
 * the Utility.isLogin flag, Utility.PERSON, and the "login" preferences file. It then sends an
 * "outLogin" broadcast and finishes the hosting Activity. Cancel only closes the dialog. onCreate
 * binds both buttons by outLogin ids, which the chosen layout must contain.
 */
package com.sollerix.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

public class OutLoginDialog extends Dialog implements android.view.View.OnClickListener{

	private Button confirmBtn;
	private Button cancelBtn;
	int layoutRes;
	
	Context context;
	
	Activity mActivity;

	public OutLoginDialog(Context context) {
		super(context);
		this.context = context;
		layoutRes=R.layout.custom_outlogin_dialog;
		mActivity = (Activity)context;
	}

	public OutLoginDialog(Context context, int resLayout){
		super(context);
		this.context = context;
		layoutRes=resLayout;
		mActivity = (Activity)context;
	}
	
	public OutLoginDialog(Context context, int theme, int resLayout){
		super(context, theme);
		this.context = context;
		layoutRes=resLayout;
		mActivity = (Activity)context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(layoutRes);
		
		confirmBtn = (Button) findViewById(R.id.outLogin_confirm_btn);
		cancelBtn = (Button) findViewById(R.id.outLogin_cancel_btn);
		
		confirmBtn.setTextColor(0xff1e90ff);
		cancelBtn.setTextColor(0xff1e90ff);
		
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.outLogin_confirm_btn:
			Utility.isLogin = false;
			// Each stored credential field is overwritten with the string "0" rather than removed,
			// so readers of these keys get "0" and not their own default values.
			SharedPreferences share = context.getSharedPreferences("login",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = share.edit();
			editor.putString("password", "0");
			editor.putString("username", "0");
			editor.putString("username_tmp", "0");
			editor.putString("uid", "0");
			// commit writes synchronously, so the cleared values are stored before the broadcast
			// goes out.
			editor.commit();
			Utility.PERSON = null;
			// This is an implicit broadcast with the action string "outLogin", and only receivers
			// registered for that action react to it.
			Intent intent = new Intent("outLogin");
			context.sendBroadcast(intent);
			((Activity) context).finish();
			this.dismiss();
			break;
		case R.id.outLogin_cancel_btn:
			this.dismiss();
			break;
		}
		
	}

	
}

/*
 * Shows a confirm-or-cancel dialog whose confirm button clears the shared
 * Utility.isManualTreadmill flag and then starts IndoorRunActivity from the stored context, while
 * cancel only closes it. The three constructors differ only in theme and layout. Each casts the
 * context to Activity, so a context that is not an Activity throws ClassCastException. onCreate
 * binds both buttons by the same ids that OpenNoLoginDialog uses.
 */
package com.sollerix.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sollerix.sport.IndoorRunActivity;
import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

public class OpenNoLoginDialog2 extends Dialog implements android.view.View.OnClickListener{

	private Button confirmBtn;
	private Button cancelBtn;
	int layoutRes;
	
	Context context;
	
	Activity mActivity;

	public OpenNoLoginDialog2(Context context) {
		super(context);
		this.context = context;
		layoutRes=R.layout.custom_opennologin_dialog;
		mActivity = (Activity)context;
	}

	public OpenNoLoginDialog2(Context context, int resLayout){
		super(context);
		this.context = context;
		layoutRes=resLayout;
		mActivity = (Activity)context;
	}
	
	public OpenNoLoginDialog2(Context context, int theme, int resLayout){
		super(context, theme);
		this.context = context;
		layoutRes=resLayout;
		mActivity = (Activity)context;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The constructor without resLayout takes custom_opennologin_dialog. The layout must contain
		// both opennologin button ids.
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
			// The flag is cleared before the launch, so it is already false by the time
			// IndoorRunActivity is started.
			Utility.isManualTreadmill = false;
			Intent intent = new Intent(context, IndoorRunActivity.class);
				context.startActivity(intent);
			// The dialog is dismissed in both branches. A click from any other view falls through
			// the switch and leaves it open.
			this.dismiss();
			break;
		case R.id.opennologin_cancel_btn:
			this.dismiss();
			break;
		}
		
	}

}

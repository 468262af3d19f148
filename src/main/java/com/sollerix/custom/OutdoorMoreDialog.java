/*
 * Shows a single-button dialog whose confirm button starts MoreSportActivity from the stored
 * context and then closes. Each constructor casts the context to Activity, so a context that is
 * not an Activity throws ClassCastException. The third constructor passes its theme argument on to
 * Dialog.
 */
package com.sollerix.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sollerix.sport.MoreSportActivity;
import com.telvatec.sollerix.R;

public class OutdoorMoreDialog extends Dialog implements android.view.View.OnClickListener{

	private Button confirmBtn;
	int layoutRes;
	Context context;
	
	Activity mActivity;

	public OutdoorMoreDialog(Context context) {
		super(context);
		this.context = context;
		layoutRes=R.layout.custom_outdoormore_dialog;
		mActivity = (Activity)context;
	}

	public OutdoorMoreDialog(Context context, int resLayout){
		super(context);
		this.context = context;
		layoutRes=resLayout;
		mActivity = (Activity)context;
	}
	
	public OutdoorMoreDialog(Context context, int theme, int resLayout){
		super(context, theme);
		this.context = context;
		layoutRes=resLayout;
		mActivity = (Activity)context;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// layoutRes must hold outdoormore_confirm_btn. The constructor without resLayout takes
		// custom_outdoormore_dialog.
		setContentView(layoutRes);
		
		confirmBtn = (Button) findViewById(R.id.outdoormore_confirm_btn);
		// The text colour is set in code with an ARGB int, which overrides whatever the layout
		// sets.
		confirmBtn.setTextColor(0xff1e90ff);
		confirmBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.outdoormore_confirm_btn:
				// The explicit intent carries no extras, so MoreSportActivity receives nothing
				// from this dialog but the launch itself.
				Intent intent = new Intent(context, MoreSportActivity.class);
				context.startActivity(intent);
			// The dialog is dismissed after the launch. Any other view id falls through the switch
			// and leaves it open.
			this.dismiss();
			break;

		}
		
	}

}

/*
 * Runs the do-not-disturb settings screen. The back label closes it. Tapping the time row builds a
 * TimePopup and shows it at the bottom centre of the screen's root layout. The popup is given
 * TimePopOnClick, which closes it whenever it is called.
 */
package com.sollerix.self;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollerix.main.DisplayUtil;
import com.telvatec.sollerix.R;

/**
 * 消息免打扰
 * **/
public class MessageNotDisturbActivity extends Activity implements OnClickListener{

	TextView back_but;
	private LinearLayout timepupLayout;
	private TimePopup timePopup;
	/**
	 * Passed to each TimePopup. It dismisses the popup first, and its switch on the view id has
	 * only a default branch, so every click just closes the popup.
	 */
	private OnClickListener TimePopOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			timePopup.dismiss();
			switch (v.getId()) {
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.messagenotdisturb_activity);
		DisplayUtil.initSystemBar(this);
		
		back_but = (TextView)findViewById(R.id.back_but);
        back_but.setOnClickListener(this);
        
        timepupLayout=(LinearLayout)findViewById(R.id.timepup);
        timepupLayout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {

		if (v == back_but) {

			this.finish();

		}else if(v == timepupLayout) {
			// A new popup is built on every tap and stored in timePopup, so TimePopOnClick
			// dismisses the most recent one.
			timePopup = new TimePopup(MessageNotDisturbActivity.this, TimePopOnClick);
			timePopup.showAtLocation((View) findViewById(R.id.messagenotdisturb_layout), 
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			
		}
	}
}

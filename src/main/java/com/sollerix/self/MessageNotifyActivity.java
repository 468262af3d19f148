/*
 * Runs a message notification screen that only navigates: back finishes it, and the do-not-disturb
 * row opens MessageNotDisturbActivity on top of it, so returning from there lands here again.
 */
package com.sollerix.self;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollerix.main.DisplayUtil;
import com.telvatec.sollerix.R;

public class MessageNotifyActivity extends Activity implements OnClickListener{

	TextView back_but;
	private LinearLayout messageNotDisturb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.messagenotify_activity);
		DisplayUtil.initSystemBar(this);
		
		back_but = (TextView)findViewById(R.id.back_but);
        back_but.setOnClickListener(this);
        
        messageNotDisturb=(LinearLayout)findViewById(R.id.messageNotDisturb);
        messageNotDisturb.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {

		// Views are compared by identity with the fields set in onCreate, so onCreate must have
		// run before any click arrives.
		if (v == back_but) {

			this.finish();

		}else if(v == messageNotDisturb) {
			
			Intent intent = new Intent(MessageNotifyActivity.this,MessageNotDisturbActivity.class);
			startActivity(intent);	
		}
	}
}

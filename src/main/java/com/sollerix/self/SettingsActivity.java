/*
 * Settings menu in which each row opens its own screen and the return button closes this one. The
 * logout row is enabled only if Utility.isLogin is true when the activity is created: it then gets
 * red text and a click listener, and otherwise gray text and no listener. Logout itself is handed
 * to DialogUtil.outLogin after a second login check at tap time.
 */
package com.sollerix.self;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollerix.main.DisplayUtil;
import com.sollerix.sport.DialogUtil;
import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

public class SettingsActivity extends Activity implements View.OnClickListener {
	LinearLayout about, encourage, messageNotify,suggestions,system;
	TextView return_but;
	RelativeLayout outLoginBut;
	TextView outLoginText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);
		DisplayUtil.initSystemBar(this);
		about = (LinearLayout) findViewById(R.id.about);
		about.setOnClickListener(this);
		encourage = (LinearLayout) findViewById(R.id.encourage);
		encourage.setOnClickListener(this);
		messageNotify = (LinearLayout) findViewById(R.id.messagenotify);
		messageNotify.setOnClickListener(this);
		suggestions=(LinearLayout)findViewById(R.id.suggestions);
		suggestions.setOnClickListener(this);
		system=(LinearLayout)findViewById(R.id.system);
		system.setOnClickListener(this);
		outLoginBut = (RelativeLayout) findViewById(R.id.outLoginBut);
		outLoginText = (TextView) findViewById(R.id.outLoginText);

		// Login state is read only once, here, so the logout row keeps this look until the
		// activity is created again.
		if (Utility.isLogin) {
			outLoginBut.setOnClickListener(this);
			outLoginText.setTextColor(getResources().getColor(R.color.red));
		} else {
			outLoginText.setTextColor(getResources().getColor(R.color.gray7));
			// No listener is attached in this branch, so taps on the row do nothing.
			outLoginBut.setClickable(false);
		}
		return_but = (TextView) findViewById(R.id.return_but);
		return_but.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == about) {
			Intent intent = new Intent(SettingsActivity.this,
					AboutActivity.class);
			startActivity(intent);
			
		}  else if (v == outLoginBut) {
			// Login is checked again at tap time, since it may have changed after onCreate.
			if (Utility.isLogin) {
				DialogUtil.outLogin(this);
			}
		} else if (v == return_but) {
			finish();
		}else if(v==encourage){
			Intent intent = new Intent(SettingsActivity.this,
					EncourageActivity.class);
			startActivity(intent);
		}else if(v==messageNotify){
			Intent intent = new Intent(SettingsActivity.this,
					MessageNotifyActivity.class);
			startActivity(intent);
		}else if(v==suggestions){
			Intent intent = new Intent(SettingsActivity.this,
					FeedbackActivity.class);
			startActivity(intent);
		}else if(v==system){
			Intent intent = new Intent(SettingsActivity.this,
					SystemSettingsActivity.class);
			startActivity(intent);
		}
	}

}

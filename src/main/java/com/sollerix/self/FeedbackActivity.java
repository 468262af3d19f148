/*
 * Lets the user type feedback and passes the text to an app the user picks; any other click closes
 * the screen.
 */
package com.sollerix.self;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sollerix.main.DisplayUtil;
import com.telvatec.sollerix.R;

/** 意见反馈: the server has no feedback call, so the text goes to an e-mail app. */
public class FeedbackActivity extends Activity implements View.OnClickListener {
	View return_but, send_but;
	EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		DisplayUtil.initSystemBar(this);
		return_but = findViewById(R.id.return_but);
		return_but.setOnClickListener(this);
		send_but = findViewById(R.id.btn);
		send_but.setOnClickListener(this);
		content = (EditText) findViewById(R.id.content);
	}

	@Override
	public void onClick(View v) {
		if (v == send_but) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			// message/rfc822 asks for apps that handle e-mail. No address or subject is set, so
			// the user fills them in.
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_TEXT, content.getText().toString());
			// A null title leaves the chooser with its default title.
			startActivity(Intent.createChooser(intent, null));
		} else {
			finish();
		}
	}
}

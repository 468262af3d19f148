package com.sollerix.self;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.sollerix.main.DisplayUtil;
import com.telvatec.sollerix.R;

/** 鼓励一下: a line asking the user to rate and encourage the app. */
public class EncourageActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.encourage_activity);
		DisplayUtil.initSystemBar(this);
		findViewById(R.id.return_but).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}

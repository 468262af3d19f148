package com.sollerix.self;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sollerix.main.DisplayUtil;
import com.telvatec.sollerix.R;

/** 关于: the app's name and version. */
public class AboutActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		DisplayUtil.initSystemBar(this);
		findViewById(R.id.return_but).setOnClickListener(this);
		try {
			((TextView) findViewById(R.id.content)).setText(getPackageManager()
					.getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}

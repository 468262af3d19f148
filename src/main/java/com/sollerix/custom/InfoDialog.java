/*
 * A one-button dialog that puts the given text into info_text of the given layout.
 */
package com.sollerix.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvatec.sollerix.R;

/**
 * Shows data with one button that closes the dialog.
 */
public class InfoDialog extends Dialog implements android.view.View.OnClickListener{

	private Button confirmBtn;
	int layoutRes;
	/**
	 * Shown when onCreate runs, at the first show.
	 */
	String data;

	public InfoDialog(Context context, int theme, int resLayout, String data){
		super(context, theme);
		layoutRes=resLayout;
		this.data = data;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutRes);
		((TextView) findViewById(R.id.info_text)).setText(data);
		confirmBtn = (Button) findViewById(R.id.info_confirm_btn);
		// The same opaque blue as the other dialog buttons.
		confirmBtn.setTextColor(0xff1e90ff);
		confirmBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only closes the dialog; the host activity is left as it is.
		this.dismiss();
	}

}

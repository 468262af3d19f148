/*
 * A one-button dialog whose progress view is published through a static field for the updater to
 * move.
 */
package com.sollerix.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sollerix.app.UpdateManager;
import com.telvatec.sollerix.R;

/**
 * Shows the progress of the update download (UpdateManager sets mProgress); cancel stops the
 * download.
 */
public class DownloadDialog extends Dialog implements android.view.View.OnClickListener {

	/**
	 * Set in onCreate, so it is null until a dialog's onCreate has run, and then points to the
	 * latest dialog's view.
	 */
	public static DownloadProgressView mProgress;
	int layoutRes;

	public DownloadDialog(Context context, int theme, int resLayout) {
		super(context, theme);
		layoutRes = resLayout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutRes);
		mProgress = (DownloadProgressView) findViewById(R.id.download_progress);
		Button cancelBtn = (Button) findViewById(R.id.download_cancel_btn);
		cancelBtn.setTextColor(0xff1e90ff);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only raises the flag; stopping the download is left to UpdateManager.
		UpdateManager.cancelUpdate = true;
		dismiss();
	}
}

/*
 * A dialog made only through createDialog, with the app's dialog style. Its layout is set in the
 * constructor, so setMessage works before show.
 */
package com.sollerix.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.telvatec.sollerix.R;

/** A loading box: a turning ring and a message. */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.custom_progress_dialog);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	/**
	 * Returns this so that calls can be chained.
	 */
	public CustomProgressDialog setMessage(String strMessage) {
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(strMessage);
		return this;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Started on each onStart, so the ring turns again on every show.
		findViewById(R.id.loadingImageView).startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.progress_round));
	}
}

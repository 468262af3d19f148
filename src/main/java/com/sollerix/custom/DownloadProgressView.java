/*
 * A ProgressBar that takes a float percentage.
 */
package com.sollerix.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The update download's progress bar (custom_download_dialog). */
public class DownloadProgressView extends ProgressBar {

	public DownloadProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** percent: 0..100 */
	public void setCurrentCount(float percent) {
		// Rounds to the nearest whole step, so 42.6 becomes 43; ProgressBar keeps the value
		// between 0 and its max.
		setProgress(Math.round(percent));
	}
}

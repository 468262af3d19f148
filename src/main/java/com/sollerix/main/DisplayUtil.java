package com.sollerix.main;

import android.app.Activity;
import android.os.Build;

public class DisplayUtil {

	/** 沉浸式状态栏: tints the status bar (Android 5.0 and later). */
	public static void initSystemBar(Activity activity) {
		if (Build.VERSION.SDK_INT >= 21) {
			activity.getWindow().setStatusBarColor(0xff333333);
		}
	}
}

// Stands in for Mob's tools (ShareSDK's base library): the cache folder for files to share.
package com.mob.tools.utils;

import android.content.Context;

import java.io.File;

public class R {

	/** The folder (ending in a separator) under the app's cache, made if missing. */
	public static String getCachePath(Context context, String category) {
		File dir = new File(context.getCacheDir(), category == null ? "ShareSDK" : "ShareSDK/" + category);
		dir.mkdirs();
		return dir.getPath() + File.separator;
	}
}

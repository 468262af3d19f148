package com.sollerix.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

	/**
	 * Run once at start: fills the device values that login and register send with the system,
	 * the app's version, the language, the time zone's offset in hours and its id.
	 */
	public static void firstSolleRix(Context context) {
		Utility.Phone_System = "Android " + Build.VERSION.RELEASE;
		try {
			Utility.Version_sollerix = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Utility.Language = Locale.getDefault().getLanguage();
		TimeZone tz = TimeZone.getDefault();
		Utility.Timezone = String.valueOf(tz.getRawOffset() / 3600000);
		Utility.Cityzone = tz.getID();
	}
}

package com.sollerix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HHMMSS {

	/** Seconds as "H:MM:SS", e.g. 3725 as "1:02:05". */
	public static String secToTime(int time) {
		return String.format("%d:%02d:%02d", time / 3600, time / 60 % 60, time % 60);
	}

	/** The clock time "HH:mm:ss" seconds after datetime ("yyyy-MM-dd HH:mm:ss"); "" if datetime does not parse. */
	public static String AdditionTime(String datetime, int seconds) {
		try {
			Date start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(datetime);
			return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(start.getTime() + seconds * 1000L));
		} catch (ParseException e) {
			return "";
		}
	}
}

/*
 * Static helpers that turn stored history strings into display text: a title, a date part, an
 * average speed and an h:mm:ss duration.
 */
package com.sollerix.history;

import android.annotation.SuppressLint;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class HistoryUtil {
	/**
	 * 获得标题
	 */
	public static String time_title(String mtitle) {
		// Keeps the text before the first space minus its last three characters; a token shorter
		// than three throws.
		String tmp = mtitle.split(" ")[0];
		return tmp.substring(0, tmp.length() - 3);
	}

	@SuppressLint("NewApi")
	public static String speed_hour(String distance, String runtime) {
		// 5000 and 1800 give 5/1800*3600 = 10; the result is floored to two decimals without
		// grouping.
		float speed_hour = (Float.valueOf(distance)/1000 / Integer.valueOf(runtime)) * 3600;
		DecimalFormat formater = new DecimalFormat();
		formater.setMaximumFractionDigits(2);// 一共保留两位小数
		formater.setGroupingSize(0);
		formater.setRoundingMode(RoundingMode.FLOOR);
		return formater.format(speed_hour);
	}

	public static String datetime(String datetime) {
		return datetime.split(" ")[0];
	}

	public static String runtime(String runtime) {
		int time = Integer.valueOf(runtime);
		int hour = 0;
		int minute = 0;
		int second = 0;
		// 3725 gives 1:02:05; hours are not padded.
		second = time % 60;
		minute = time / 60;
		hour = minute / 60;
		minute = minute % 60;
		return hour + ":" + minute / 10 + "" + minute % 10 + ":" + second / 10
				+ "" + second % 10;
	}
}

package com.sollerix.sport;

public class RuningUtil {

	/**
	 * A duration or a pace in seconds as "MM:SS", from an hour up as "H:MM:SS". A negative value or
	 * Integer.MAX_VALUE (what a division by a zero distance gives) shows "--".
	 */
	public static String secToTime(int time) {
		if (time < 0 || time == Integer.MAX_VALUE) {
			return "--";
		}
		return time >= 3600 ? String.format("%d:%02d:%02d", time / 3600, time / 60 % 60, time % 60)
				: String.format("%02d:%02d", time / 60, time % 60);
	}

	/** Seconds per km (or mile) as m'ss", e.g. 330 as 5'30". A negative value or Integer.MAX_VALUE shows "--". */
	public static String paceToTime(int pace) {
		if (pace < 0 || pace == Integer.MAX_VALUE) {
			return "--";
		}
		return String.format("%d'%02d\"", pace / 60, pace % 60);
	}

	/** "yyyy-MM-dd HH:mm:ss" without the seconds. */
	public static String DateStrYYMMDDHHSSmm(String datetime) {
		return datetime.length() > 16 ? datetime.substring(0, 16) : datetime;
	}
}

package com.sollerix.util;

public class RegularExpressionsUtil {

	/** name@domain.tld */
	public static boolean checkEmail(String email) {
		return email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** An 11-digit mobile number starting with 13 to 19. */
	public static boolean isMobileNO(String mobiles) {
		return mobiles.matches("1[3-9]\\d{9}");
	}
}

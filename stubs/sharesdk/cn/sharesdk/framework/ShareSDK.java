// Stands in for ShareSDK (sign-in and sharing service): holds the accounts that tests give the
// platforms; a platform with no account given fails to sign in.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {

	static final HashMap<String, String[]> accounts = new HashMap<String, String[]>();

	public static void initSDK(Context context) {
	}

	/**
	 * For tests: the user signs in on the platform with this name as this account; a null userId
	 * takes the account away again (the accounts outlive a test).
	 */
	public static void giveAccount(String platformName, String userId, String userName, String userIcon) {
		if (userId == null)
			accounts.remove(platformName);
		else
			accounts.put(platformName, new String[] { userId, userName, userIcon });
	}
}

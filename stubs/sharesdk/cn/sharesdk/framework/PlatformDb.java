// Stands in for ShareSDK (sign-in and sharing service): what a platform knows of the signed-in user.
package cn.sharesdk.framework;

public class PlatformDb {

	private final String platformName;
	String userId, userName, userIcon;

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	public String getPlatformNname() {
		return platformName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}
}

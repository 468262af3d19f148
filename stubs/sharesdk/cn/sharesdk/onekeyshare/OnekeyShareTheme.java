// Stands in for ShareSDK's onekeyshare module (sharing service): the share dialog's themes.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC, SKYBLUE
}

package cn.sharesdk.demo;

/** The share fields a user can change before sharing. The app has no page to change them, so each field is its default. */
public class CustomShareFieldsPage {

	public static String getString(String key, String defaultValue) {
		return defaultValue;
	}
}

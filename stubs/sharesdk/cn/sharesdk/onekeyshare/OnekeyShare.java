// Stands in for ShareSDK's onekeyshare module (sharing service): show() keeps what was set in
// `shared` for tests to read (fields by their setter's name: "title", "text", "url", ...) and
// reports completion to the callback, if one is set, on the main looper.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class OnekeyShare {

	/** What the last show() shared. */
	public static HashMap<String, Object> shared;

	private final HashMap<String, Object> fields = new HashMap<String, Object>();
	private PlatformActionListener callback;

	public void setTitle(String title) {
		fields.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		fields.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		fields.put("text", text);
	}

	public void setViewToShare(View view) {
		fields.put("viewToShare", view);
	}

	public void setImagePath(String imagePath) {
		fields.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		fields.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		fields.put("url", url);
	}

	public void setFilePath(String filePath) {
		fields.put("filePath", filePath);
	}

	public void setComment(String comment) {
		fields.put("comment", comment);
	}

	public void setSite(String site) {
		fields.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		fields.put("siteUrl", siteUrl);
	}

	public void setVenueName(String venueName) {
		fields.put("venueName", venueName);
	}

	public void setVenueDescription(String venueDescription) {
		fields.put("venueDescription", venueDescription);
	}

	public void setSilent(boolean silent) {
		fields.put("silent", silent);
	}

	public void setTheme(OnekeyShareTheme theme) {
		fields.put("theme", theme);
	}

	public void setPlatform(String platform) {
		fields.put("platform", platform);
	}

	public void setDialogMode() {
		fields.put("dialogMode", true);
	}

	public void disableSSOWhenAuthorize() {
		fields.put("disableSSO", true);
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/**
	 * Unlike ShareSDK's OnekeyShare, which opens a share page and can report an error or a cancel,
	 * this stub shows nothing and only ever reports success, with an empty result map.
	 */
	public void show(final Context context) {
		shared = fields;
		if (callback != null)
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onComplete(new Platform(context, (String) fields.get("platform")), Platform.ACTION_SHARE, new HashMap<String, Object>());
				}
			});
	}
}

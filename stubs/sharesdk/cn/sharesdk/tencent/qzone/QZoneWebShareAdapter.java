// Stands in for ShareSDK (sign-in and sharing service): the adapter that lets an app restyle the
// QZone web-share page in onCreate. The stand-in shows no QZone page, so it never creates one.
package cn.sharesdk.tencent.qzone;

import android.app.Activity;

import cn.sharesdk.framework.TitleLayout;

public class QZoneWebShareAdapter {

	private Activity activity;
	private TitleLayout titleLayout;

	public void onCreate() {
	}

	public Activity getActivity() {
		return activity;
	}

	public TitleLayout getTitleLayout() {
		return titleLayout;
	}
}

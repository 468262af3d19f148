/*
 * Restyles the QZone web share screen to look like a dialog. The theme and the no-title window
 * feature are set before super.onCreate() builds the page, and the title text is replaced once the
 * title layout exists.
 */
package cn.sharesdk.demo;

import android.view.Window;

import cn.sharesdk.tencent.qzone.QZoneWebShareAdapter;

import com.telvatec.sollerix.R;

public class MyQZoneWebShareAdapter extends QZoneWebShareAdapter {

	public void onCreate() {
		// 使用Theme_Dialog作为Activity背景主题并去除标题栏可以使页面看起来更像对话框
		getActivity().setTheme(android.R.style.Theme_Dialog);
		getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate();
		getTitleLayout().getTvTitle().setText(R.string.qzone_customer_share_style);
	}
	
}

// Stands in for ShareSDK (sign-in and sharing service): the title bar of its pages.
package cn.sharesdk.framework;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleLayout extends LinearLayout {

	private final TextView title;

	public TitleLayout(Context context) {
		super(context);
		title = new TextView(context);
		addView(title);
	}

	public TextView getTvTitle() {
		return title;
	}
}

package com.sollerix.self;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.sollerix.util.Pullable;

/** The rankings list: pulls down at its top and up at its bottom (or when empty). */
public class RankListView extends ListView implements Pullable {

	public RankListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean canPullUp() {
		return getChildCount() == 0 || (getLastVisiblePosition() == getCount() - 1
				&& getChildAt(getChildCount() - 1).getBottom() <= getHeight());
	}
}

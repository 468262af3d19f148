package com.sollerix.custom;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * A vertical LinearLayout whose draggable children can be moved among the draggable ones: press
 * on a child's handle and drag it up or down. On release the child is moved to where it was
 * dropped, so getChildAt gives the new order.
 */
public class DragLinearLayout extends LinearLayout {
	private Map<View, View> handles = new HashMap<View, View>();
	private View dragged;
	private boolean dragging;
	private float downY;
	private int touchSlop;
	private Rect rect = new Rect();

	public DragLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setChildrenDrawingOrderEnabled(true);
	}

	public void setViewDraggable(View child, View dragHandle) {
		handles.put(child, dragHandle);
	}

	/** Notes the child whose handle a touch starts on; tells whether the touch has become a drag. */
	private boolean track(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			dragged = null;
			dragging = false;
			downY = ev.getY();
			for (Map.Entry<View, View> e : handles.entrySet()) {
				e.getValue().getDrawingRect(rect);
				offsetDescendantRectToMyCoords(e.getValue(), rect);
				if (rect.contains((int) ev.getX(), (int) ev.getY())) {
					dragged = e.getKey();
				}
			}
		} else if (action == MotionEvent.ACTION_MOVE && dragged != null && Math.abs(ev.getY() - downY) > touchSlop) {
			dragging = true;
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return dragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (track(ev)) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_MOVE) {
				dragged.setTranslationY(ev.getY() - downY);
				invalidate();
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				drop();
			}
		}
		return dragged != null;
	}

	/** Puts the dragged child before the first draggable child whose middle it is above, or after the last one whose middle it is below. */
	private void drop() {
		float y = dragged.getTop() + dragged.getTranslationY() + dragged.getHeight() / 2f;
		int from = indexOfChild(dragged), to = from;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			float mid = c.getTop() + c.getHeight() / 2f;
			if (handles.containsKey(c) && ((i < to && y < mid) || (i > from && y > mid))) {
				to = i;
			}
		}
		View v = dragged;
		v.setTranslationY(0);
		dragged = null;
		dragging = false;
		if (to != from) {
			removeViewAt(from);
			addView(v, to);
		}
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// The dragged child is drawn last, over the others.
		int d = dragged == null ? -1 : indexOfChild(dragged);
		if (d < 0) {
			return i;
		}
		return i == childCount - 1 ? d : (i < d ? i : i + 1);
	}
}

/*
 * A height picker that slides up from the bottom: a numeric wheel between a return button and an
 * ok button. The caller's listener handles both buttons and reads the chosen value from
 * height_wheel.
 */
package com.sollerix.self;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.sollerix.wheel.WheelView;
import com.sollerix.wheel.adapters.NumericWheelAdapter;
import com.telvatec.sollerix.R;

/** 身高选择页面: item i of height_wheel is 60 + i cm, up to 250 cm. */
@SuppressLint("ViewConstructor")
public class HeightPopup extends PopupWindow {
	private View mMenuView;
	/**
	 * Public so the caller can read getCurrentItem after ok is tapped; the height in cm is that
	 * index plus 60.
	 */
	public WheelView height_wheel;

	public HeightPopup(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater minflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = minflater.inflate(R.layout.height_popup, null);
		// Both buttons share one listener, which must tell them apart by view id; the popup never
		// dismisses itself.
		mMenuView.findViewById(R.id.return_but).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.ok_but).setOnClickListener(itemsOnClick);
		height_wheel = (WheelView) mMenuView.findViewById(R.id.empty);
		// With six visible rows, the wheel measures its own height as six item heights.
		height_wheel.setVisibleItems(6);
		// The range is inclusive, so there are 191 items; index 110 is 170 cm.
		height_wheel.setViewAdapter(new NumericWheelAdapter(context, 60, 250));

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		this.setBackgroundDrawable(new ColorDrawable(0x00fcfcfc));
	}
}

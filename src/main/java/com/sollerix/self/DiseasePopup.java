/*
 * A popup as wide as the screen that shows the disease_name strings on a wheel, six rows at a
 * time, starting at index item. The return and ok buttons both call the caller's single listener,
 * which tells them apart by view.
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
import com.sollerix.wheel.adapters.ArrayWheelAdapter;
import com.telvatec.sollerix.R;

/** 疾病选择页面: item i of Disease_wheel is R.array.disease_name[i]. */
@SuppressLint("ViewConstructor")
public class DiseasePopup extends PopupWindow {
	private View mMenuView;
	public WheelView Disease_wheel;

	public DiseasePopup(Activity context, View.OnClickListener itemsOnClick, int item) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.disease_popup, null);
		mMenuView.findViewById(R.id.return_but).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.ok_but).setOnClickListener(itemsOnClick);
		Disease_wheel = (WheelView) mMenuView.findViewById(R.id.empty);
		Disease_wheel.setVisibleItems(6);
		Disease_wheel.setViewAdapter(new ArrayWheelAdapter<String>(context, context.getResources().getStringArray(R.array.disease_name)));
		// item is the index into disease_name that is shown first.
		Disease_wheel.setCurrentItem(item);

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// A background, even this fully transparent one, lets the popup close on a touch outside
		// it or on the back key.
		this.setBackgroundDrawable(new ColorDrawable(0x00fcfcfc));
	}
}

/*
 * Builds a bottom weight picker on the same layout as the gender popup, with one wheel bounded 20
 * to 250. Both buttons go to the caller's listener, and the caller reads the choice from the
 * public weight_wheel.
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
import android.widget.TextView;

import com.sollerix.wheel.WheelView;
import com.sollerix.wheel.adapters.NumericWheelAdapter;
import com.telvatec.sollerix.R;

/** 体重选择页面  */
@SuppressLint("ViewConstructor")  
public class WeightPopup extends PopupWindow{
	private View mMenuView;
	TextView return_but;//返回
	TextView ok_but;//完成
	TextView title_text;//标题
	public WheelView weight_wheel;
	private boolean timeChanged = false;
	private boolean timeScrolled = false;
	
	@SuppressWarnings("deprecation")
	public WeightPopup(Activity context,View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater minflater 	= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView 	= minflater.inflate(R.layout.empty_layout, null);
		return_but	= (TextView)mMenuView.findViewById(R.id.return_but);
		ok_but		= (TextView)mMenuView.findViewById(R.id.ok_but);
		title_text 	= (TextView)mMenuView.findViewById(R.id.title_text);
		title_text.setText(context.getResources().getString(R.string.weight));
		return_but.setOnClickListener(itemsOnClick);
		// Both buttons share one listener, which tells them apart by the clicked view.
		ok_but.setOnClickListener(itemsOnClick);	
		
        //体重列表滚动框
		weight_wheel = (WheelView) mMenuView.findViewById(R.id.empty);
		weight_wheel.setVisibleItems(6);
		// The adapter starts at 20, so index i stands for 20 + i: index 0 is 20, index 50 is 70,
		// and the last index, 230, is 250.
		weight_wheel.setViewAdapter(new NumericWheelAdapter(context, 20, 250));
	
		
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0x00fcfcfc);
		// Transparent background, as in the other popups, because the alpha byte is 00.
		this.setBackgroundDrawable(dw);
	}
}

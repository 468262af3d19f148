/*
 * Builds a bottom popup for picking gender: it inflates a shared layout, fills its one wheel with
 * the two localized labels male and female, and hands both buttons to the caller's listener. The
 * popup reads no selection itself; the caller checks which button was clicked and reads the chosen
 * index from the public sex_wheel.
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
import com.sollerix.wheel.adapters.ArrayWheelAdapter;
import com.telvatec.sollerix.R;

/** 性别选择页面  */
@SuppressLint("ViewConstructor")  
public class SexPopup extends PopupWindow{
	private View mMenuView;
	TextView return_but;
	TextView ok_but;
	TextView title_text;
	public WheelView sex_wheel;
	private boolean timeChanged = false;
	private boolean timeScrolled = false;
	
	@SuppressWarnings("deprecation")
	public SexPopup(Activity context,View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater minflater 	= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the popup's size comes only from the setWidth and
		// setHeight calls below.
		mMenuView 	= minflater.inflate(R.layout.empty_layout, null);
		return_but	= (TextView)mMenuView.findViewById(R.id.return_but);
		ok_but		= (TextView)mMenuView.findViewById(R.id.ok_but);
		title_text 	= (TextView)mMenuView.findViewById(R.id.title_text);
		title_text.setText(mMenuView.getResources().getString(R.string.gender));
		// Both buttons share the caller's listener, which must tell them apart by the clicked
		// view.
		return_but.setOnClickListener(itemsOnClick);
		ok_but.setOnClickListener(itemsOnClick);
		
        // 男女列表滚动框
		sex_wheel = (WheelView) mMenuView.findViewById(R.id.empty);
		sex_wheel.setVisibleItems(6);
		// The array order fixes what an index means: index 0 is the male label and index 1 the
		// female label.
		String fm[] = {context.getResources().getString(R.string.male), context.getResources().getString(R.string.female)};

		ArrayWheelAdapter<String> adapter =new ArrayWheelAdapter<String>(context, fm);
		sex_wheel.setViewAdapter(adapter);
		
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// The alpha byte is 00, so the popup background is fully transparent.
		ColorDrawable dw = new ColorDrawable(0x00fcfcfc);
		this.setBackgroundDrawable(dw);
	}
}

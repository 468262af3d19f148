/*
 * Builds a bottom popup titled with the do-not-disturb message and two hour wheels, year and
 * monther, each bounded 0 to 23. The two buttons go to the caller's listener, which reads the
 * chosen hours from the public wheels.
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

import java.util.Calendar;

/** 免打扰时间选择页面  */
@SuppressLint("ViewConstructor")  
public class TimePopup extends PopupWindow{
	private View mMenuView;
	Calendar cal;
	TextView return_but;
	TextView ok_but;
	TextView title_text;
	public WheelView year;
	public WheelView monther;
	private boolean timeChanged = false;
	private boolean timeScrolled = false;
	
	@SuppressWarnings("deprecation")
	public TimePopup(Activity context,View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater minflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so width and height come only from the setters below.
		mMenuView = minflater.inflate(R.layout.timepup_layout, null);
		// 获取当前日期
		cal = Calendar.getInstance();
		
		cal.set(Calendar.MONTH, 8);
		return_but	= (TextView)mMenuView.findViewById(R.id.return_but);
		ok_but		= (TextView)mMenuView.findViewById(R.id.ok_but);
		title_text 	= (TextView)mMenuView.findViewById(R.id.title_text);
		title_text.setText(mMenuView.getResources().getString(R.string.messageNotDisturb));
		return_but.setOnClickListener(itemsOnClick);
		ok_but.setOnClickListener(itemsOnClick);	
		
        //时列表满滚动框
		year = (WheelView) mMenuView.findViewById(R.id.year);
		// With a lower bound of 0, the selected index equals the hour: index 22 means 22.
		year.setViewAdapter(new NumericWheelAdapter(context, 0, 23));
		year.setVisibleItems(6);

        //时列表滚动框
		monther = (WheelView) mMenuView.findViewById(R.id.monther);
		// The two ranges are independent; nothing here keeps this hour before or after the first
		// wheel's hour, so a pair such as 22 and 7 is allowed.
		monther.setViewAdapter(new NumericWheelAdapter(context, 0, 23));
		monther.setVisibleItems(6);
		
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// The alpha byte 00 makes the background fully transparent.
		ColorDrawable dw = new ColorDrawable(0x00fcfcfc);
		this.setBackgroundDrawable(dw);
	}
}

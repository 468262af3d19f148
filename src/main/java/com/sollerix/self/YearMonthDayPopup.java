/*
 * Builds a bottom birthday picker with three wheels for year, month and day. Both buttons go to
 * the caller's listener, which reads the chosen indices from the public wheels. The year range
 * ends at the current year, taken from a Calendar made when the popup is built.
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

/** 生日时间选择页面  */
@SuppressLint("ViewConstructor")  
public class YearMonthDayPopup extends PopupWindow{
	private View mMenuView;
	Calendar cal;
	TextView return_but;
	TextView ok_but;
	TextView title_text;
	public WheelView year;
	public WheelView month;
	public WheelView day;
	private boolean timeChanged = false;
	private boolean timeScrolled = false;
	
	@SuppressWarnings("deprecation")
	public YearMonthDayPopup(Activity context,View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater minflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = minflater.inflate(R.layout.year_monther_day_layout, null);
		// 获取当前日期
		cal = Calendar.getInstance();
		// Changing the month leaves the year field at the current year, which the year wheel reads
		// below.
		cal.set(Calendar.MONTH, 8);
		return_but	= (TextView)mMenuView.findViewById(R.id.return_but);
		ok_but		= (TextView)mMenuView.findViewById(R.id.ok_but);
		title_text 	= (TextView)mMenuView.findViewById(R.id.title_text);
		title_text.setText(mMenuView.getResources().getString(R.string.birtoday));
		return_but.setOnClickListener(itemsOnClick);
		ok_but.setOnClickListener(itemsOnClick);	
		
        //年列表满滚动框
		year = (WheelView) mMenuView.findViewById(R.id.year);
		// Index i stands for year 1920 + i, so index 0 is 1920 and the last index is the current
		// year.
		year.setViewAdapter(new NumericWheelAdapter(context, 1920, cal
				.get(Calendar.YEAR)));
		year.setVisibleItems(6);

        //月列表满滚动框
		month = (WheelView) mMenuView.findViewById(R.id.monther);
		// Index i stands for month i + 1: index 0 is 1, and index 11 is 12.
		month.setViewAdapter(new NumericWheelAdapter(context, 1, 12));
		month.setVisibleItems(6);

        //日列表满滚动框
		day = (WheelView) mMenuView.findViewById(R.id.day);
		// Days are listed as 1 to 31, so index i stands for day i + 1.
		day.setViewAdapter(new NumericWheelAdapter(context, 1, 31));
		// The day list stays 1 to 31 for every month and year; nothing here links the day wheel to
		// the other two.
		day.setVisibleItems(6);

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0x00fcfcfc);
		this.setBackgroundDrawable(dw);
	}
}

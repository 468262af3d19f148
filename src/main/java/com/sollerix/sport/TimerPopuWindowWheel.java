/*
 * Bottom popup with three digit wheels (0 to 9) and a single-entry unit wheel that lets the user
 * pick 0 to 999 minutes. On confirm it writes the minutes, or dashes for zero, into the TextView
 * passed to the constructor, stores the value in seconds for getData and closes. Back closes it
 * without changing the stored value.
 */
package com.sollerix.sport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sollerix.wheel.WheelView;
import com.sollerix.wheel.adapters.ArrayWheelAdapter;
import com.sollerix.wheel.adapters.NumericWheelAdapter;
import com.telvatec.sollerix.R;

@SuppressLint("ViewConstructor")
public class TimerPopuWindowWheel extends PopupWindow implements
		View.OnClickListener {

	WheelView timer_wheel_one,timer_wheel_tow,timer_wheel_three,unit_wheel;
	WheelView  empty_wheel;
	private View mMenuView;
	TextView back,sure;
	TextView timer;
	/**
	 * Seconds chosen at the last confirm; 0 until then, and unchanged when the popup is closed
	 * with back.
	 */
	int data;
	Context context;
	
	
	public int getData() {
		return data;
	}

	public TimerPopuWindowWheel(Context context,TextView timer) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.timer_popuwindow_wheel, null);
		this.timer=timer;
		this.context=context;
		back = (TextView) mMenuView.findViewById(R.id.back);
		back.setOnClickListener(this);
		sure = (TextView) mMenuView.findViewById(R.id.sure);
		sure.setOnClickListener(this);
		
		empty_wheel = (WheelView) mMenuView.findViewById(R.id.empty_wheel);
		// A wheel with one blank item; it only fills space in the layout.
		String [] empty={""};
		empty_wheel.setViewAdapter(new ArrayWheelAdapter<String>(context,empty));
		
		timer_wheel_one= (WheelView) mMenuView.findViewById(R.id.timer_wheel_one);
		// Each range starts at 0, so getCurrentItem equals the digit shown.
		timer_wheel_one.setViewAdapter(new NumericWheelAdapter(context, 0, 9));
		timer_wheel_one.setVisibleItems(6);
		timer_wheel_tow= (WheelView) mMenuView.findViewById(R.id.timer_wheel_tow);
		timer_wheel_tow.setViewAdapter(new NumericWheelAdapter(context, 0, 9));
		timer_wheel_tow.setVisibleItems(6);
		timer_wheel_three= (WheelView) mMenuView.findViewById(R.id.timer_wheel_three);
		timer_wheel_three.setViewAdapter(new NumericWheelAdapter(context, 0, 9));
		timer_wheel_three.setVisibleItems(6);
		
		unit_wheel = (WheelView) mMenuView.findViewById(R.id.unit_wheel);
		// A single item, so this wheel only labels the unit.
		String [] unit={context.getResources().getString(R.string.Min_en)};
		unit_wheel.setViewAdapter(new ArrayWheelAdapter<String>(context,unit));
		
		setContentView(mMenuView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		// The int has no alpha byte, so this background color is fully transparent.
		ColorDrawable dw = new ColorDrawable(0xFCFCFC);
		setBackgroundDrawable(dw);
	}

	
	@Override
	public void onClick(View v) {
		if (v==back) {
			dismiss();
		}else if (v==sure) {
			// Wheels set to 1, 2, 5 give 100 + 20 + 5 = 125 minutes, so data becomes 7500.
			int  oneNumber = (timer_wheel_one.getCurrentItem())*100;
			int  twoNumber = (timer_wheel_tow.getCurrentItem())*10;
			int  threeNumber = (timer_wheel_three.getCurrentItem());
			
			// three wheels form a minute count; data holds it in seconds
			int time = oneNumber+twoNumber+threeNumber;
			
			data=time*60;
			// All wheels at 0 shows dashes instead of "0".
			if (data==0) {
				timer.setText("---"+"\n"+context.getResources().getString(R.string.minute));
			} else {
				timer.setText(time+"");
				timer.append("\n"+context.getResources().getString(R.string.minute));
			}
		
			dismiss();
		}
	}

}

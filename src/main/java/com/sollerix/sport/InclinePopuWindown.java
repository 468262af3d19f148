/*
 * Bottom popup for choosing treadmill incline, with a numeric wheel from Utility.MIN_INCLINE to
 * Utility.MAX_INCLINE and five preset buttons. Any choice broadcasts a SEND_DATA intent that holds
 * a four-byte frame with the current IndoorRunDeailFragment.speed and the chosen incline, then
 * closes the popup. The caller positions the wheel with initCurrentItem before showing it.
 */
package com.sollerix.sport;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sollerix.util.Utility;
import com.sollerix.wheel.WheelView;
import com.sollerix.wheel.adapters.NumericWheelAdapter;
import com.telvatec.sollerix.R;

public class InclinePopuWindown extends PopupWindow implements View.OnClickListener{
	private View mMenuView;
	WheelView incline_wheel;
	TextView incline_2, incline_5, incline_7, incline_10, incline_12,
			incline_complete;
	Context context;
    public InclinePopuWindown(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the popup's own width and height settings below decide its
        // layout.
        mMenuView = inflater.inflate(R.layout.incline_popuwindow_wheel, null);
        this.context = context;
        initView();
    }

	

	 

	
	public void initView() {

		incline_wheel = (WheelView) mMenuView.findViewById(R.id.incline_wheel);
		// Wheel index 0 is MIN_INCLINE, so index i stands for an incline of i + MIN_INCLINE.
		incline_wheel.setViewAdapter(new NumericWheelAdapter(context, Utility.MIN_INCLINE, Utility.MAX_INCLINE, null));
		incline_wheel.setVisibleItems(6);
		
		
		incline_2 = (TextView) mMenuView.findViewById(R.id.incline_2);
		incline_2.setOnClickListener(this);
		incline_5 = (TextView) mMenuView.findViewById(R.id.incline_5);
		incline_5.setOnClickListener(this);
		incline_7 = (TextView) mMenuView.findViewById(R.id.incline_7);
		incline_7.setOnClickListener(this);
		incline_10 = (TextView) mMenuView.findViewById(R.id.incline_10);
		incline_10.setOnClickListener(this);
		incline_12 = (TextView) mMenuView.findViewById(R.id.incline_12);
		incline_12.setOnClickListener(this);
		incline_complete = (TextView) mMenuView
				.findViewById(R.id.incline_complete);
		incline_complete.setOnClickListener(this);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0xfcfcfc);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}


	@Override
	public void onClick(View v) {
		if(v == incline_2){
			inclineButton(2);
			dismiss();
		}else if(v == incline_5){
			inclineButton(5);
			dismiss();
		}else if(v == incline_7){
			inclineButton(7);
			dismiss();
		}else if(v == incline_10){
			inclineButton(10);
			dismiss();
		}else if(v == incline_12){
			inclineButton(12);
			dismiss();
		}else if(v == incline_complete){
			// Turns the wheel index back into an incline by adding MIN_INCLINE, which undoes the
			// offset that callers subtract before initCurrentItem.
			inclineButton(incline_wheel.getCurrentItem() + Utility.MIN_INCLINE);
			dismiss();
		}	
	}
	/**
	 * Takes a wheel index, not an incline; the int cast drops any fractional part.
	 */
	public void initCurrentItem(float CurrentItem){
		incline_wheel.setCurrentItem((int)CurrentItem);
	}
	public void inclineButton(float incline){
		Intent intent = new Intent("SEND_DATA");
		// The incline is cast to int and then to byte, so 12.0 becomes 12; the speed is read from
		// IndoorRunDeailFragment at send time and cast to byte.
		byte[] sendData = {'S', 2, (byte) IndoorRunDeailFragment.speed , (byte) (int)incline};
		intent.putExtra("data", sendData );
		context.sendBroadcast(intent);
	}
}

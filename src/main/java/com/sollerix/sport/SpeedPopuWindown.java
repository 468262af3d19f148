/*
 * A bottom popup for choosing a speed, either from five preset buttons (2, 4, 6, 8 and 10) or from
 * a wheel spanning Utility.MIN_SPPED to Utility.MAX_SPEED. Every choice goes through speedButton,
 * which packs the speed into a three-byte command and broadcasts it with the action "SEND_DATA";
 * the popup then closes.
 */
package com.sollerix.sport;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sollerix.util.Utility;
import com.sollerix.wheel.WheelView;
import com.sollerix.wheel.adapters.SpeedWheelAdapter;
import com.telvatec.sollerix.R;

public class SpeedPopuWindown extends PopupWindow implements View.OnClickListener {
	private View mMenuView;
	WheelView speed_wheel;
	Context context;
	TextView speed_2;
	TextView speed_4;
	TextView speed_6;
	TextView speed_8;
	TextView speed_10;
	TextView speed_complete;

	public SpeedPopuWindown(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.speed_popuwindow_wheel, null);
		this.context = context;
		initView();
	}

	public void initView() {
		speed_wheel = (WheelView) mMenuView.findViewById(R.id.speed_wheel);
		// Wheel item i stands for the raw value i + MIN_SPPED, shown with one decimal place;
		// speed_complete divides that value by 10 to get the speed.
		speed_wheel.setViewAdapter(new SpeedWheelAdapter(context, Utility.MIN_SPPED, Utility.MAX_SPEED, "%.1f"));
		speed_wheel.setVisibleItems(6);
		speed_2 = (TextView) mMenuView.findViewById(R.id.speed_2);
		speed_2.setOnClickListener(this);
		speed_4 = (TextView) mMenuView.findViewById(R.id.speed_4);
		speed_4.setOnClickListener(this);
		speed_6 = (TextView) mMenuView.findViewById(R.id.speed_6);
		speed_6.setOnClickListener(this);
		speed_8 = (TextView) mMenuView.findViewById(R.id.speed_8);
		speed_8.setOnClickListener(this);
		speed_10 = (TextView) mMenuView.findViewById(R.id.speed_10);
		speed_10.setOnClickListener(this);
		speed_complete = (TextView) mMenuView.findViewById(R.id.speed_complete);
		speed_complete.setOnClickListener(this);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0xFCFCFC);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	@Override
	public void onClick(View v) {
		if (v == speed_2) {
			speedButton(2f);
			dismiss();
		} else if (v == speed_4) {
			speedButton(4f);
			dismiss();
		} else if (v == speed_6) {
			speedButton(6f);
			dismiss();
		} else if (v == speed_8) {
			speedButton(8f);
			dismiss();
		} else if (v == speed_10) {
			speedButton(10f);
			dismiss();
		} else if (v == speed_complete) {
			// For example, wheel index 5 sends (5 + MIN_SPPED) / 10.
			speedButton((speed_wheel.getCurrentItem() + Utility.MIN_SPPED)/10.0f);
			dismiss();
		}
	}
	
	public void initCurrentItem(float CurrentItem){
		
		// The float is cast straight to a wheel index, dropping any fraction; the caller passes an
		// index, not a speed.
		speed_wheel.setCurrentItem((int)CurrentItem);
	}
	public void speedButton(float speed) {
		 Intent intent = new Intent("SEND_DATA");
		 byte[] sendData = new byte[3];
		 sendData[0] = 'S';
		 sendData[1] = 2;
		 // The speed is sent in tenths: 6.0 becomes 60. The byte cast keeps only the low 8 bits,
		 // so values of 12.8 or more read back as negative when signed; 12.8 gives 128, which is
		 // stored as -128.
		 sendData[2] = (byte)(speed * 10);
		 intent.putExtra("data",sendData);
		 context.sendBroadcast(intent);
	}

}

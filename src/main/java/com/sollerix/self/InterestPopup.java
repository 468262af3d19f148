/*
 * Builds a bottom popup window in which the user picks one interest from a scroll wheel. The
 * constructor inflates the layout, sets the title, and gives both text buttons the caller's single
 * listener. It fills the wheel from the interest_name string array and preselects the given index.
 * Interest_wheel is public, so the caller's listener can read the chosen item when either button
 * fires.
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

@SuppressLint("ViewConstructor")
public class InterestPopup extends PopupWindow {

	private  View mMenuView;
	
	TextView return_but,ok_but;
	TextView title_text;
	public  WheelView Interest_wheel;
	
	/**
	 * item is the wheel index selected on open; it indexes the interest_name array.
	 */
	public InterestPopup(Activity context,View.OnClickListener itemsOnClick,int item){
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context
				 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the window size comes from the setWidth and setHeight calls
		// below rather than from layout params.
		mMenuView = inflater.inflate(R.layout.empty_layout, null);
		//取消按钮
		return_but = (TextView) mMenuView.findViewById(R.id.return_but);
		//确定按钮
		ok_but = (TextView) mMenuView.findViewById(R.id.ok_but);
		//标题
		title_text = (TextView) mMenuView.findViewById(R.id.title_text);
		title_text.setText(mMenuView.getResources().getString(R.string.interest));
		//设置按钮监听
		return_but.setOnClickListener(itemsOnClick);
		// Cancel and confirm share one listener, so itemsOnClick must tell them apart by the
		// clicked View.
		ok_but.setOnClickListener(itemsOnClick);
		//设置滚轮
		Interest_wheel = (WheelView) mMenuView.findViewById(R.id.empty);
		// Six rows are shown at once, whatever the length of the array.
		Interest_wheel.setVisibleItems(6);
		Interest_wheel.setViewAdapter(new ArrayWheelAdapter<String>(context, mMenuView.getResources().getStringArray(R.array.interest_name)));
		Interest_wheel.setCurrentItem(item);
		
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
        ColorDrawable dw = new ColorDrawable(0xFCFCFC);  
        // 设置弹出窗体的背景  
        this.setBackgroundDrawable(dw);  
		
	}
	
	
	
	
	
}

/*
 * Shows the match sport screen by inflating macth_sport to fill this LinearLayout, which happens
 * only when built with XML attributes.
 */
package com.sollerix.sport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.telvatec.sollerix.R;

public class MacthSport extends LinearLayout{
	
	View myView;

	/**
	 * Only sets focus and adds no content.
	 */
	public  MacthSport(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}
	
	public MacthSport(Context context,AttributeSet attrs) {
		super(context,attrs);

		myView =LayoutInflater.from(context).inflate(R.layout.macth_sport, null);
		myView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		addView(myView);	
	}
	
	
}

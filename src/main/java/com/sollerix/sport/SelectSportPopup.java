/*
 * A full-screen popup that lets the user pick a sport mode, either treadmill or GPS, and reports
 * the choice as message 0 or 1 to the Handler given to initHandler. A pick restyles the three
 * image-and-label pairs through selectBackage, so the chosen one looks pressed, and then the popup
 * closes. Tapping the cancel area only closes it. The Activity constructor builds the whole view,
 * and initHandler must be called before any pick, because onClick sends to showTypeHandler without
 * a check.
 */
package com.sollerix.sport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvatec.sollerix.R;

public class SelectSportPopup extends PopupWindow implements View.OnClickListener {
	LinearLayout treadmill_linear;
	LinearLayout gps_linear;
	LinearLayout macth_linear;
	LinearLayout cancle_linear;

	TextView treadmill_text;
	TextView gps_text;
	TextView macth_text;

	ImageView treadmill_image;
	ImageView gps_image;
	ImageView macth_image;

	Handler showTypeHandler;
	Context context;

	View myView;

	/**
	 * Only makes the window focusable. No content or child views are set on this path, so context
	 * and every view field stay null.
	 */
	public SelectSportPopup(Context context) {
		super(context);
		setFocusable(true);
	}

	public void initHandler(Handler showTypeHandler) {
		this.showTypeHandler = showTypeHandler;
	}

	public SelectSportPopup(Activity context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		myView = inflater.inflate(R.layout.selectsportpop, null);
		myView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(myView);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimTop);
		// A non-null background is set so that the focusable window can be dismissed by an outside
		// touch or the back key.
		setBackgroundDrawable(new BitmapDrawable());

		update();
		initView();

	}

	private void initView() {
		treadmill_linear = (LinearLayout) myView.findViewById(R.id.treadmill_linear);
		treadmill_linear.setOnClickListener(this);
		gps_linear = (LinearLayout) myView.findViewById(R.id.gps_linear);
		gps_linear.setOnClickListener(this);
		macth_linear = (LinearLayout) myView.findViewById(R.id.macth_linear);
		macth_linear.setOnClickListener(this);

		treadmill_image = (ImageView) myView.findViewById(R.id.treadmill_image);
		gps_image = (ImageView) myView.findViewById(R.id.gps_image);
		macth_image = (ImageView) myView.findViewById(R.id.macth_image);

		treadmill_text = (TextView) myView.findViewById(R.id.treadmill_text);
		gps_text = (TextView) myView.findViewById(R.id.gps_text);
		macth_text = (TextView) myView.findViewById(R.id.macth_text);

		cancle_linear = (LinearLayout) myView.findViewById(R.id.selectpop_background_cancle);
		cancle_linear.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each message number equals the selectBackage item that is highlighted with it: 0 for
		// treadmill, 1 for GPS.
		if (v == treadmill_linear) {
			showTypeHandler.sendEmptyMessage(0);
			selectBackage(0);
			dismiss();
		} else if (v == gps_linear) {
			showTypeHandler.sendEmptyMessage(1);
			selectBackage(1);
			dismiss();
		} else if (v == cancle_linear) {
			dismiss();
		}
	}

	@SuppressLint("NewApi")
	public void selectBackage(int selectItem) {
		if (selectItem == 0) {
			treadmill_image.setImageResource(R.drawable.btn_treadmill_press);
			gps_image.setImageResource(R.drawable.btn_gps_nor);
			macth_image.setImageResource(R.drawable.btn_match_nor_nor);
			treadmill_text.setTextColor(context.getResources().getColor(R.color.btn_treadmill_press));
			gps_text.setTextColor(context.getResources().getColor(R.color.grey));
			macth_text.setTextColor(context.getResources().getColor(R.color.texr_gray));
		} else if (selectItem == 1) {
			treadmill_image.setImageResource(R.drawable.btn_treadmill_nor);
			gps_image.setImageResource(R.drawable.btn_gps_press);
			macth_image.setImageResource(R.drawable.btn_match_nor_nor);
			treadmill_text.setTextColor(context.getResources().getColor(R.color.grey));
			gps_text.setTextColor(context.getResources().getColor(R.color.btn_gps_press));
			macth_text.setTextColor(context.getResources().getColor(R.color.texr_gray));
		} else if (selectItem == 2) {
			treadmill_image.setImageResource(R.drawable.btn_treadmill_nor);
			gps_image.setImageResource(R.drawable.btn_gps_nor);
			macth_image.setImageResource(R.drawable.btn_match_press);
			treadmill_text.setTextColor(context.getResources().getColor(R.color.grey));
			gps_text.setTextColor(context.getResources().getColor(R.color.grey));
			macth_text.setTextColor(context.getResources().getColor(R.color.btn_match_press));
		}
	}

}

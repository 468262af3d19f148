/*
 * Full-screen popup listing sport types plus an "all" entry and a cancel row. Tapping a type
 * repaints every entry as unselected, highlights the tapped one, sends a SHOWTYPE message with the
 * type code in arg1 to the handler given through initHandler, then closes; cancel just closes.
 * Only the Activity constructor inflates and binds the views, and initHandler must be called
 * before the first tap, since onClick sends to that handler without checking it. The highlight
 * lives in the view objects, so it remains if the same popup is shown again.
 */
package com.sollerix.history;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

public class SelectHistoryTypePoPup extends PopupWindow implements
		OnClickListener {
	/**
	 * Used to look up colour resources when repainting entries; set only by the Activity
	 * constructor.
	 */
	Context context;
	/**
	 * Receives the selection message; null until initHandler is called.
	 */
	Handler showTypeHandler;
	/**
	 * Inflated content; every lookup in initView searches it.
	 */
	View myView;
	/**
	 * Each entry has a row that takes the tap and is compared in onClick, plus an icon and a label
	 * that selectItem and onClick repaint.
	 */
	LinearLayout all_linear;
	ImageView all_image;
	TextView all_text;
	
	LinearLayout treadmill_linear;
	ImageView treadmill_image;
	TextView treadmill_text;
	
	LinearLayout walk_linear;
	ImageView walk_image;
	TextView walk_text;
	
	LinearLayout run_linear;
	ImageView run_image;
	TextView run_text;
	
	LinearLayout ride_linear;
	ImageView ride_image;
	TextView ride_text;
	
	LinearLayout rollerskat_linear;
	ImageView rollerskat_image;
	TextView rollerskat_text;
	
	LinearLayout swimming_linear;
	ImageView swimming_image;
	TextView swimming_text;
	
	LinearLayout row_linear;
	ImageView row_image;
	TextView row_text;
	
	LinearLayout ski_linear;
	ImageView ski_image;
	TextView ski_text;
	
	LinearLayout mountaineer_linear;
	ImageView mountaineer_image;
	TextView mountaineer_text;
	
	LinearLayout cancle_linear;//取消
	
	boolean isShow_sport_windown = false;
	/**
	 * Leaves context and myView null and binds no views; only the Activity constructor prepares
	 * the popup for use.
	 */
	public SelectHistoryTypePoPup(Context context){
		super(context);
	}
	/**
	 * Inflates the layout without a parent, so its layout params are set here explicitly, and
	 * sizes the popup to fill the screen.
	 */
	public SelectHistoryTypePoPup(Activity context) {
		super(context);
		
		this.context = context;
		
        final LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		myView = factory.inflate(R.layout.select_history_type, null);
		myView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		this.setContentView(myView);
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimTop);
		this.setBackgroundDrawable(new BitmapDrawable());
		// Must follow the inflation above, since initView searches myView.
		initView();
	}
	/**
	 * Must be called before any entry is tapped.
	 */
	public void initHandler(Handler showTypeHandler){
		this.showTypeHandler = showTypeHandler;
	}
	/**
	 * Binds the ten type rows to this popup's onClick and the cancel row to its own listener, then
	 * looks up each entry's icon and label for later repainting.
	 */
	public void initView(){
		all_linear = (LinearLayout) myView.findViewById(R.id.all_linear);
		all_linear.setOnClickListener(this);
		
		cancle_linear = (LinearLayout) myView.findViewById(R.id.selecthistory_pop_cancle);
		// Cancel closes without sending a message, so the handler hears nothing.
		cancle_linear.setOnClickListener(new OnClickListener() { 
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		
		treadmill_linear = (LinearLayout) myView.findViewById(R.id.treadmill_linear1);
		treadmill_linear.setOnClickListener(this);
		
		walk_linear = (LinearLayout) myView.findViewById(R.id.walk_linear);
		walk_linear.setOnClickListener(this);
		
		run_linear = (LinearLayout) myView.findViewById(R.id.run_linear);
		run_linear.setOnClickListener(this);
		
		ride_linear = (LinearLayout) myView.findViewById(R.id.ride_linear);
		ride_linear.setOnClickListener(this);
		
		rollerskat_linear = (LinearLayout) myView.findViewById(R.id.rollerskat_linear);
		rollerskat_linear.setOnClickListener(this);
		
		swimming_linear = (LinearLayout) myView.findViewById(R.id.swimming_linear);
		swimming_linear.setOnClickListener(this);
		
		row_linear = (LinearLayout) myView.findViewById(R.id.row_linear);
		row_linear.setOnClickListener(this);
		
		ski_linear = (LinearLayout) myView.findViewById(R.id.ski_linear);
		ski_linear.setOnClickListener(this);
		
		mountaineer_linear = (LinearLayout) myView.findViewById(R.id.mountaineer_linear);
		mountaineer_linear.setOnClickListener(this);
		
		all_text = (TextView) myView.findViewById(R.id.all_text);
		treadmill_text = (TextView) myView.findViewById(R.id.treadmill_text);
		walk_text = (TextView) myView.findViewById(R.id.walk_text);
		run_text = (TextView) myView.findViewById(R.id.run_text);
		ride_text = (TextView) myView.findViewById(R.id.ride_text);
		rollerskat_text = (TextView) myView.findViewById(R.id.rollerskat_text);
		swimming_text = (TextView) myView.findViewById(R.id.swimming_text);
		row_text = (TextView) myView.findViewById(R.id.row_text);
		ski_text = (TextView) myView.findViewById(R.id.ski_text);
		mountaineer_text = (TextView) myView.findViewById(R.id.mountaineer_text);
		
		all_image = (ImageView) myView.findViewById(R.id.all_image);
		treadmill_image = (ImageView) myView.findViewById(R.id.treadmill_image);
		walk_image = (ImageView) myView.findViewById(R.id.walk_image);
		run_image = (ImageView) myView.findViewById(R.id.run_image);
		ride_image = (ImageView) myView.findViewById(R.id.ride_image);
		rollerskat_image = (ImageView) myView.findViewById(R.id.rollerskat_image);
		swimming_image = (ImageView) myView.findViewById(R.id.swimming_image);
		row_image = (ImageView) myView.findViewById(R.id.row_image);
		ski_image = (ImageView) myView.findViewById(R.id.ski_image);
		mountaineer_image = (ImageView) myView.findViewById(R.id.mountaineer_image);
		
	}
	
	@Override
	public void onClick(View arg0) {
		Message message = new Message();
		// The receiver tells this message apart by its what value.
		message.what = HistoryListActivity.SHOWTYPE;
		if (arg0 == all_linear) {
			// The "all" row sends -1 instead of a sport constant from Utility.
			message.arg1 = -1;
			selectItem();
			all_image.setImageResource(R.drawable.all_selected);
			all_text.setTextColor(context.getResources().getColor(R.color.all_text));
		} else if(arg0 == treadmill_linear){
			message.arg1 = Utility.SPORT_Treadmill;
			selectItem();
			treadmill_image.setImageResource(R.drawable.treadmill_selected);
			treadmill_text.setTextColor(context.getResources().getColor(R.color.treadmill_text));
		}else if(arg0 == walk_linear){
			message.arg1 = Utility.SPORT_WALK;
			selectItem();
			walk_image.setImageResource(R.drawable.walk_selected);
			walk_text.setTextColor(context.getResources().getColor(R.color.walk_text));
		}else if(arg0 == run_linear){
			message.arg1 = Utility.SPORT_RUN;
			selectItem();
			run_image.setImageResource(R.drawable.run_selected);
			run_text.setTextColor(context.getResources().getColor(R.color.run_text));
		}else if(arg0 == ride_linear){
			message.arg1 = Utility.SPORT_RIDE;
			selectItem();
			ride_image.setImageResource(R.drawable.ride_selected);
			ride_text.setTextColor(context.getResources().getColor(R.color.ride_text));
		}else if(arg0 == rollerskat_linear){
			message.arg1 = Utility.SPORT_Rollerskating;
			selectItem();
			rollerskat_image.setImageResource(R.drawable.rollerskat_selected);
			rollerskat_text.setTextColor(context.getResources().getColor(R.color.rollerskat_text));
		}else if(arg0 == swimming_linear){
			message.arg1 = Utility.SPORT_Swimming;
			selectItem();
			swimming_image.setImageResource(R.drawable.swimming_selected);
			swimming_text.setTextColor(context.getResources().getColor(R.color.swimming_text));
		}else if(arg0 == row_linear){
			message.arg1 = Utility.SPORT_ROW;
			selectItem();
			row_image.setImageResource(R.drawable.row_selected);
			row_text.setTextColor(context.getResources().getColor(R.color.row_text));
		}else if(arg0 == ski_linear){
			message.arg1 = Utility.SPORT_SKIING;
			selectItem();
			ski_image.setImageResource(R.drawable.ski_selected);
			ski_text.setTextColor(context.getResources().getColor(R.color.ski_text));
		}else if(arg0 == mountaineer_linear){
			// Only this branch also puts 5 in obj; the other branches leave obj null.
			message.obj = 5;
			message.arg1 = Utility.SPORT_Mountaineering;
			selectItem();
			mountaineer_image.setImageResource(R.drawable.mountaineer_selected);
			mountaineer_text.setTextColor(context.getResources().getColor(R.color.mountaineer_text));
		}
		// Delivered through the handler's message queue rather than handled inline; the popup is
		// dismissed on every tap after sending.
		showTypeHandler.sendMessage(message);
		dismiss();
	}
	
	/**
	 * Resets all ten entries to their unselected icon and the gray2 text colour; onClick then
	 * highlights one.
	 */
	public void selectItem(){
		all_image.setImageResource(R.drawable.all_no_selected);
		all_text.setTextColor(context.getResources().getColor(R.color.gray2));
		treadmill_image.setImageResource(R.drawable.treadmill_no_selected);
		treadmill_text.setTextColor(context.getResources().getColor(R.color.gray2));
		walk_image.setImageResource(R.drawable.walk_no_selected);
		walk_text.setTextColor(context.getResources().getColor(R.color.gray2));
		run_image.setImageResource(R.drawable.run_no_selected);
		run_text.setTextColor(context.getResources().getColor(R.color.gray2));
		ride_image.setImageResource(R.drawable.ride_no_selected);
		ride_text.setTextColor(context.getResources().getColor(R.color.gray2));
		rollerskat_image.setImageResource(R.drawable.rollerskat_no_selected);
		rollerskat_text.setTextColor(context.getResources().getColor(R.color.gray2));
		swimming_image.setImageResource(R.drawable.swimming_no_selected);
		swimming_text.setTextColor(context.getResources().getColor(R.color.gray2));
		row_image.setImageResource(R.drawable.row_no_selected);
		row_text.setTextColor(context.getResources().getColor(R.color.gray2));
		ski_image.setImageResource(R.drawable.ski_no_selected);
		ski_text.setTextColor(context.getResources().getColor(R.color.gray2));
		mountaineer_image.setImageResource(R.drawable.mountaineer_no_selected);
		mountaineer_text.setTextColor(context.getResources().getColor(R.color.gray2));
	}

}

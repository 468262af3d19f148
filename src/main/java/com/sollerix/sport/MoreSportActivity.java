/*
 * Lists eight sports as draggable rows and saves their order as a digit string in the sportRank
 * preferences. On create it restores that order into the rows of the DragLinearLayout and makes
 * each row draggable. A tap first saves the current order and broadcasts it. The return button
 * then finishes the screen. Any other row is mapped to a sport constant and handed to
 * beginHandler, directly or through the no-login dialog, and beginHandler opens
 * OutdoorRunActivity.
 */
package com.sollerix.sport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollerix.custom.DragLinearLayout;
import com.sollerix.main.DisplayUtil;
import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class MoreSportActivity extends Activity implements View.OnClickListener {

	LinearLayout walk,run,cycle,rollerskating,mountaineering,skiing,row,swimming;
	TextView return_but;
	
	Handler beginHandler;
	
	DragLinearLayout dragLinearLayout;
	/**
	 * Labels and icons share one order; a sport's digit minus one indexes both lists, so the two
	 * lists and rank() must stay aligned.
	 */
	ArrayList<String> textList = new ArrayList<String>();
	ArrayList<Integer> imgList = new ArrayList<Integer>();
	
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_sport);
		DisplayUtil.initSystemBar(this);
		
		// initData must run before initUI, which indexes textList and imgList.
		initData();
		initView();
		beginHandler();
		dragLinearLayout = (DragLinearLayout)findViewById(R.id.container);
		initUI();
		// Child 0 is skipped here and in every loop below; only children from index 1 are sport
		// rows and can be dragged.
		for (int i=1;i<dragLinearLayout.getChildCount();i++) 
		{
			View child = dragLinearLayout.getChildAt(i);
			dragLinearLayout.setViewDraggable(child, child);
		}
	}
	
	private void initData()
	{
		textList.add(getResources().getString(R.string.walk));
		textList.add(getResources().getString(R.string.run));
		textList.add(getResources().getString(R.string.cycle));
		textList.add(getResources().getString(R.string.rollerskating));
		textList.add(getResources().getString(R.string.swimming));
		textList.add(getResources().getString(R.string.row));
		textList.add(getResources().getString(R.string.skiing));
		textList.add(getResources().getString(R.string.mountaineering));
		
		imgList.add(R.drawable.walk_small);
		imgList.add(R.drawable.running_small);
		imgList.add(R.drawable.cycle_small);
		imgList.add(R.drawable.rollerskating_small);
		imgList.add(R.drawable.swimming_small);
		imgList.add(R.drawable.row_small);
		imgList.add(R.drawable.skiing_small);
		imgList.add(R.drawable.mountaineering_small);
	}
	
	
	public void beginHandler(){
		// msg.what carries the sport constant into the type extra, and distance, calories and time
		// start at zero. This screen closes after launching the session.
		beginHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Intent intent = new Intent(MoreSportActivity.this, OutdoorRunActivity.class);
				intent.putExtra("type", msg.what);
				intent.putExtra("distanceData",0);
				intent.putExtra("claoriesData",0);
				intent.putExtra("timerData",0);
				startActivity(intent);
				finish();
				super.handleMessage(msg);
			}			
		};
	}

	public void initView(){
		walk = (LinearLayout)findViewById(R.id.walk);
		walk.setOnClickListener(this);
		
		run = (LinearLayout)findViewById(R.id.run);
		run.setOnClickListener(this);

		cycle = (LinearLayout)findViewById(R.id.cycle);
		cycle.setOnClickListener(this);
		
		rollerskating = (LinearLayout)findViewById(R.id.rollerskating);
		rollerskating.setOnClickListener(this);
		
		skiing = (LinearLayout)findViewById(R.id.skiing);
		skiing.setOnClickListener(this);
		
		mountaineering = (LinearLayout)findViewById(R.id.mountaineering);
		mountaineering.setOnClickListener(this);
		
		row = (LinearLayout)findViewById(R.id.row);
		row.setOnClickListener(this);
		
		swimming = (LinearLayout)findViewById(R.id.swimming);
		swimming.setOnClickListener(this);
		
		return_but = (TextView)findViewById(R.id.return_but);
		return_but.setOnClickListener(this);
	}	

	@Override
	public void onClick(View v)
	{
		// Runs on every tap, including return, so the order left by dragging is saved before
		// leaving.
		saveRank();
		if(v == return_but)
			finish();
		else
		{
			// The row's label gives its digit, which picks the sport; a label that matches nothing
			// leaves sportType at 0.
			int type = rank((LinearLayout)v);
			
			int sportType = 0;
			if(type ==1)
				sportType = Utility.SPORT_WALK;
			else if(type ==2)
				sportType = Utility.SPORT_RUN;
			else if(type ==3)
				sportType = Utility.SPORT_RIDE;
			else if(type ==4)
				sportType = Utility.SPORT_Rollerskating;
			else if(type ==7)
				sportType = Utility.SPORT_SKIING;
			else if(type ==8)
				sportType = Utility.SPORT_Mountaineering;
			else if(type ==6)
				sportType = Utility.SPORT_ROW;
			else if(type ==5)
				sportType = Utility.SPORT_Swimming;
			
			// Without a login, the dialog receives the handler and the sport type. When logged in,
			// the message is sent at once with the sport type as its what.
			if(!Utility.isLogin)
			{
				DialogUtil.beginNoLogin(this, beginHandler,sportType);
			}	
			else{

				beginHandler.sendEmptyMessage(sportType);		
			}
		}
	}
	
	/**
	 * Reads one digit per row from the saved string, defaulting to 12345678, and shows the sport
	 * with that digit. For example, a saved 21345678 puts run in row 1 and walk in row 2. The
	 * string must supply a digit from 1 to 8 for every row, or parseInt or the list lookup fails.
	 */
	private void initUI() 
	{
		if (sp == null) 
			sp = getSharedPreferences("sportRank", Activity.MODE_PRIVATE);

		String rank = sp.getString("rank", "12345678");
		
		for (int i=1;i<dragLinearLayout.getChildCount();i++) 
		{
			String st = rank.substring(i-1, i);
			int digit =Integer.parseInt(st);

			LinearLayout child = (LinearLayout)dragLinearLayout.getChildAt(i);
			ImageView img = (ImageView)child.getChildAt(0);
			img.setImageResource(imgList.get(digit-1));
			TextView text = (TextView) child.getChildAt(1);
			text.setText(textList.get(digit-1));
		} 
	}
	
	/**
	 * Rebuilds the digit string from the current row order, commits it synchronously, and sends a
	 * broadcast with action rank.
	 */
	private void saveRank(){
		StringBuffer buffer = new StringBuffer();
		
		for (int i=1;i<dragLinearLayout.getChildCount();i++) 
		{
			LinearLayout child = (LinearLayout)dragLinearLayout.getChildAt(i);
			int digit = rank(child);
			buffer.append(digit);
			
		} 
		
		String rank = buffer.toString();
		Log.e("rank", rank);
		if(sp == null)
			sp = getSharedPreferences("sportRank", Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("rank", rank);
		edit.commit();
		
        Intent intent = new Intent();
        intent.setAction("rank");
        sendBroadcast(intent);	
	}
	
	/**
	 * Identifies a row's sport by comparing its label with each string resource, and returns the
	 * digit used in the rank string, or 0 when none matches.
	 */
	public int rank(LinearLayout v)
	{
		TextView tv = (TextView)v.getChildAt(1);
		String str=(String)tv.getText();
		int digit = 0;
		
		if(str.equals(getResources().getString(R.string.walk)))
			digit = 1;
		else if(str.equals(getResources().getString(R.string.run)))
			digit = 2;
		else if(str.equals(getResources().getString(R.string.cycle)))
			digit = 3;
		else if(str.equals(getResources().getString(R.string.rollerskating)))
			digit = 4;
		else if(str.equals(getResources().getString(R.string.skiing)))
			digit = 7;
		else if(str.equals(getResources().getString(R.string.mountaineering)))
			digit = 8;
		else if(str.equals(getResources().getString(R.string.row)))
			digit = 6;
		else if(str.equals(getResources().getString(R.string.swimming)))
			digit = 5;
		
		return digit;
	}
}

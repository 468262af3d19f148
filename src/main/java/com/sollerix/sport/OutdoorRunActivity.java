/*
 * Runs the sport session screen: a two-page ViewPager with the session details and the music
 * player, covered by a countdown overlay. When the intent's type extra is a known sport, onCreate
 * builds the pager, sets the title and starts the countdown. At zero the countdown hides the
 * overlay and broadcasts OutdoorRunBegin. Tapping run_state broadcasts OutdoorRunFinish and the
 * back key is consumed. onDestroy cancels the countdown, clears Utility.run_view and stops
 * MusicService.
 */
package com.sollerix.sport;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollerix.main.DisplayUtil;
import com.sollerix.music.MusicMedia;
import com.sollerix.music.MusicService;
import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

import java.util.ArrayList;

public class OutdoorRunActivity extends FragmentActivity implements View.OnClickListener{

	
	ViewPager pager = null;
	LinearLayout begin_linearlayout;
	TextView begin_number;
	
	TextView run_state;
	TextView title;
	
	private Animation animation;
	/**
	 * Serves a fixed fragment list; getItemPosition keeps the default, so existing pages are not
	 * replaced when data changes.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter{
		private ArrayList<Fragment> fragmentsList;
		public MyFragmentPagerAdapter(FragmentManager fm){super(fm);}
		public MyFragmentPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments){
			super(fm);
			this.fragmentsList = fragments;
		}
		@Override
		public int getCount(){return fragmentsList.size();}
		@Override
		public Fragment getItem(int arg0){return fragmentsList.get(arg0);}
		@Override
		public int getItemPosition(Object object) {return super.getItemPosition(object);}
	}
	
	Handler countdownHandler = new Handler();
	Runnable countdownRunnable = null;
	/**
	 * Counts down from 4: the first tick, 100 ms after setup, shows 3, then one tick per second
	 * shows 2, 1 and 0. The session therefore begins about 3.1 s after setup.
	 */
	int count = 4;
	
	/**
	 * Stays 3 when the intent has no extras.
	 */
	int SportType = 3;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.outdoor_run_activity);
		DisplayUtil.initSystemBar(this);
		Bundle extra =  getIntent().getExtras();
		if(extra !=null)
		{
			SportType = extra.getInt("type");

			// Only a recognised sport builds the screen; an unknown type or missing extras leave
			// the pager unset and start no countdown.
			if(SportType == Utility.SPORT_WALK)
			{
				initView();
				title.setText(getResources().getString(R.string.walk));
			}
			else if(SportType == Utility.SPORT_RUN)
			{
				initView();
				title.setText(getResources().getString(R.string.run));
			}
			else if(SportType == Utility.SPORT_RIDE)
			{
				initView();
				title.setText(getResources().getString(R.string.cycle));
			}
			else if(SportType == Utility.SPORT_Rollerskating)
			{
				initView();
				title.setText(getResources().getString(R.string.rollerskating));
			}
			else if(SportType == Utility.SPORT_SKIING)
			{
				initView();
				title.setText(getResources().getString(R.string.skiing));
			}
			else if(SportType == Utility.SPORT_Mountaineering)
			{
				initView();
				title.setText(getResources().getString(R.string.mountaineering));
			}
			else if(SportType == Utility.SPORT_ROW)
			{
				initView();
				title.setText(getResources().getString(R.string.row));
			}
			else if(SportType == Utility.SPORT_Swimming)
			{
				initView();
				title.setText(getResources().getString(R.string.swimming));
			}
		}	
	}

	private void initView(){

		pager = (ViewPager) findViewById(R.id.viewpage);

		// Page 0 is the session details fragment and page 1 the music player.
		Fragment fgt = new OutdoorRunDeailFragment();
		fragmentsList.add(fgt);
		fragmentsList.add(new MusicMedia());
		
		pager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),fragmentsList));
		pager.setCurrentItem(0);
		pager.setPressed(false);
		
		begin_number = (TextView)findViewById(R.id.begin_number);
		begin_linearlayout = (LinearLayout)findViewById(R.id.begin_linearlayout);	
		
		run_state = (TextView)findViewById(R.id.run_state);
		run_state.setOnClickListener(this);
		
		title = (TextView)findViewById(R.id.title);

		animation = AnimationUtils.loadAnimation(this, R.anim.animation_text);
		
		initCountdownHandler();
	}
	
	private void initCountdownHandler(){
		Runnable r = new Runnable(){
			@Override
			public void run() {	
				// At zero the overlay hides and the begin broadcast goes out once; otherwise the
				// runnable reposts itself one second later.
				count--;
				begin_number.setText(count+"");
				smallAnimation();
				if(count==0){
					countdownHandler.removeCallbacks(countdownRunnable);
					begin_linearlayout.setVisibility(View.GONE);
					
					Intent intent = new Intent(OutdoorRunDeailFragment.OutdoorRunBegin);
					sendBroadcast(intent);
				}
				else 
					countdownHandler.postDelayed(this, 1000);
			}			
		};
		countdownRunnable = r;
		countdownHandler.postDelayed(r, 100);
	}
	
	public void smallAnimation()
	{
		// Reset so the animation restarts for every number.
		animation.reset();
		begin_number.startAnimation(animation);
	}
	
	@Override
	protected void onDestroy()
	{
		// Cancels a countdown still pending when the screen closes early, so the runnable won't
		// update views or broadcast afterwards.
		if(countdownRunnable!=null)
			countdownHandler.removeCallbacks(countdownRunnable);	
		Utility.run_view = false;
		Intent music_intent = new Intent(this, MusicService.class);
		stopService(music_intent);
		super.onDestroy();
	}

	/**
	 * Created with the activity, before onCreate, so initView can fill it.
	 */
	ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
	@Override
	public void onClick(View v){
		// Only broadcasts the finish request; nothing here ends the session itself.
		if(v == run_state){
			Intent intent = new Intent(OutdoorRunDeailFragment.OutdoorRunFinish);
			sendBroadcast(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed and a stop-first message is shown, so the back key cannot end the
		// session.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Toast.makeText(this, R.string.stop_first, Toast.LENGTH_LONG).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}

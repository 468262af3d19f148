/*
 * Fragment that lists audio tracks from the device media store and plays them through the static
 * MusicService.player. init wires the buttons and seek bar, starts MusicService, fills the list
 * through findAll and listens for call state, so a ringing or answered call pauses playback and
 * the idle state resumes it only if the call paused it. play loads the track at current, spins the
 * album art and posts a task that writes a "-mm:ss" countdown into that track's duration text each
 * second. Before changing track, the old track's full length is written back in place of any
 * countdown. onDestroy undoes the listeners and stops the player and the service.
 */
package com.sollerix.music;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.sollerix.util.RoundImageView;
import com.telvatec.sollerix.R;

import java.util.LinkedList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MusicMedia extends Fragment implements View.OnClickListener {
	/**
	 * Set only when pause() actually paused a playing track; resume() starts the player only while
	 * it is set, and pp uses it to tell a paused track from one never started.
	 */
	private boolean isPause;
	/**
	 * True when a call arrived while music was playing, so the idle state resumes only music the
	 * call interrupted.
	 */
	private boolean isCallPause;
	private ListView listView;
	/**
	 * Index in list of the track loaded into the player; next and previous wrap it, so it stays in
	 * range while the list is not empty.
	 */
	private int current;
	RelativeLayout  next,previous;
	FrameLayout play;
	View view;
	MusicAdapter musicadapter;
	List<MusicFileInfo> list;
	PhoneListener phoneListener;
	MyPhoneStateListener phoneStateListener;
	/**
	 * While true the progress task returns without posting itself again.
	 */
	private boolean isStartTrackingTouch;
	RoundImageView circle_photo;
	SeekBar seekbar;
	private ImageView ppButton;
	/**
	 * Latest progress task built by play, kept so the seek bar listener and onDestroy can remove
	 * or re-post it.
	 */
	Runnable runtime = null;
	Animation mAnimation = null;
	/**
	 * Runs the progress task on the thread that created the fragment, so it may touch the views.
	 */
	private Handler handler_music = new Handler();
	Context mContext = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.music_run, container, false);

		mContext = container.getContext();
		init();
		return view;
	}

	protected void init() {
		previous = (RelativeLayout) view.findViewById(R.id.previous);
		previous.setOnClickListener(this);
		next = (RelativeLayout) view.findViewById(R.id.next);
		next.setOnClickListener(this);
		play = (FrameLayout) view.findViewById(R.id.play);
		play.setOnClickListener(this);
		listView = (ListView) view.findViewById(R.id.music_list);
		ppButton = (ImageView) view.findViewById(R.id.pp);
		ppButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_play2x));
		circle_photo = (RoundImageView) view.findViewById(R.id.circle_photo);
		seekbar = (SeekBar) view.findViewById(R.id.seekbar);
		seekbar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
	
		Intent intservice = new Intent(mContext, MusicService.class);
		mContext.startService(intservice);
		
		generateListView();
		// MusicService.player may still be null here, so one is made now and later calls find a
		// player.
		if (MusicService.player == null) {
			MusicService.player = new MediaPlayer();
		}
		IntentFilter filter1 = new IntentFilter();
		phoneListener = new PhoneListener();
		mContext.registerReceiver(phoneListener, filter1);
		// Call state changes arrive at MyPhoneStateListener; onDestroy removes it with
		// LISTEN_NONE.
		TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Service.TELEPHONY_SERVICE);
		manager.listen(phoneStateListener = new MyPhoneStateListener(),
				PhoneStateListener.LISTEN_CALL_STATE);
	}
	 private final class PhoneListener extends BroadcastReceiver{

	        @Override
	        public void onReceive(Context context, Intent intent) {
	        	// Any broadcast this receiver gets pauses playback.
	        	pause();
	        }
	    }
	/**
	 * Does nothing unless a track is playing, so isPause stays false when nothing was playing.
	 */
	private void pause(){
		if(MusicService.player!=null&&MusicService.player.isPlaying()){
			MusicService.player.pause();
    		isPause = true;
    	}
	}
	private final class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE://空闲状态
				if (isCallPause)
					resume();
				isCallPause = false;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK://接听状态
				// The |= keeps the flag across ringing then answering: at ringing the track is
				// playing, so the flag becomes true and playback pauses; at off-hook the player is
				// no longer playing, and a plain assignment would clear the flag so idle would not
				// resume.
				isCallPause |= MusicService.player != null && MusicService.player.isPlaying();
				 pause();
				break;
			case TelephonyManager.CALL_STATE_RINGING://响铃状态
				isCallPause |= MusicService.player != null && MusicService.player.isPlaying();
				pause();
				break;
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void generateListView() {
		// A fresh list each time, owned here and shared with the adapter.
		list = new LinkedList<MusicFileInfo>();
		findAll(list);
		musicadapter = new MusicAdapter(mContext,
				list);
		listView.setAdapter(musicadapter);
		listView.setOnItemClickListener(new MyItemListener());

	}

	/**
	 * A leading "-" marks the live countdown; it is swapped for the full length so the row no
	 * longer shows the countdown once another track plays.
	 */
	public void next(View view) {
		if (list.size() > 0) {
			if(list.get(current).getDuration().indexOf("-")!=-1){
				list.get(current).setDuration(timeUtil(MusicService.player.getDuration()));
			}
			next();
		}
	}

	public void previous(View view) {
		if (list.size() > 0) {
			if(list.get(current).getDuration().indexOf("-")!=-1){
				list.get(current).setDuration(timeUtil(MusicService.player.getDuration()));
			}
			previous();
		}

	}

	private void previous() {
		if (list.size() > 0) {
			// Stepping back from 0 wraps to the end: with 5 tracks, 0 goes to 4.
			current = (current - 1 < 0 ? (list.size() - 1) : current - 1);
			play();
		}

	}

	private void next() {
		if (list.size() > 0) {
			// Stepping forward wraps to the start: with 5 tracks, 4 becomes (4 + 1) % 5 = 0.
			current = (current + 1) % list.size();
			play();
		}
	}

	@SuppressLint({ "SimpleDateFormat", "ResourceAsColor" })
	private void findAll(List<MusicFileInfo> list) {
		ContentResolver resolver = mContext.getContentResolver();
		Cursor cursor = resolver.query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
				MediaStore.Audio.Media.TITLE_KEY);
		while (cursor != null && cursor.moveToNext()) {
			long id = cursor.getInt(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
			String title = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
			long album_id_ = cursor.getLong(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
			String artist = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
			String url = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
			int duration = cursor.getInt(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
			Bitmap photo = MusicUtil.getArtwork(mContext, id, album_id_, true);
			// only tracks longer than two minutes
			if (duration > 2*60 * 1000) {
				MusicFileInfo file = new MusicFileInfo();
				file.setTitle(title);
				// For example 185000 ms is stored as "03:05".
				file.setDuration(timeUtil(duration));
				file.setUrl(url);
				file.setArtist(artist);
				// When no artwork is found, the photo is left unset.
				if(photo!=null){
					file.setPhoto(photo);
				}
				list.add(file);
			}
		}

	}

	/**
	 * Three cases: never started and not paused plays the current track; playing pauses it, stops
	 * the spin and shows the play icon; otherwise it is paused, so it resumes, spins and shows the
	 * pause icon.
	 */
	public void pp() {
		if ((!MusicService.player.isPlaying()) && (!isPause)) {
			play();
			return;
		}
		if(MusicService.player.isPlaying()){
			pause();
			circle_photo.clearAnimation();
		    ppButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_play2x));
		}else{
			resume();
			circle_photo.startAnimation(mAnimation);
			ppButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_pause2x));
		}
	}
	private void resume(){
		if (isPause) {
			MusicService.player.start();
			isPause = false;
		}
	}

	/**
	 * reset puts the player back to idle so setDataSource accepts the new path; prepare loads it
	 * synchronously, and the seek bar's maximum is read from getDuration only after that. Any
	 * failure, such as an unreadable path, is caught and printed and the task is not posted.
	 */
	private void play() {
		MusicService.player.setOnCompletionListener(new MyPlayerListener());
		try {
			MusicService.player.reset();
			MusicService.player.setDataSource(list.get(current).getUrl());
			mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_anim);
			Bitmap bitmap1 = list.get(current).getPhoto();
			circle_photo.setImageBitmap(bitmap1);
			circle_photo.startAnimation(mAnimation);
			MusicService.player.prepare();
			MusicService.player.start();
			seekbar.setMax(MusicService.player.getDuration());
			ppButton.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.icon_pause2x));
			// This task posts itself again every second while the player is playing; it stops once
			// playback stops or a touch is being tracked, and a released seek starts it again.
			handler_music.post(runtime = new Runnable() {
				@Override
				public void run() {
					if (isStartTrackingTouch)
						return;
					if (MusicService.player != null&& MusicService.player.isPlaying()) {
						// Remaining time, for example 200000 - 65000 = 135000 ms, shown as
						// "-02:15"; the "-" is what next, previous and item clicks look for.
						list.get(current).setDuration("-"+timeUtil(MusicService.player.getDuration()-MusicService.player.getCurrentPosition()));
						seekbar.setProgress(MusicService.player.getCurrentPosition());
						handler_music.postDelayed(this, 1000);
						// Redraws the rows so the countdown text appears.
						musicadapter.notifyDataSetChanged();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns milliseconds into "mm:ss": 185000 gives 185 s, so min = 185 % 3600 / 60 = 3 and second
	 * = 185 % 3600 % 60 = 5, giving "03:05".
	 */
	public String timeUtil(int progress) {
		
		StringBuffer buffer = new StringBuffer();
		int seconds = progress / 1000;
		int hour = seconds / 3600;
		String strHour = hour + "";
		int min = seconds % 3600 / 60;
		String strMin = min + "";
		int second = seconds % 3600 % 60;
		String strSecond = second + "";
		// Pads single digits with a leading zero, so 5 becomes "05".
		strMin = strMin.length() < 2 ? "0" + strMin : strMin;
		strSecond = strSecond.length() < 2 ? "0" + strSecond : strSecond;
		buffer.append(strMin).append(":").append(strSecond);
		return buffer.toString();
	}
	 @Override
	 public void onDestroy() {
		 // phoneListener is set only in init, so this check guards against init never having run.
		 if(phoneListener!=null)
			 mContext.unregisterReceiver(phoneListener);
		 ((TelephonyManager) mContext.getSystemService(Service.TELEPHONY_SERVICE)).listen(phoneStateListener,
				 PhoneStateListener.LISTEN_NONE);
		 if (MusicService.player != null)
			 MusicService.player.stop();
		 // Removes the pending progress task so it cannot run against a destroyed view.
		 if (runtime!=null) 
			 handler_music.removeCallbacks(runtime);
		 Intent intservice = new Intent(mContext, MusicService.class);
		 mContext.stopService(intservice);
		 super.onDestroy();
	 }

	private final class MyItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Restores the old track's full length before current moves to the clicked row.
			if(list.get(current).getDuration().indexOf("-")!=-1){
				list.get(current).setDuration(timeUtil(MusicService.player.getDuration()));
			}
			current = position;
			play();
		}

	}

	private final class MyPlayerListener implements MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// The finished track shows its full length again, then playback moves on, wrapping
			// from the last track to the first.
			list.get(current).setDuration(timeUtil(MusicService.player.getDuration()));
			next();
		}
	}

	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// setProgress from the progress task also calls this, so only user drags seek the
			// player.
			if (fromUser) {
				MusicService.player.seekTo(progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// With the player paused, the progress task sees isPlaying false and stops posting
			// itself during the drag.
			MusicService.player.pause();
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			MusicService.player.start();
			// Removing before posting leaves one queued copy of the task, not two.
			handler_music.removeCallbacks(runtime);
			handler_music.post(runtime);
		}
	}

	@Override
	public void onClick(View v) {
		// Compared by identity with the three views wired in init.
		if (v == previous) {
			previous(v);
		} else if (v == next) {
			next(v);
		} else if (v == play) {
			pp();
		}

	}
}

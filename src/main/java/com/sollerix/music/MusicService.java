package com.sollerix.music;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

/** Owns the player MusicMedia plays through; stopping the service releases it, so the next MusicMedia makes a new one. */
public class MusicService extends Service {
	public static MediaPlayer player;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}
}

/*
 * Drives the second page of OutdoorRunActivity against a fixed three-track audio list: Audio
 * answers every query with TRACKS, and ShadowMediaPlayer is given each path's duration. The test
 * then plays, pauses, skips, seeks and finally ends the run. Clicks act on MusicService.player, a
 * static player the test reads directly, while list rows and the seek bar are checked for the
 * times they show. Time moves only through later() and idle() on the main looper, so every
 * elapsed-time assertion follows from those calls.
 */
package com.sollerix.sport;

import static com.sollerix.sport.SportTabTest.idle;
import static com.sollerix.sport.SportTabTest.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sollerix.music.MusicService;
import com.telvatec.sollerix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

	/**
	 * Columns follow the order Audio declares: _id, title, album_id, artist, _data, then duration
	 * in ms, so 240000 shows as 04:00.
	 */
	private static final Object[][] TRACKS = { { 3, "Evening", 2, "Bob", "/sdcard/Music/evening.mp3", 240000 },
			{ 2, "Jingle", 1, "Ann", "/sdcard/Music/jingle.mp3", 60000 },
			{ 1, "Morning", 1, "Ann", "/sdcard/Music/morning.mp3", 180000 } };

	/** The device's audio as MediaStore lists it (title order), with no album art. */
	public static class Audio extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "title", "album_id", "artist", "_data", "duration" });
			for (Object[] track : TRACKS) {
				c.addRow(track);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Inflates row i fresh through the adapter, so it does not depend on which rows the list has
	 * laid out.
	 */
	private static String row(ListView list, int i, int id) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * Checks that the player is running and that its source is exactly this path.
	 */
	private static void playing(String path) {
		assertTrue(MusicService.player.isPlaying());
		assertEquals(DataSource.toDataSource(path), shadowOf(MusicService.player).getDataSource());
	}

	@Test
	public void theRunsSecondPageListsTheAudioAndPlaysPausesSkipsAndSeeks() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		// Content URIs with the media authority now resolve to Audio.
		Robolectric.setupContentProvider(Audio.class, "media");
		for (Object[] track : TRACKS) {
			// Gives each path its duration (track[5]) and a preparation delay of 0, so the shadow
			// player can prepare it at once.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource((String) track[4]), new ShadowMediaPlayer.MediaInfo((Integer) track[5], 0));
		}
		// MusicService.player is a static field, so it is cleared before the activity starts.
		MusicService.player = null;
		// Frames then advance only with the main-looper clock that later() moves.
		ShadowChoreographer.setPaused(true);
		Intent intent = new Intent(app, OutdoorRunActivity.class).putExtra("type", 11).putExtra("distanceData", 0)
				.putExtra("claoriesData", 0).putExtra("timerData", 0);
		ActivityController<OutdoorRunActivity> controller = Robolectric.buildActivity(OutdoorRunActivity.class, intent).setup();
		OutdoorRunActivity run = controller.get();
		((ViewPager) run.findViewById(R.id.viewpage)).setCurrentItem(1);
		// Gives the start overlay time to pass; OutdoorRunTest sees it gone by 3.5 s.
		later(4000);
		View page = run.fragmentsList.get(1).getView();
		ListView list = (ListView) page.findViewById(R.id.music_list);
		// The three tracks give two rows here, and row 1 is by Ann.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Evening", row(list, 0, R.id.mName));
		assertEquals("04:00", row(list, 0, R.id.time));
		assertEquals("Ann", row(list, 1, R.id.artist));

		page.findViewById(R.id.play).performClick();
		playing("/sdcard/Music/evening.mp3");
		later(1000);
		// While a track plays, its row counts down the time left: 240000 − 1000 ms shows as
		// -03:59.
		assertEquals("-03:59", row(list, 0, R.id.time));
		page.findViewById(R.id.play).performClick();
		assertFalse(MusicService.player.isPlaying());
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE); // a call does not undo the user's pause
		assertFalse(MusicService.player.isPlaying());
		// Two more seconds pass while paused, yet the position stays at the 1000 ms reached before
		// the pause.
		later(2000);
		assertEquals(1000, MusicService.player.getCurrentPosition());
		page.findViewById(R.id.play).performClick();
		assertTrue(MusicService.player.isPlaying());

		// Next from Evening goes to Morning, passing over Jingle, and Evening's row goes back to
		// its full 04:00.
		page.findViewById(R.id.next).performClick();
		playing("/sdcard/Music/morning.mp3");
		assertEquals("04:00", row(list, 0, R.id.time));
		// Next from Morning wraps back to Evening, and previous then returns to Morning.
		page.findViewById(R.id.next).performClick();
		playing("/sdcard/Music/evening.mp3");
		page.findViewById(R.id.previous).performClick();
		playing("/sdcard/Music/morning.mp3");
		later(1000);

		SeekBar seek = (SeekBar) page.findViewById(R.id.seekbar);
		// Touch points are measured inside the padding, so x = left is progress 0 and left + width
		// is the end of the bar.
		int y = seek.getHeight() / 2, left = seek.getPaddingLeft(), width = seek.getWidth() - left - seek.getPaddingRight();
		long t = SystemClock.uptimeMillis();
		seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left, y, 0));
		// The drag moves through a quarter to the halfway point.
		seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, left + width / 4f, y, 0));
		seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, left + width / 2f, y, 0));
		// The thumb is held 1.5 s before release. Half of Morning's 180000 ms is 90000, and the
		// 2000 ms tolerance below covers the time played around the drag.
		later(1500);
		seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, left + width / 2f, y, 0));
		idle();
		int at = MusicService.player.getCurrentPosition();
		assertEquals(90000, at, 2000);
		// Progress is kept in ms, equal to the player position.
		assertEquals(at, seek.getProgress());
		assertTrue(MusicService.player.isPlaying());
		later(2000);
		// Progress keeps tracking playback: two more seconds add 2000.
		assertEquals(at + 2000, seek.getProgress());

		// Ending the run finishes the activity. The loop polls up to 60 times, sleeping 50 ms of
		// real time and idling between checks.
		run.findViewById(R.id.run_state).performClick();
		for (int i = 0; i < 60 && !run.isFinishing(); i++) {
			Thread.sleep(50);
			idle();
		}
		controller.pause().stop().destroy();
		// Destroying the activity stops MusicService.
		assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(PhoneStateListener.LISTEN_NONE, phone.getEventFlags()); // calls are no longer followed
	}
}

/*
 * Robolectric tests of UpdateManager's version check against the in-process server from
 * ServerRule. Each case offers a version there, runs checkUpdate, drains the main looper and
 * inspects the most recent dialog. Any AsyncTask runs inline, so its background part has finished
 * before the looper is drained.
 */
package com.sollerix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.sollerix.ServerRule;
import com.sollerix.custom.DownloadDialog;
import com.sollerix.custom.UpdateManagerDialog;
import com.telvatec.sollerix.R;

import java.io.File;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

	@Rule
	public ServerRule rule = new ServerRule();
	private Activity activity;

	@Before
	public void setUp() {
		// Runs each task on the calling thread instead of a pool.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable task) {
				task.run();
			}
		});
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The launch check against the server; the dialog it shows, or null. */
	private Dialog check(String serverVersion) {
		// The offered package is 5000 bytes that form no signed file.
		rule.server.offerVersion(serverVersion, "notes", "app2.apk", new byte[5000]);
		new UpdateManager(activity).checkUpdate();
		// Runs the main-thread work posted by the check, so any dialog is showing before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void newerVersionIsDownloadedAndAnUnsignedFileNotInstalled() throws Exception {
		// Mounted external storage gives the download somewhere to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Dialog notice = check("2.0.1");
		assertTrue(notice instanceof UpdateManagerDialog);
		notice.findViewById(R.id.update_confirm_btn).performClick();
		Dialog download = ShadowDialog.getLatestDialog();
		assertTrue(download instanceof DownloadDialog);
		// Polls for up to 500 rounds of 10 ms while the download dialog is still showing.
		for (int i = 0; i < 500 && download.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(download.isShowing());
		assertEquals(100, DownloadDialog.mProgress.getProgress());
		// The unsigned download is not kept, and no install activity is started.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "download/Sollerix").exists());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void sameVersionShowsNothing() {
		assertNull(check("2.0.0"));
	}

	@Test
	public void noNetworkShowsNothing() {
		// With no active network, the check offers nothing.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertNull(check("2.0.1"));
	}

	@Test
	public void compareVersionTakesOnlyAHigherVersion() {
		UpdateManager manager = new UpdateManager(activity);
		assertTrue(manager.compareVersion("2.0.1", "2.0.0"));
		assertTrue(manager.compareVersion("3.0.0", "2.9.9"));
		// Parts compare as numbers, so 10 counts above 9 where a text comparison would not.
		assertTrue(manager.compareVersion("3.0.0", "2.10.0"));
		// Versions with fewer parts still compare part by part: 1 beats 0 in the second part.
		assertTrue(manager.compareVersion("2.1", "2.0.0"));
		assertFalse(manager.compareVersion("2.0.0", "2.0.0"));
		assertFalse(manager.compareVersion("1.9.9", "2.0.0"));
	}
}

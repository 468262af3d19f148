/*
 * Starts MainActivity from the app's launcher intent under Robolectric, against the server of
 * ServerRule, and checks what happens at start: one visible fragment per bottom tab, automatic
 * re-login from a saved password or QQ login, the update offer and the double back press. setUp
 * runs AsyncTasks inline and puts the photo cache in a temporary folder. Login state lives in
 * static fields of Utility, so startAgain clears them, and the recorded broadcasts, before
 * launching, to see only what the launch itself does.
 */
package com.sollerix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.sollerix.ServerRule;
import com.sollerix.custom.UpdateManagerDialog;
import com.sollerix.net.NetConnect;
import com.sollerix.self.LoginActivity;
import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// The trailing slash matters: cached photo paths are built by appending a file name to
		// this folder.
		Utility.photo_SDcare = tmp.getRoot() + "/";
		// Running each AsyncTask on the calling thread makes a click's network work finish before
		// the test's next line.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable task) {
				task.run();
			}
		});
	}

	private static void idle(int seconds) {
		// Idling for a duration also runs messages posted with delays up to that time; 0 runs only
		// what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private MainActivity launch() {
		// Going through the launcher intent also checks that MainActivity is the activity the
		// manifest starts.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle(0);
		return main;
	}

	/** The one fragment view shown in the tab container. */
	private static View shown(ViewGroup box) {
		// The assertNull fails the test as soon as a second child is visible, so the result is the
		// only shown child, or null if none is.
		View shown = null;
		for (int i = 0; i < box.getChildCount(); i++) {
			if (box.getChildAt(i).isShown()) {
				assertNull(shown);
				shown = box.getChildAt(i);
			}
		}
		return shown;
	}

	@Test
	public void eachTabShowsItsFragment() {
		MainActivity main = launch();
		ViewGroup box = (ViewGroup) main.findViewById(R.id.home_fragment_container);
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.home_bottom_rgs);
		assertNotNull(shown(box).findViewById(R.id.treadmillSport));
		// Indexed by tab: a view the tab's page must contain; the 0 for tab 2 means its page is
		// only checked for being the one shown.
		int[] pages = { R.id.treadmillSport, R.id.text_day, 0, R.id.username_but };
		// Ending on tab 0 returns to the start page, and the count of four afterwards shows that
		// revisiting a tab adds no further child.
		for (int tab : new int[] { 1, 2, 3, 0 }) {
			tabs.getChildAt(tab).performClick();
			idle(0);
			View page = shown(box);
			assertEquals(box.getChildAt(tab), page);
			assertTrue(pages[tab] == 0 || page.findViewById(pages[tab]) != null);
		}
		assertEquals(4, box.getChildCount());
	}

	/** Logs in on LoginActivity with what the click starts, then starts the app again. */
	private void logInThenStartAgain(Activity login, int button) {
		login.findViewById(button).performClick();
		// A second of idling lets the login and any work it posts with a short delay finish.
		idle(1);
		assertTrue(Utility.isLogin);
		startAgain(Utility.PERSON.getUid());
	}

	/** Starts the app again with the login kept but not in memory: it logs in by itself and says so. */
	private void startAgain(String uid) {
		// Only the in-memory login is dropped; the saved preferences stay, so the launch has to
		// log in from them.
		Utility.isLogin = false;
		Utility.PERSON = null;
		// Earlier broadcasts are cleared so the check below sees only those sent during this
		// launch.
		shadowOf(app).clearBroadcastIntents();
		launch();
		assertTrue(Utility.isLogin);
		assertEquals(uid, Utility.PERSON.getUid());
		List<String> sent = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			sent.add(intent.getAction());
		}
		assertTrue(sent.containsAll(Arrays.asList("Login", "NoUploadData")));
	}

	/**
	 * An email longer than a phone number, with a photo: it logs in again the way a phone number does,
	 * the photo read from the cache with native graphics, as on a device.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aSavedUsernameLoginLogsInAgainAtStart() throws Exception {
		List<NameValuePair> account = new ArrayList<NameValuePair>();
		account.add(new BasicNameValuePair("username", "runner@example.com"));
		account.add(new BasicNameValuePair("password", "secret1"));
		account.add(new BasicNameValuePair("nickname", "Runner"));
		// The account is created straight on the server, so only the login screen's path is
		// exercised.
		String uid = new JSONObject(new NetConnect(app).sendHttp(Utility.register_url, account)).getString("uid");
		File png = tmp.newFile();
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The photo is uploaded for that uid; after login it is expected cached as uid + ".png".
		assertTrue(new NetConnect(app).uploadFile(png.getPath(), "0.png", Utility.saveimage_url + "&uid=" + uid
				+ "&username=runner@example.com", app));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.lgoin_accounts)).setText("runner@example.com");
		((EditText) login.findViewById(R.id.login_password)).setText("secret1");
		logInThenStartAgain(login, R.id.login_btn);
		assertTrue(new File(Utility.photo_SDcare + uid + ".png").exists());
		assertNotNull(Utility.PERSON.getPhoto_bitmap());
		// a photo neither cached nor served, as when its download drops: logged in all the same
		assertTrue(new File(Utility.photo_SDcare + uid + ".png").delete());
		rule.server.putPhoto(uid + ".png", null);
		startAgain(uid);
		assertNotNull(Utility.PERSON.getPhoto_bitmap());
	}

	@Test
	public void aSavedQQLoginLogsInAgainAtStart() {
		// giveAccount hands the QQ platform an account so the QQ button succeeds; the finally
		// block removes it so other tests see none.
		ShareSDK.giveAccount(QQ.NAME, "6A1F0B3C9D2E4F5A6B7C8D9E0F1A2B3C", "Runner", null);
		try {
			logInThenStartAgain(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.qq_btn);
		} finally {
			ShareSDK.giveAccount(QQ.NAME, null, null, null);
		}
	}

	@Test
	public void aNewerVersionIsOfferedAtStart() {
		// A version of 2.0.1 with a 10-byte package is offered; the update dialog is expected to
		// be showing right after launch.
		rule.server.offerVersion("2.0.1", "notes", "app2.apk", new byte[10]);
		launch();
		assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateManagerDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		MainActivity main = launch();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// No time passes between the two presses, so the second falls within the two seconds; the
		// first only toasts.
		main.dispatchKeyEvent(back);
		assertEquals(main.getString(R.string.press_again), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}
}

/*
 * Hosts SelfFragment in a bare FragmentActivity and drives the Me tab by clicks, following each
 * activity a click starts by building it from the recorded intent. ServerRule supplies the server,
 * AsyncTasks run inline unless a test swaps the executor, and photos cache in a temporary folder;
 * setUp also clears Utility's static login, which would otherwise outlive a test. The first tests
 * walk the user's jobs, the later ones pin the input checks, paging and settings encoding those
 * jobs rely on. post talks to the server directly, both to set up data and to read back what the
 * app saved.
 */
package com.sollerix.self;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.sollerix.ServerRule;
import com.sollerix.custom.NoNetDaiogDialog;
import com.sollerix.model.RankModel;
import com.sollerix.net.NetConnect;
import com.sollerix.util.SetupUtil;
import com.sollerix.util.Utility;
import com.sollerix.wheel.WheelView;
import com.telvatec.sollerix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The jobs of the Me tab, each run from SelfFragment the way a user reaches it; then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

	@Rule
	public ServerRule rule = new ServerRule();
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * main is kept to pause and resume the host; net posts straight to the server for setup and
	 * checks.
	 */
	ActivityController<FragmentActivity> main;
	FragmentActivity host;
	NetConnect net;

	@Before
	public void setUp() {
		// Each AsyncTask runs on the calling thread, so a click's server call is done before the
		// next line; the rankings test swaps this out.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable task) {
				task.run();
			}
		});
		Utility.photo_SDcare = tmp.getRoot() + "/";
		// Login state is static, so a login from an earlier test would otherwise carry over.
		Utility.isLogin = false;
		Utility.PERSON = null;
		main = Robolectric.buildActivity(FragmentActivity.class).setup();
		host = main.get();
		Utility.dm = host.getResources().getDisplayMetrics(); // as MainActivity sets it
		// Executing the transaction at once makes the fragment's views exist before tests look
		// them up.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SelfFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		net = new NetConnect(host);
	}

	@After
	public void tearDown() {
		ShareSDK.giveAccount(QQ.NAME, null, null, null);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		// Up to 500 rounds of 10 ms, about five seconds, idling the main looper each round so
		// results posted back to it are handled; the last call fails the test if the condition
		// never held.
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(done.call());
	}

	/** Brings up the activity that from started last. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T started(Activity from) throws Exception {
		// getNextStartedActivity removes the intent it returns, so each call reaches the next
		// activity started.
		Intent next = shadowOf(from).getNextStartedActivity();
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
	}

	static <T extends Activity> T open(Activity from, int id) throws Exception {
		// Idling first runs any work the click posted before the started activity is built.
		from.findViewById(id).performClick();
		idle();
		return started(from);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	JSONObject post(String url, String... pairs) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// pairs alternate name and value; an odd count throws at pairs[i + 1].
		for (int i = 0; i < pairs.length; i += 2) {
			params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		}
		return new JSONObject(net.sendHttp(url, params));
	}

	JSONObject register(String username, String nickname) throws Exception {
		// Every user gets the same fixed password, which the logIn calls use.
		return post(Utility.register_url, "username", username, "password", "secret1", "nickname", nickname);
	}

	/** Logs in from the Me tab's header. */
	LoginActivity logIn(String username, String password) throws Exception {
		// While logged out the header button leads to LoginActivity; once logged in the same
		// button opens the profile, as the profile test relies on.
		LoginActivity login = open(host, R.id.username_but);
		type(login, R.id.lgoin_accounts, username);
		type(login, R.id.login_password, password);
		login.findViewById(R.id.login_btn).performClick();
		idle();
		return login;
	}

	File png() throws Exception {
		File png = tmp.newFile();
		FileOutputStream out = new FileOutputStream(png);
		// An 8 × 8 bitmap written as PNG gives a real image file to upload as a photo.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return png;
	}

	@Test
	public void headerFollowsLoginState() throws Exception {
		assertEquals(host.getString(R.string.guest), text(host, R.id.username));
		assertEquals(host.getString(R.string.click_login), text(host, R.id.signature));
		register("ann@mail.example", "Ann");
		// The first registered user gets uid 1, so the signature can be put on the server before
		// the login reads it.
		post(Utility.savedetail_url, "uid", "1", "username", "ann@mail.example", "json", "{\"signature\":\"Run far\"}");
		logIn("ann@mail.example", "secret1");
		// Pausing and resuming makes SelfFragment redraw its header from the new login.
		main.pause().resume();
		assertEquals("Ann", text(host, R.id.username));
		// The header is expected to show the very bitmap object held by PERSON.
		assertSame(Utility.PERSON.getPhoto_bitmap(), ((BitmapDrawable) ((ImageView) host.findViewById(R.id.username_photo)).getDrawable()).getBitmap());
		assertEquals("Run far", text(host, R.id.signature));
		// The OutLogin and Login broadcasts alone switch the header, with no resume.
		host.sendBroadcast(new Intent(Utility.OutLogin));
		idle();
		assertEquals(host.getString(R.string.guest), text(host, R.id.username));
		host.sendBroadcast(new Intent(Utility.Login));
		idle();
		assertEquals("Ann", text(host, R.id.username));
	}

	@Test
	public void loginWithPasswordLoadsAndCachesThePhoto() throws Exception {
		JSONObject u = register("ann@mail.example", "Ann");
		// The photo is uploaded for this uid first, so the login has a server photo to fetch and
		// cache.
		assertTrue(net.uploadFile(png().getPath(), "0.png", Utility.saveimage_url + "&uid=" + u.getString("uid")
				+ "&username=ann@mail.example", host));
		// A wrong password toasts login_fail and leaves the screen open with nobody logged in.
		LoginActivity wrong = logIn("ann@mail.example", "secret2");
		assertEquals(host.getString(R.string.login_fail), toast());
		assertFalse(Utility.isLogin || wrong.isFinishing());
		LoginActivity login = logIn("ann@mail.example", "secret1");
		assertTrue(login.isFinishing() && Utility.isLogin);
		assertEquals("Ann", Utility.PERSON.getNickname());
		assertNotNull(Utility.PERSON.getPhoto_bitmap());
		// The photo is cached as uid + ".png" in the cache folder.
		assertTrue(new File(Utility.photo_SDcare + "1.png").exists());
		// The "login" preferences keep username and uid for the next start.
		assertEquals("ann@mail.example", host.getSharedPreferences("login", 0).getString("username_tmp", ""));
		assertEquals("1", host.getSharedPreferences("login", 0).getString("uid", ""));
	}

	@Test
	public void thirdPartyLoginRegistersThePlatformAccount() throws Exception {
		LoginActivity login = open(host, R.id.username_but);
		// Weibo has no account given, so the login fails with a toast and its progress dialog is
		// closed.
		login.findViewById(R.id.weibo_btn).performClick();
		idle();
		assertEquals(host.getString(R.string.login_failure), toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ShareSDK.giveAccount(QQ.NAME, "77", "Qin", null);
		login.findViewById(R.id.qq_btn).performClick();
		idle();
		assertTrue(Utility.isLogin && login.isFinishing());
		// Third-party usernames are the platform name and account id joined by a colon; the
		// profile screen opens next with the platform's nickname.
		assertEquals("QQ:77", Utility.PERSON.getUsername());
		UseDeailActivity profile = started(login);
		assertEquals("Qin", text(profile, R.id.nickname_text));
	}

	@Test
	public void registerCreatesAndLogsInAUser() throws Exception {
		final RegisterActivity register = open(open(host, R.id.username_but), R.id.register_but);
		type(register, R.id.register_username, "13812345678");
		type(register, R.id.register_nickname, "Bob");
		type(register, R.id.register_password1, "secret1");
		type(register, R.id.register_password2, "secret1");
		register.findViewById(R.id.register_btn).performClick();
		// One idle does not finish registration here, so the test polls until a started activity
		// is recorded.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(register).peekNextStartedActivity() != null;
			}
		});
		UseDeailActivity profile = started(register);
		assertEquals("Bob", text(profile, R.id.nickname_text));
		assertTrue(Utility.isLogin);
		assertEquals("13812345678", host.getSharedPreferences("login", 0).getString("username_tmp", ""));
		// The same data again: the server refuses the taken username, shown as username_used.
		register.findViewById(R.id.register_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return register.getString(R.string.username_used).equals(toast());
			}
		});
		PrivacyActivity privacy = open(register, R.id.register_privacy);
		// The English privacy page is loaded under the test's locale; opening both assets checks
		// that each exists, since open throws otherwise.
		assertEquals("file:///android_asset/privacy_en.html", shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
		privacy.getAssets().open("privacy_en.html").close();
		privacy.getAssets().open("privacy_zh.html").close();
	}

	/** Opens a profile row's popup, turns its wheels to the items and takes them. */
	static void pick(Activity a, int row, int... wheelAndItem) {
		// wheelAndItem holds pairs of wheel id and item index, set before OK takes them.
		a.findViewById(row).performClick();
		View popup = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < wheelAndItem.length; i += 2) {
			((WheelView) popup.findViewById(wheelAndItem[i])).setCurrentItem(wheelAndItem[i + 1]);
		}
		popup.findViewById(R.id.ok_but).performClick();
	}

	/**
	 * Opens the photo row's popup and clicks its camera or gallery button.
	 */
	static void choose(Activity a, int button) {
		a.findViewById(R.id.photo_relativelayout).performClick();
		shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
	}

	@Test
	public void profileEditsSaveOnlyChangesAndTheAvatarUploads() throws Exception {
		register("ann@mail.example", "Ann");
		register("bob@mail.example", "Bob");
		logIn("ann@mail.example", "secret1");
		UseDeailActivity profile = open(host, R.id.username_but);
		// The profile shows uid 1 and a height of 170 cm before any edit.
		assertEquals("ID:1", text(profile, R.id.usedeail_id));
		assertEquals("170 cm", text(profile, R.id.height_text));
		int[][] editors = { { R.id.nickname_relativelayout, R.id.nickname_edit, R.id.nickname_text },
				{ R.id.signature_relativelayout, R.id.signature_edit, R.id.signature_text },
				{ R.id.summary_relativelayout, R.id.summary_edit, R.id.summary_text } };
		// "Text " plus the row id gives each field a distinct value, later compared with what the
		// server saved.
		for (int[] e : editors) {
			Activity editor = open(profile, e[0]);
			type(editor, e[1], "Text " + e[0]);
			editor.findViewById(R.id.sinature_sure).performClick();
			idle();
			assertEquals("Text " + e[0], text(profile, e[2]));
		}
		profile.findViewById(R.id.sex_relativelayout).performClick();
		View sex = shadowOf(profile.getApplication()).getLatestPopupWindow().getContentView();
		drag(sex.findViewById(R.id.empty), -200); // rolled up to the next item
		sex.findViewById(R.id.ok_but).performClick();
		pick(profile, R.id.height_relativelayout, R.id.empty, 115);
		pick(profile, R.id.weight_relativelayout, R.id.empty, 50);
		// Month item 4 and day item 30 read 05 and 31, so those wheels count from zero.
		pick(profile, R.id.brithday_relativelayout, R.id.year, 70, R.id.monther, 4, R.id.day, 30);
		pick(profile, R.id.medical_relativelayout, R.id.empty, 1);
		pick(profile, R.id.interest_relativelayout, R.id.empty, 2);
		assertEquals(profile.getString(R.string.female), text(profile, R.id.sex_text));
		assertEquals("175 cm", text(profile, R.id.height_text));
		assertEquals("70 kg", text(profile, R.id.weight_text));
		assertEquals("1990-05-31", text(profile, R.id.brithday_text));
		assertEquals(profile.getResources().getStringArray(R.array.disease_name)[1], text(profile, R.id.disease_text));
		assertEquals(profile.getResources().getStringArray(R.array.interest_name)[2], text(profile, R.id.interest_text));
		// changed meanwhile on the server: the save leaves it and takes it in
		post(Utility.savedetail_url, "uid", "1", "username", "ann@mail.example", "json", "{\"email\":\"a@mail.example\"}");
		profile.findViewById(R.id.save_but).performClick();
		idle();
		assertEquals(profile.getString(R.string.save_success), toast());
		assertEquals("a@mail.example", Utility.PERSON.getEmail());
		// Reads back the saved profile; gender "1" is the female pick made above.
		JSONObject saved = post(Utility.savedetail_url, "uid", "1", "username", "ann@mail.example");
		String[][] fields = { { "gender", "1" }, { "height", "175" }, { "weight", "70" }, { "birthday", "1990-05-31" },
				{ "disease", "1" }, { "interest", "2" }, { "nickname", "Text " + R.id.nickname_relativelayout },
				{ "summary", "Text " + R.id.summary_relativelayout } };
		for (String[] f : fields) {
			assertEquals(f[1], saved.getString(f[0]));
		}
		Activity editor = open(profile, R.id.nickname_relativelayout);
		// Another user's nickname: the save is refused and PERSON keeps the earlier nickname.
		type(editor, R.id.nickname_edit, "Bob");
		editor.findViewById(R.id.sinature_sure).performClick();
		idle();
		profile.findViewById(R.id.save_but).performClick();
		idle();
		assertEquals(profile.getString(R.string.nickname_already_exists), toast());
		assertEquals("Text " + R.id.nickname_relativelayout, Utility.PERSON.getNickname());

		choose(profile, R.id.item_popupwindows_camera);
		Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// An empty file is written where the camera intent asked for its output, and the RESULT_OK
		// result then leads to a crop request.
		new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).close();
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals("com.android.camera.action.CROP", shadowOf(profile).getNextStartedActivityForResult().intent.getAction());
		choose(profile, R.id.item_popupwindows_Photo);
		Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
		Uri picture = Uri.parse("content://media/external/images/media/5");
		// The picture chosen in the gallery is the data of the crop request that follows.
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
		Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(picture, crop.getData());
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// The crop returns its bitmap under "data"; it is uploaded, shown as is, and the server's
		// login reply then names the photo "1.png".
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		idle();
		assertEquals(profile.getString(R.string.update_success), toast());
		assertSame(photo, ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.username_photo)).getDrawable()).getBitmap());
		assertEquals("1.png", post(Utility.Login_url, "username", "ann@mail.example", "password", "secret1").getString("photo"));
	}

	/** A user with one record of distance metres at datetime. */
	void runner(String username, int distance, String datetime) throws Exception {
		// The nickname is the part of the username before '@'; the one record takes 3600 s.
		JSONObject u = register(username, username.substring(0, username.indexOf('@')));
		post(Utility.saverecord_url, "uid", u.getString("uid"), "username", username, "datetime", datetime,
				"distance", "" + distance, "runtime", "3600");
	}

	/** Pulls v by dy, a second after the last pull settled. */
	static void drag(View v, float dy) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Touch down at mid height, ten moves 100 ms apart, up at 1100 ms; a positive dy pulls
		// down to refresh, a negative one pulls up to load the next page.
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 10, y + dy * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 10, y + dy, 0));
		idle();
	}

	static RankModel row(ListView list, int i) {
		return (RankModel) list.getAdapter().getItem(i);
	}

	/**
	 * Records stamped now fall in this week, this month and all time.
	 */
	String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

	@Test
	public void rankingsListTabsWithOwnRowFirst() throws Exception {
		// 23 users: this one with 500 m, u1 to u21 with 1000 to 21000 m, and one with 900000 m
		// dated 2001.
		runner("me@mail.example", 500, now);
		for (int i = 1; i <= 21; i++) {
			runner("u" + i + "@mail.example", 1000 * i, now);
		}
		runner("old@mail.example", 900000, "2001-01-01 10:00:00");
		logIn("me@mail.example", "secret1");
		RankActivity rank = open(host, R.id.rank_but);
		ListView list = (ListView) rank.findViewById(R.id.rank_list);
		// The own row comes first, then the first page of 20.
		assertEquals(21, list.getAdapter().getCount());
		assertEquals(1, row(list, 0).getMyself());
		// Rank 23, behind the 22 others; 500 m shows as 0.50 km.
		assertEquals("23", row(list, 0).getRank());
		assertEquals("0.50", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.distance_text)).getText().toString());
		assertFalse(new File(Utility.photo_SDcare + "0.png").exists()); // no photo: none asked for
		// Row 1 is the all-time leader, the 2001 record.
		assertEquals("old", row(list, 1).getNickname());
		// 500 + 20000 = 20500 m puts this user behind only the 2001 record and u21's 21000 m, so
		// rank 3 after the pull-down refresh.
		post(Utility.saverecord_url, "uid", "1", "username", "me@mail.example", "datetime", now, "distance", "20000", "runtime", "3600");
		drag(rank.findViewById(R.id.refresh_view), 600);
		assertEquals("3", row(list, 0).getRank());
		// Scrolling to the end and pulling up loads the rest: 24 rows, the own row plus all 23
		// users, so index 21 holds rank 21.
		list.setSelection(20);
		idle();
		drag(rank.findViewById(R.id.refresh_view), -600);
		assertEquals(24, list.getAdapter().getCount());
		assertEquals("21", row(list, 21).getRank());
		// In the month the 2001 record drops out and u21 leads.
		rank.findViewById(R.id.month_rank).performClick();
		idle();
		assertEquals(21, list.getAdapter().getCount());
		assertEquals("u21", row(list, 1).getNickname());
		// AsyncTasks now run on one background thread; the week request is made inside the block,
		// and submitting an empty task and waiting on it lets every earlier task finish first.
		ExecutorService background = Executors.newSingleThreadExecutor();
		ShadowPausedAsyncTask.overrideExecutor(background);
		synchronized (rule.server) { // the week's page comes in once the user is back on all time
			rank.findViewById(R.id.week_rank).performClick();
			idle();
			rank.findViewById(R.id.all_rank).performClick();
		}
		background.submit(new Runnable() {
			public void run() {
			}
		}).get();
		idle();
		// The late week page is dropped: the list still holds the 24 all-time rows.
		assertEquals(24, list.getAdapter().getCount());
		rank.findViewById(R.id.week_rank).performClick();
		idle();
		// In the week only u21's 21000 m beats this user's 20500 m.
		assertEquals("2", row(list, 0).getRank());
		// With no active network, opening the rankings shows NoNetDaiogDialog.
		shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		open(host, R.id.rank_but);
		assertTrue(ShadowDialog.getLatestDialog() instanceof NoNetDaiogDialog);
	}

	@Test
	public void settingsOpenTheirPagesAndLogoutClearsTheLogin() throws Exception {
		register("ann@mail.example", "Ann");
		logIn("ann@mail.example", "secret1");
		SettingsActivity settings = open(host, R.id.stepup_but);
		// Each settings row starts its own activity.
		assertEquals(AboutActivity.class, open(settings, R.id.about).getClass());
		assertEquals(EncourageActivity.class, open(settings, R.id.encourage).getClass());
		assertEquals(FeedbackActivity.class, open(settings, R.id.suggestions).getClass());
		// The quiet-hours row of the notification screen opens a time popup.
		Activity quiet = open(open(settings, R.id.messagenotify), R.id.messageNotDisturb);
		quiet.findViewById(R.id.timepup).performClick();
		assertTrue(shadowOf(quiet.getApplication()).getLatestPopupWindow().isShowing());
		settings.findViewById(R.id.outLoginBut).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.outLogin_confirm_btn).performClick();
		idle();
		assertFalse(Utility.isLogin);
		// Logout stores uid "0", puts the header back to guest and closes the settings screen.
		assertEquals("0", host.getSharedPreferences("login", 0).getString("uid", ""));
		assertEquals(host.getString(R.string.guest), text(host, R.id.username));
		assertTrue(settings.isFinishing());
	}

	JSONObject profile() throws Exception {
		return post(Utility.savedetail_url, "uid", "1", "username", "ann@mail.example");
	}

	@Test
	public void systemSettingsAreReadFromAndSentToTheServer() throws Exception {
		register("ann@mail.example", "Ann");
		logIn("ann@mail.example", "secret1");
		final SetupUtil setup = new SetupUtil(host);
		// In the bit table of settingsTravelAsOneBitFieldBothWays 0x80000 is EnglishUnit and
		// 0x100000 Highlight; 0x1FAE8 is part of every value sent.
		post(Utility.savedetail_url, "uid", "1", "username", "ann@mail.example", "json", "{\"settings\":\"" + (0x80000 + 0x1FAE8) + "\"}");
		final SystemSettingsActivity system;
		synchronized (rule.server) { // the server answers once the screen is up
			system = open(open(host, R.id.stepup_but), R.id.system);
		}
		// Polls the switch's private checked field until the server's reply has been applied.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ReflectionHelpers.<Boolean>getField(system.findViewById(R.id.englishUnit_switch), "checked");
			}
		});
		assertTrue(setup.isEnglishUnit());
		// The two clicks turn highlight on and English units off; the preferences change at once,
		// the server only when the screen is left.
		system.findViewById(R.id.highlight_switch).performClick();
		system.findViewById(R.id.englishUnit_switch).performClick();
		assertTrue(setup.isHighlight() && !setup.isEnglishUnit());
		system.findViewById(R.id.back_but).performClick();
		// Leaving the screen sends the settings; the server value is polled until it shows
		// Highlight in place of EnglishUnit.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return profile().getString("settings").equals("" + (0x100000 + 0x1FAE8));
			}
		});
	}

	// The rules the jobs rest on

	@Test
	public void loginChecksStopBeforeTheServer() throws Exception {
		LoginActivity login = open(host, R.id.username_but);
		// Empty username, blank password, a username too short, and a five-character password,
		// each caught with its own toast.
		Object[][] cases = { { "", "secret1", R.string.input_username }, { "ann", " ", R.string.input_password },
				{ " a ", "secret1", R.string.username_small }, { "ann", "12345", R.string.password_small } };
		for (Object[] c : cases) {
			type(login, R.id.lgoin_accounts, (String) c[0]);
			type(login, R.id.login_password, (String) c[1]);
			login.findViewById(R.id.login_btn).performClick();
			assertEquals(login.getString((Integer) c[2]), toast());
		}
		// The fields still hold the last case's five-character password, yet the toast is
		// network_close, so the network check comes before that one; no dialog ever shows.
		shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(login.getString(R.string.network_close), toast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void registerChecksStopBeforeTheServer() throws Exception {
		RegisterActivity register = open(open(host, R.id.username_but), R.id.register_but);
		// Passwords of 5 and of 16 characters both fail the length check; a nickname of one letter
		// or with a space fails its format check.
		Object[][] cases = { { "", "Bob", "secret1", "secret1", R.string.all_info },
				{ "bob@mail.example", "B", "secret1", "secret1", R.string.nickname_format },
				{ "bob@mail.example", "Bo b", "secret1", "secret1", R.string.nickname_format },
				{ "bob", "Bob", "secret1", "secret1", R.string.username_format },
				{ "bob@mail.example", "Bob", "12345", "12345", R.string.password_small_large },
				{ "bob@mail.example", "Bob", "1234567890123456", "1234567890123456", R.string.password_small_large },
				{ "bob@mail.example", "Bob", "secret1", "secret2", R.string.password_not_match } };
		for (Object[] c : cases) {
			type(register, R.id.register_username, (String) c[0]);
			type(register, R.id.register_nickname, (String) c[1]);
			type(register, R.id.register_password1, (String) c[2]);
			type(register, R.id.register_password2, (String) c[3]);
			register.findViewById(R.id.register_btn).performClick();
			assertEquals(register.getString((Integer) c[4]), toast());
		}
		// No progress dialog appears for any of the cases.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void guestsGetNoOwnRowAndPagesFollowTheRowsHeld() throws Exception {
		// 42 users with 1000 to 42000 m, looked at while logged out.
		for (int i = 1; i <= 42; i++) {
			runner("u" + i + "@mail.example", 1000 * i, now);
		}
		RankActivity rank = open(host, R.id.rank_but);
		ListView list = (ListView) rank.findViewById(R.id.rank_list);
		for (int page = 1; page <= 3; page++) {
			// Pages of 20: 20 rows, then 40, then 42; the last pull finds nothing more.
			assertEquals(Math.min(42, 20 * page), list.getAdapter().getCount());
			list.setSelection(list.getAdapter().getCount() - 1);
			idle();
			drag(rank.findViewById(R.id.refresh_view), -600);
		}
		// No row is the guest's own, and row i holds rank i + 1.
		for (int i = 0; i < 42; i++) {
			assertEquals(0, row(list, i).getMyself());
			assertEquals("" + (i + 1), row(list, i).getRank());
		}
	}

	@Test
	public void rankingsShowWhenPhotosCannotBeCached() throws Exception {
		runner("ann@mail.example", 2000, now);
		runner("bob@mail.example", 1000, now);
		// The first user gets a photo on the server, so the list has one to fetch.
		assertTrue(net.uploadFile(png().getPath(), "0.png", Utility.saveimage_url + "&uid=1&username=ann@mail.example", host));
		Utility.photo_SDcare = tmp.newFile() + "/"; // no storage: the folder can't be made
		ListView list = (ListView) open(host, R.id.rank_but).findViewById(R.id.rank_list);
		assertEquals(2, list.getAdapter().getCount());
		// Row 0, the user with the photo, still gets an image though nothing can be cached.
		assertNotNull(row(list, 0).getImage());
	}

	@Test
	public void settingsTravelAsOneBitFieldBothWays() throws Exception {
		register("ann@mail.example", "Ann");
		logIn("ann@mail.example", "secret1");
		SetupUtil setup = new SetupUtil(host);
		String[] keys = { "Highlight", "EnglishUnit", "SatelliteMap", "SupportEquipment", "ControlTreadmill", "DeleteRecords" };
		// Bits line up with keys by index; 0x1FAE8 is sent with every value.
		int[] bits = { 0x100000, 0x80000, 0x400000, 0x2000000, 0x20000, 0x1000000 };
		for (int i = 0; i < keys.length; i++) {
			// Only key i is set, so after sending the server holds its bit plus 0x1FAE8.
			host.getSharedPreferences("SetupSharedPreferences", 0).edit().clear().putBoolean(keys[i], true).commit();
			setup.sendSetupHTTP();
			assertEquals("" + (bits[i] + 0x1FAE8), profile().getString("settings"));
			// The preferences are set to the next key only, so reading has to both set key i and
			// clear that one.
			host.getSharedPreferences("SetupSharedPreferences", 0).edit().clear().putBoolean(keys[(i + 1) % 6], true).commit();
			setup.readSetupHTTP();
			// After the read exactly key i is true.
			for (int k = 0; k < keys.length; k++) {
				assertEquals(keys[k], k == i, host.getSharedPreferences("SetupSharedPreferences", 0).getBoolean(keys[k], false));
			}
		}
	}
}

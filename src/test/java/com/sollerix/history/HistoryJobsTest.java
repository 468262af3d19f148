/*
 * Drives the History tab, the records list, the record detail screens, sharing and the
 * achievements screen the way a user reaches them, against the server rule and the local
 * History_db. Records come from rec() and, for runs with samples, from indoor(), outdoor() or
 * LAPS, whose figures let each asserted text be worked out by hand. Where a test needs a user,
 * signIn() first registers and remembers one. AsyncTasks run inline and next() turns each started
 * intent into a live activity. drag() and draws() replay touch and drawing so the list's pull and
 * swipe code and the charts' onDraw code actually run.
 */
package com.sollerix.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.sollerix.ServerRule;
import com.sollerix.db.HistoryTemp_db;
import com.sollerix.db.History_db;
import com.sollerix.db.Treadmil_db;
import com.sollerix.main.MainActivity;
import com.sollerix.net.NetConnect;
import com.sollerix.util.SetupUtil;
import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The History tab, the records list, the record details, sharing and the achievements, run as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {

	@Rule
	public ServerRule rule = new ServerRule();
	static final String USER = "13800000001";
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The records table that tests fill directly, without going through any screen.
	 */
	final History_db db = new History_db(app);

	/**
	 * Runs every AsyncTask on the calling thread, so a task's result is applied before the call
	 * that started it returns and no test has to poll.
	 */
	@Before
	public void inline() {
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable task) {
				task.run();
			}
		});
	}

	/**
	 * Login state lives in static fields of Utility and would otherwise carry into the next test.
	 */
	@After
	public void signOut() {
		Utility.isLogin = false;
		Utility.PERSON = null;
	}

	/** Samples of a treadmill run every 100 m at 12 km/h, 15 km/h from the 30th to the 34th. */
	static String indoor(int n) {
		// Each sample is [speed, 2, 160, 0, seconds, metres, 0]: 100 m every 30 s is 12 km/h, so
		// 60 samples make 6000 m in 1800 s.
		StringBuilder b = new StringBuilder("[");
		for (int i = 1; i <= n; i++)
			b.append(i > 1 ? "," : "").append("[" + (i >= 30 && i < 35 ? "15.0" : "12.0") + ",2,160,0," + 30 * i + "," + 100 * i + ",0]");
		return b.append("]").toString();
	}

	/** Samples of an outdoor run every 100 m northwards (about 104.5 m on the map) at 10.5 km/h, 15 km/h from the 30th to the 34th. */
	static String outdoor(int n) {
		// Each sample is [speed, 40, 150, 0, seconds, latitude, longitude, metres]: 100 m every 36
		// s is 10 km/h, so 60 samples give 6000 m in 2160 s. The speed fields themselves say 10.5
		// or 15.0.
		StringBuilder b = new StringBuilder("[");
		for (int i = 1; i <= n; i++)
			b.append(i > 1 ? "," : "").append("[" + (i >= 30 && i < 35 ? "15.0" : "10.5") + ",40,150,0," + 36 * i + "," + (30 + 0.00094 * i) + ",120.0," + 100 * i + "]");
		return b.append("]").toString();
	}

	static HistoryItemEntity rec(String rid, int uid, String type, String datetime, int distance, int runtime, String data) {
		HistoryItemEntity his = new HistoryItemEntity();
		his.setRid(rid);
		his.setUid(uid);
		// Only type-0 records carry the model key T5, which the indoor detail looks up in
		// Treadmil_db.
		his.setModel(type.equals("0") ? "T5" : "0");
		his.setRuntime(runtime);
		// Calories and steps follow from the distance so detail screens can be checked: 6000 m
		// gives 400 kcal and 7200 steps.
		his.setCalories(distance / 15);
		his.setScore("0");
		his.setDatetime(datetime);
		his.setType(type);
		his.setSerial("0");
		his.setDistance(distance);
		his.setSteps(distance * 6 / 5);
		his.setSportData(data);
		his.setIs_upload(1);
		return his;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A user registered on the server and remembered on the phone, as RegisterActivity leaves it. */
	int signIn() throws Exception {
		// Registers through the same HTTP call the app uses; the uid in the JSON reply is what the
		// server files this user's records under.
		String uid = new JSONObject(new NetConnect(app).sendHttp(Utility.register_url, Arrays.<NameValuePair>asList(
				new BasicNameValuePair("username", USER), new BasicNameValuePair("password", "pw")))).getString("uid");
		// The "login" preferences hold the remembered user whom MainActivity signs in on start, as
		// the isLogin assert in the upload test shows.
		app.getSharedPreferences("login", 0).edit().putString("username_tmp", USER).putString("password", "pw")
				.putString("uid", uid).commit();
		return Integer.parseInt(uid);
	}

	/** The app started (signing in a remembered user) with the History tab opened. */
	ActivityController<MainActivity> historyTab() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The second footer button opens the History tab.
		main.get().findViewById(R.id.footer_home_rbtn2).performClick();
		idle();
		return main;
	}

	static HistoryFragment fragment(MainActivity main) {
		return (HistoryFragment) main.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container);
	}

	/** The activity the last one started, created as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		// Takes the intent the activity started; the class check fails the test if a different
		// screen was opened.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		T started = Robolectric.buildActivity(expected, intent).setup().get();
		idle();
		return started;
	}

	HistoryListActivity recordsList() {
		MainActivity main = historyTab().get();
		// data_deail on the History tab opens the records list.
		main.findViewById(R.id.data_deail).performClick();
		return next(main, HistoryListActivity.class);
	}

	/** A finger drags from (x0, y0) to (x1, y1) on the view and lets go. */
	static void drag(View v, int x0, int y0, int x1, int y1) {
		long t = SystemClock.uptimeMillis();
		// Four events 50 ms apart: down at the start, a move a quarter of the way, a move to the
		// end, and up there. For (100, 0) to (100, 400) the y values are 0, 100, 400 and 400.
		int[] xs = { x0, (x0 * 3 + x1) / 4, x1, x1 }, ys = { y0, (y0 * 3 + y1) / 4, y1, y1 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], xs[i], ys[i], 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		idle();
	}

	static void draws(View v) {
		// An exact 480x400 measure and layout give the view real bounds before drawing, so its
		// drawing code works on a non-zero size.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 400);
		v.draw(new Canvas(Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void historyTabSumsTheLocalRecordsOfEachPeriodAndRecoversASnapshot() throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Calendar s = Calendar.getInstance();
		// Starting on 31 December two years back and stepping a week at a time lands s0 in the
		// first seven days of this year. As the first asserts show, s0 and s6 share one seven-day
		// span and s7 opens the next.
		s.set(s.get(Calendar.YEAR) - 2, Calendar.DECEMBER, 31);
		while (s.get(Calendar.YEAR) < Calendar.getInstance().get(Calendar.YEAR))
			s.add(Calendar.DATE, 7);
		String s0 = day.format(s.getTime());
		s.add(Calendar.DATE, 6);
		String s6 = day.format(s.getTime());
		s.add(Calendar.DATE, 1);
		String s7 = day.format(s.getTime());
		// Uid 0 rows: s0 holds 5000 + 3000 m, s6 holds 2000 m and s7 holds 1000 m; uid 9's 7000 m
		// row must not be counted.
		db.add(rec("1", 0, "11", s0 + " 08:00:00", 5000, 1800, "null"));
		db.add(rec("2", 0, "0", s0 + " 18:00:00", 3000, 900, "null"));
		db.add(rec("3", 0, "11", s6 + " 20:00:00", 2000, 600, "null"));
		db.add(rec("4", 0, "12", s7 + " 09:00:00", 1000, 300, "null"));
		db.add(rec("5", 9, "12", s7 + " 09:00:00", 7000, 300, "null"));
		// A snapshot left in HistoryTemp_db is counted as a record, so s7's span totals 1000 + 500
		// = 1500 m.
		new HistoryTemp_db(app).add(rec("6", 0, "11", s7 + " 10:00:00", 500, 200, "null"));

		MainActivity main = historyTab().get();
		HistoryFragment tab = fragment(main);
		// The default view sums seven-day spans: s0 to s6 give 5000 + 3000 + 2000 = 10000 m.
		assertEquals(10000, tab.HashMap_datetime.get(s0).getDistance());
		assertEquals(1500, tab.HashMap_datetime.get(s7).getDistance());
		Gallery bars = (Gallery) main.findViewById(R.id.gallery);
		HistoryColumn newest = (HistoryColumn) bars.getAdapter().getView(bars.getSelectedItemPosition(), null, bars).findViewById(R.id.HistoryColumn);
		// Bars are in km: the newest span's 1500 m shows as 1.5.
		assertEquals(1.5f, newest.data_text, 1e-6);
		// Three distinct days carry records: s0, s6 and s7.
		assertEquals("Used for 3 days", text(main, R.id.text_app_used));
		assertEquals("0.00", text(main, R.id.distance_text));

		// The day view separates s0 from s6: s0 has 8000 m in 1800 + 900 = 2700 s.
		main.findViewById(R.id.text_day).performClick();
		assertEquals(8000, tab.HashMap_datetime.get(s0).getDistance());
		assertEquals(2700, tab.HashMap_datetime.get(s0).getRuntime());
		assertEquals(2000, tab.HashMap_datetime.get(s6).getDistance());
		// The month view keys by yyyy-MM, and all five uid-0 figures fall in January: 5000 + 3000
		// + 2000 + 1000 + 500 = 11500.
		main.findViewById(R.id.text_month).performClick();
		assertEquals(11500, tab.HashMap_datetime.get(s0.substring(0, 7)).getDistance());
	}

	@Test
	public void historyTabUploadsPendingRecordsShowsServerTotalsAndRefillsAnEmptyHistory() throws Exception {
		int uid = signIn();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		// A record whose rid was made on the phone waits for upload. Opening the tab uploads it,
		// and the server's rid 1 replaces the local one.
		db.add(rec("1434000000000", uid, "11", today + " 07:00:00", 5000, 1800, outdoor(50)));
		ActivityController<MainActivity> main = historyTab();
		assertTrue(Utility.isLogin);
		assertEquals(0, db.no_up("" + uid).size());
		String rid = db.select("" + uid).get(0).getRid();
		assertEquals("1", rid);

		main.get().findViewById(R.id.text_day).performClick();
		// With the local copy deleted, resuming the tab fetches the history from the server again,
		// sport data included.
		db.delete_info("" + uid, rid);
		main.pause().resume();
		idle();
		assertEquals(outdoor(50), db.select("" + uid).get(0).getSportData());
		assertEquals("5.00", text(main.get(), R.id.distance_text));
		assertEquals("0:30:00", text(main.get(), R.id.runtime_text));
		// 333 is 5000 / 15, the calories rec() gave the record.
		assertEquals("333", text(main.get(), R.id.calories_text));
		Gallery bars = (Gallery) main.get().findViewById(R.id.gallery);
		View bar = bars.getAdapter().getView(bars.getSelectedItemPosition(), null, bars);
		assertEquals(5f, ((HistoryColumn) bar.findViewById(R.id.HistoryColumn)).data_text, 1e-6);
	}

	@Test
	public void recordsListOfALoggedOutUserGroupsFiltersDeletesAndOpens() {
		new SetupUtil(app).setDeleteRecords();
		db.add(rec("1", 0, "0", "2015-06-07 08:00:00", 6000, 1800, indoor(60)));
		db.add(rec("2", 0, "11", "2015-06-20 08:00:00", 6000, 2160, outdoor(60)));
		db.add(rec("3", 0, "12", "2015-07-01 08:00:00", 2000, 600, "null"));
		db.add(rec("4", 0, "11", "2015-07-02 08:00:00", 3000, 900, "null"));
		HistoryListActivity list = recordsList();
		ListView rows = (ListView) list.findViewById(R.id.listview);
		// Four records make four rows, newest first. A row shows its month's totals only when it
		// is the first row of that month.
		assertEquals(4, rows.getChildCount());
		View first = rows.getChildAt(0);
		assertEquals("2015-07", ((TextView) first.findViewById(R.id.title)).getText().toString());
		// July totals: 2000 + 3000 m = 5.00 km and 600 + 900 s = 0:25:00.
		assertEquals("5.00 km", ((TextView) first.findViewById(R.id.distance_count_text)).getText().toString());
		assertEquals("0:25:00", ((TextView) first.findViewById(R.id.time_count_text)).getText().toString());
		assertEquals("07-02 ", ((TextView) first.findViewById(R.id.datetime)).getText().toString());
		assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.title_linear).getVisibility());
		assertEquals("2015-06", ((TextView) rows.getChildAt(2).findViewById(R.id.title)).getText().toString());
		HistoryListAdapter adapter = (HistoryListAdapter) rows.getAdapter();
		View header = list.getLayoutInflater().inflate(R.layout.listview_item_header, null);
		// Position 1 is the last July row, where the adapter reports header state 2. Configured
		// for position 2, the header shows June: 6000 + 6000 m = 12.00km.
		assertEquals(2, adapter.getPinnedHeaderState(1));
		adapter.configurePinnedHeader(header, 2, 255);
		assertEquals("2015-06", ((TextView) header.findViewById(R.id.header_datetime_text)).getText().toString());
		assertEquals("12.00km", ((TextView) header.findViewById(R.id.header_distance_count_text)).getText().toString());
		drag(list.findViewById(R.id.refresh_view), 100, 0, 100, 400); // a refresh refills the pending rows
		assertEquals("2015-07", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
		assertEquals("5.00 km", ((TextView) rows.getChildAt(0).findViewById(R.id.distance_count_text)).getText().toString());
		assertEquals("2015-06", ((TextView) rows.getChildAt(2).findViewById(R.id.title)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the pull closes

		list.findViewById(R.id.select_sportType_windown_but).performClick();
		// The popup's run entry keeps only type-11 records: rid 2 with 6.00 km and rid 4 with 3.00
		// km.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.run_linear).performClick();
		idle();
		assertEquals(2, rows.getChildCount());
		assertEquals("6.00 km", ((TextView) rows.getChildAt(0).findViewById(R.id.distance_count_text)).getText().toString());
		assertEquals("3.00 km", ((TextView) rows.getChildAt(1).findViewById(R.id.distance_count_text)).getText().toString());
		HistoryItemEntity kept = (HistoryItemEntity) adapter.getItem(1);
		assertEquals("11", kept.getType() + ((HistoryItemEntity) adapter.getItem(0)).getType().substring(2));

		// Pulling up asks for more; with every local record already shown the footer reads Done.
		drag(list.findViewById(R.id.refresh_view), 100, 400, 100, 0);
		assertEquals("Done", text(list, R.id.loadstate_tv));
		// A 280 px leftward swipe scrolls the row's content by exactly the width of its hidden
		// right view, revealing item_right.
		drag(rows, 300, 50, 20, 50);
		assertEquals(((HistoryListView) rows).getRightViewWidth(), rows.getChildAt(0).findViewById(R.id.list_context).getScrollX());
		// Tapping item_right deletes the 6.00 km row from the list and from the table, leaving
		// three uid-0 rows.
		rows.getChildAt(0).findViewById(R.id.item_right).performClick();
		idle();
		assertEquals(1, adapter.getCount());
		assertEquals(3, db.select("0").size());
		// The remaining row is type 11, so it opens the outdoor detail with that record as the
		// "data" extra.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		HistoryItemOutdoorActivity detail = next(list, HistoryItemOutdoorActivity.class);
		assertEquals(kept.getRid(), ((HistoryItemEntity) detail.getIntent().getSerializableExtra("data")).getRid());
	}

	@Test
	public void recordsListOfALoggedInUserLoadsMoreRefreshesAndDeletesOnTheServer() throws Exception {
		int uid = signIn();
		new SetupUtil(app).setDeleteRecords();
		db.add(rec("100", uid, "11", "2015-07-02 08:00:00", 3000, 900, "null"));
		db.add(rec("101", uid, "0", "2015-06-20 08:00:00", 6000, 1800, "null"));
		MainActivity main = historyTab().get();
		// Stores one more record through the tab's task, which runs inline because of the
		// overridden executor.
		fragment(main).new Update_local_data().execute(rec("102", uid, "12", "2015-06-07 08:00:00", 2000, 600, "null"));
		main.findViewById(R.id.data_deail).performClick();
		HistoryListActivity list = next(main, HistoryListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.listview);
		View pull = list.findViewById(R.id.refresh_view);
		// Only two rows show at first; the third appears once the list loads more.
		assertEquals(2, rows.getAdapter().getCount());

		drag(pull, 100, 400, 100, 0);
		assertEquals(3, rows.getAdapter().getCount());
		// Loading more brings in the third record, with rid 3, and the local table then holds all
		// three.
		assertEquals("3", ((HistoryItemEntity) rows.getAdapter().getItem(2)).getRid());
		assertEquals(3, db.select("" + uid).size());

		rows.getChildAt(0).findViewById(R.id.item_right).performClick();
		idle();
		// Deleting a signed-in user's row is confirmed by a "Deleted" toast and also removes it
		// locally.
		assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(2, db.select("" + uid).size());
		// A refresh reads the list again; the deleted row stays gone and rid 2 is now first.
		drag(pull, 100, 0, 100, 400);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("2", ((HistoryItemEntity) rows.getAdapter().getItem(0)).getRid());
	}

	@Test
	public void treadmillRecordShowsItsSummaryChartSplitsAndMilestones() {
		// This model row lets the detail show the treadmill's name, and its speed and incline
		// ranges split at the comma of "0.8-16,0-12".
		new Treadmil_db(app).add("T5", "url", "t5.png", "Runner T5", "Telvatec", "home", "0.8-16,0-12");
		db.add(rec("1", 0, "0", "2015-06-07 08:00:00", 6000, 1800, indoor(60)));
		HistoryListActivity list = recordsList();
		((ListView) list.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		HistoryItemIndoorActivity detail = next(list, HistoryItemIndoorActivity.class);
		assertEquals("Runner T5", text(detail, R.id.treadmill));
		assertEquals("0.8-16", text(detail, R.id.speedrange));
		assertEquals("0-12", text(detail, R.id.inclinerange));
		assertEquals("6.00", text(detail, R.id.distance));
		assertEquals("30:00", text(detail, R.id.timer));
		// 6000 m in 1800 s is 300 s a km, 5'00", and 12.00 km/h. The 15.0 samples give the top
		// speed, and 7200 steps over 30 minutes are 240 a minute.
		assertEquals("5'00\"", text(detail, R.id.pace));
		assertEquals("12.00", text(detail, R.id.speed));
		assertEquals("15.00", text(detail, R.id.maxSpeed));
		assertEquals("400", text(detail, R.id.calories));
		assertEquals("7200", text(detail, R.id.steps));
		assertEquals("240", text(detail, R.id.step_minute));
		// The share button is hidden while nobody is signed in.
		assertEquals(View.GONE, detail.findViewById(R.id.share).getVisibility());
		draws(detail.findViewById(R.id.historyItemIndoorDraw));

		detail.findViewById(R.id.history_item_indoor_speed).performClick();
		idle();
		ListView splits = (ListView) detail.findViewById(R.id.pace_list);
		// One split per km of the 6000 m; the second ends at 2 km after 600 s, shown as 0:10:00.
		assertEquals(6, splits.getAdapter().getCount());
		View second = splits.getAdapter().getView(1, null, splits);
		assertEquals("2", ((TextView) second.findViewById(R.id.distance_text)).getText().toString());
		assertEquals("5'00\"", ((TextView) second.findViewById(R.id.pace_text)).getText().toString());
		assertEquals("0:10:00", ((TextView) second.findViewById(R.id.runtime_text)).getText().toString());
		assertEquals(1, ((ListView) detail.findViewById(R.id.score_list)).getAdapter().getCount());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.score_linear).getVisibility());
	}

	@Test
	public void outdoorRecordDrawsItsTrackOverTheMapWithItsSplits() {
		db.add(rec("1", 0, "11", "2015-06-20 08:00:00", 6000, 2160, outdoor(60)));
		HistoryListActivity list = recordsList();
		((ListView) list.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		HistoryItemOutdoorActivity detail = next(list, HistoryItemOutdoorActivity.class);
		// 2160 s over 6 km is 360 s a km, 6'00", and 10.00 km/h.
		assertEquals("6'00\"", text(detail, R.id.pace));
		assertEquals("10.00", text(detail, R.id.speed));
		assertEquals("15.00", text(detail, R.id.maxSpeed));
		assertEquals("2015-06-20 08:00:00 started Running:", text(detail, R.id.signature));
		HistoryOutdoorSportFragment sport = (HistoryOutdoorSportFragment) detail.getSupportFragmentManager()
				.findFragmentById(R.id.history_item_outdoor_foot);
		// All 60 samples become points; line point 30 lies within 0.001 degrees of 30.0287 north,
		// in line with sample latitudes of 30 + 0.00094 × i.
		assertEquals(60, sport.listPoint.size());
		assertEquals(5, sport.listCircle.size());
		assertEquals(30.0287, sport.LinelatLngs.get(30).latitude, 1e-3);
		draws(detail.findViewById(R.id.drawline_type));
		draws(detail.findViewById(R.id.historyItemOutdoorDraw));

		detail.findViewById(R.id.history_item_outdoor_speed).performClick();
		idle();
		assertEquals(6, ((ListView) detail.findViewById(R.id.pace_list)).getAdapter().getCount());
		assertEquals(1, ((ListView) detail.findViewById(R.id.score_list)).getAdapter().getCount());
	}

	@Test
	public void outdoorChartsLabelEachAltitudeBandAndDrawAShortRecord() {
		// Raises the second field from 40 to 60 on the five 15.0 samples only, so the altitudes
		// span 40 to 60.
		db.add(rec("1", 0, "11", "2015-06-20 08:00:00", 6000, 2160, outdoor(60).replace("[15.0,40,", "[15.0,60,")));
		// Two samples covering 40 m in 15 s: the shortest record the chart has to draw.
		db.add(rec("2", 0, "11", "2015-06-21 08:00:00", 40, 15, "[[10.5,40,150,0,8,30.0,120.0,20],[10.5,40,150,0,15,30.0003,120.0,40]]"));
		HistoryListActivity list = recordsList();
		ListView records = (ListView) list.findViewById(R.id.listview);
		// The list is newest first, so position 0 is the two-sample record of 06-21, drawn just to
		// run through it; position 1 is the 60-sample record whose labels are captured.
		records.performItemClick(null, 0, 0);
		draws(next(list, HistoryItemOutdoorActivity.class).findViewById(R.id.historyItemOutdoorDraw));
		records.performItemClick(null, 1, 0);
		final List<String> texts = new ArrayList<String>();
		next(list, HistoryItemOutdoorActivity.class).findViewById(R.id.historyItemOutdoorDraw)
				.draw(new Canvas(Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888)) {
					// Records every text drawn instead of painting it, so the axis labels can be
					// checked.
					public void drawText(String text, float x, float y, Paint paint) {
						texts.add(text);
					}
				});
		// Labels run in steps of 5 from 30 to 65, around the 40 to 60 altitude range.
		assertTrue(texts.containsAll(Arrays.asList("30", "35", "40", "45", "50", "55", "60", "65")));
	}

	@Test
	public void anOlderRecordOfTwoFieldSamplesOpensWithItsFastestSpeedAndNoTrack() {
		// Two-field samples carry no position. The highest of 100, 110 and 105 shows as 11.00, so
		// the first field is read as tenths.
		db.add(rec("1", 0, "11", "2015-06-20 08:00:00", 3000, 900, "[[100,2],[110,2],[105,2]]"));
		HistoryListActivity list = recordsList();
		((ListView) list.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		HistoryItemOutdoorActivity detail = next(list, HistoryItemOutdoorActivity.class);
		draws(detail.findViewById(R.id.historyItemOutdoorDraw));
		assertEquals("11.00", text(detail, R.id.maxSpeed));
		assertEquals(0, ((HistoryOutdoorSportFragment) detail.getSupportFragmentManager()
				.findFragmentById(R.id.history_item_outdoor_foot)).LinelatLngs.size());
	}

	@Test
	public void aSignedInUserSharesARecordWithItsTextAndLink() throws Exception {
		int uid = signIn();
		db.add(rec("1", uid, "0", "2015-06-07 08:00:00", 6000, 1800, indoor(60)));
		HistoryListActivity list = recordsList();
		((ListView) list.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		FragmentActivity detail = next(list, HistoryItemIndoorActivity.class);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.share).getVisibility());
		detail.findViewById(R.id.share).performClick();
		String rid = db.select("" + uid).get(0).getRid();
		// The link ends in the record's rid as stored after upload.
		assertEquals(Utility.shareUrl + rid, OnekeyShare.shared.get("url"));
		// The text is assembled from the record: 6000 m as 6.0km, 30:00, and the 400 kcal and 7200
		// steps that rec() derived.
		assertEquals("On 2015-06-07 08:00 I started running on the treadmill，Distance 6.0km，time 30:00，burned 400kcal，in all 7200 steps。Keep moving!",
				OnekeyShare.shared.get("text"));
	}

	@Test
	public void achievementsShowTheBestRecordOfEachSportAndOpenIt() throws Exception {
		int uid = signIn();
		String[] types = { "0", "10", "11", "12", "13", "14", "15", "16", "17" };
		String[] pages = { "treadmill", "walk", "running", "cycle", "rollerskating", "swimming", "row", "sking", "mountainnering" };
		for (int i = 0; i < 9; i++) {
			// Each sport gets a farthest record (5000 m in 2000 s) and a fastest one (3000 m in
			// 900 s), all on distinct days.
			db.add(rec("far" + i, uid, types[i], "2015-06-0" + (i + 1) + " 08:00:00", 5000, 2000, "null"));
			db.add(rec("fast" + i, uid, types[i], "2015-07-0" + (i + 1) + " 08:00:00", 3000, 900, "null"));
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The fourth footer button opens the tab that holds the achievements button.
		main.findViewById(R.id.footer_home_rbtn4).performClick();
		idle();
		main.findViewById(R.id.achievement_but).performClick();
		Activity achievements = next(main, com.sollerix.self.AchievementActivity.class);
		// Totals over all 18 records: 9 × 8000 m = 72.00 km, 9 × 2900 s = 7:15:00 and 9 × (333 +
		// 200) = 4797 kcal, over 18 distinct days.
		assertEquals("72.00", text(achievements, R.id.achievement_distance_text));
		assertEquals("km", text(achievements, R.id.achievement_distance_unite));
		assertEquals("7:15:00", text(achievements, R.id.achievement_runtime_text));
		assertEquals("4797", text(achievements, R.id.achievement_calories_text));
		assertEquals("Used for 18 days", text(achievements, R.id.achievement_text_app_used));
		for (int i = 0; i < 9; i++) {
			achievements.findViewById(new int[] { R.id.left_treadmill, R.id.left_walk, R.id.left_running, R.id.left_cycle,
					R.id.left_rollerskating, R.id.left_swimming, R.id.left_row, R.id.left_skiing, R.id.left_mountaineering }[i]).performClick();
			idle();
			String page = "achement_" + pages[i] + "_";
			// For each sport: farthest 5.000 km, longest 2000 s = 33:20, fastest 3000 m in 900 s =
			// 12.00 km/h, and most steps 5000 × 6 / 5 = 6000. The sport name serves as the assert
			// message.
			assertEquals(pages[i], "5.000 ", text(achievements, id(page + "farthestKm")));
			assertEquals(pages[i], "06-0" + (i + 1) + " 08:00", text(achievements, id(page + "farthestKmTime")));
			assertEquals(pages[i], "33:20", text(achievements, id(page + "longest")));
			assertEquals(pages[i], "12.00", text(achievements, id(page + "fastestKmHour")));
			assertEquals(pages[i], "6000", text(achievements, id(page + "maxStep")));
		}
		// An outdoor sport opens the outdoor detail and the treadmill opens the indoor one, each
		// with the record behind the button.
		achievements.findViewById(id("mountainnering_fastestData_but")).performClick();
		HistoryItemOutdoorActivity detail = next(achievements, HistoryItemOutdoorActivity.class);
		assertEquals("fast8", ((HistoryItemEntity) detail.getIntent().getSerializableExtra("data")).getRid());
		achievements.findViewById(R.id.left_treadmill).performClick();
		idle();
		achievements.findViewById(R.id.treadmill_farthesData_but).performClick();
		assertEquals("far0", ((HistoryItemEntity) next(achievements, HistoryItemIndoorActivity.class).getIntent().getSerializableExtra("data")).getRid());
	}

	/** A treadmill run of 5 km in laps of 5'00", 5'20", 4'40", 5'00" and 5'00", a sample every 500 m. */
	static final String LAPS = "[[12,2,160,0,150,500,0],[12,2,160,0,300,1000,0],[11,2,160,0,460,1500,0],[11,2,160,0,620,2000,0],"
			+ "[13,2,160,0,760,2500,0],[13,2,160,0,900,3000,0],[12,2,160,0,1050,3500,0],[12,2,160,0,1200,4000,0],[12,2,160,0,1350,4500,0],[12,2,160,0,1500,5000,0]]";

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void aTreadmillRecordInMilesKeepsItsFiguresWhenRowsAreDrawnAgain() {
		// English units: distances in miles and paces per mile.
		new SetupUtil(app).setEnglishUnit();
		db.add(rec("1", 0, "0", "2015-06-07 08:00:00", 5000, 1500, LAPS));
		db.add(rec("2", 0, "11", "2015-07-02 08:00:00", 3000, 900, "null"));
		HistoryListActivity list = recordsList();
		ListView rows = (ListView) list.findViewById(R.id.listview);
		View header = list.getLayoutInflater().inflate(R.layout.listview_item_header, null);
		((HistoryListAdapter) rows.getAdapter()).configurePinnedHeader(header, 1, 255);
		// Position 1 holds June, the treadmill run: 5000 m is 3.107 mi, shown as 3.11mi.
		assertEquals("3.11mi", text(header, R.id.header_distance_count_text));
		rows.performItemClick(null, 1, 0);
		HistoryItemIndoorActivity detail = next(list, HistoryItemIndoorActivity.class);
		detail.findViewById(R.id.history_item_indoor_speed).performClick();
		idle();
		ListView laps = (ListView) detail.findViewById(R.id.pace_list);
		// Each row is built twice, so any figure that changes when a row is drawn again would show
		// up.
		laps.getAdapter().getView(1, null, laps);
		// Lap 2 took 620 - 300 = 320 s a km; times 1.609 that is 515 s, or 8'34" a mile.
		View second = laps.getAdapter().getView(1, null, laps);
		assertEquals("1", text(second, R.id.distance_text));
		assertEquals("8'34\"", text(second, R.id.pace_text)); // 5'20" a km
		laps.getAdapter().getView(4, null, laps); // scrolled down, then up again
		// Lap 3 took 900 - 620 = 280 s a km, 450.5 s a mile, which is 64 s quicker than lap 2,
		// hence the down arrow and 1'04".
		assertEquals("↓ 1'04\"", text(laps.getAdapter().getView(2, null, laps), R.id.pace_change));
		ListView scores = (ListView) detail.findViewById(R.id.score_list);
		scores.getAdapter().getView(0, null, scores);
		// The score row shows the 5 km total as 3.1 mi.
		assertEquals("3.1", text(scores.getAdapter().getView(0, null, scores), R.id.distance_text));
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void aTreadmillRecordOpensOnAPhoneWritingDecimalCommas() {
		db.add(rec("1", 0, "0", "2015-06-07 08:00:00", 6000, 1800, indoor(60)));
		HistoryListActivity list = recordsList();
		((ListView) list.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		// Under a German locale the distance is written with a decimal comma.
		assertEquals("6,00", text(next(list, HistoryItemIndoorActivity.class), R.id.distance));
	}

	@Test
	public void aRecordSavedWithoutATypeListsOpensAndShares() throws Exception {
		int uid = signIn();
		// This record reaches the server through the save call alone, with no type field.
		new NetConnect(app).sendHttp(Utility.saverecord_url, Arrays.<NameValuePair>asList(new BasicNameValuePair("uid", "" + uid),
				new BasicNameValuePair("username", USER), new BasicNameValuePair("datetime", "2015-06-07 08:00:00"),
				new BasicNameValuePair("distance", "3000"), new BasicNameValuePair("runtime", "900"), new BasicNameValuePair("sportdata", "null")));
		HistoryListActivity list = recordsList();
		ListView rows = (ListView) list.findViewById(R.id.listview);
		assertEquals("3.00 ", text(rows.getChildAt(0), R.id.distance));
		rows.performItemClick(null, 0, 0);
		Activity detail = next(list, HistoryItemOutdoorActivity.class);
		// A record without a type opens the outdoor detail; 3000 m in 900 s is 12.00 km/h.
		assertEquals("12.00", text(detail, R.id.speed));
		detail.findViewById(R.id.share).performClick();
		// As this user's first record on the server, it has rid 1.
		assertEquals(Utility.shareUrl + "1", OnekeyShare.shared.get("url"));
	}

	/**
	 * Looks up view ids by name at run time; getIdentifier returns 0 for a name it does not know.
	 */
	int id(String name) {
		return app.getResources().getIdentifier(name, "id", app.getPackageName());
	}
}

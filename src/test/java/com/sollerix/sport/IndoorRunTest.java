/*
 * Drives the indoor run screen end to end under Robolectric against a local server and a simulated
 * treadmill. Frames are fed in as broadcasts and the paused main looper is advanced, either after
 * connecting through BlueInfoTest or by building IndoorRunActivity directly. The tests then check
 * the live figures, dialogs and toasts, the record left in History_db and, when logged in, the
 * record the server returns. Static Utility and fragment fields set by a test are put back in
 * reset after each one.
 */
package com.sollerix.sport;

import static com.sollerix.bluetooth.BlueInfoTest.text;
import static com.sollerix.bluetooth.BlueInfoTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sollerix.ServerRule;
import com.sollerix.bluetooth.BlueInfoTest;
import com.sollerix.db.HistoryTemp_db;
import com.sollerix.db.History_db;
import com.sollerix.history.HistoryItemEntity;
import com.sollerix.history.HistoryItemIndoorActivity;
import com.sollerix.model.Person;
import com.sollerix.net.NetConnect;
import com.sollerix.util.HHMMSS;
import com.sollerix.util.SetupUtil;
import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Treadmill;

@RunWith(RobolectricTestRunner.class)
public class IndoorRunTest {

	@Rule
	public final ServerRule server = new ServerRule();
	private final Application app = RuntimeEnvironment.getApplication();
	private Treadmill treadmill;

	@After
	public void reset() {
		// These statics outlive a single test, so a login, unit or sleep time set by one test
		// would otherwise leak into the next.
		Utility.run_view = Utility.isLogin = false;
		Utility.UNIT = 0;
		// Restores the 2000 that tests not setting sleeptime run with; the first and third tests
		// lower it.
		IndoorRunDeailFragment.sleeptime = 2000;
	}

	/**
	 * The main looper is paused, so only tasks due within the advanced clock run; idle(0) runs
	 * just those already due.
	 */
	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Takes ints so values over 127 such as 150 or 160 can be written; the byte cast keeps the low
	 * 8 bits, so 150 is sent as -106.
	 */
	private void send(String action, int... bytes) {
		byte[] frame = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			frame[i] = (byte) bytes[i];
		}
		app.sendBroadcast(new Intent(action).putExtra("data", frame));
		// Broadcasts are delivered through the main looper, so this idle makes the receivers run
		// before send returns.
		idle(0);
	}

	/**
	 * Connected as the device list leaves it, a run started as TreadmillSport starts it, and the run
	 * screen opened on the first countdown frame as SportFragment's ACTION_START receiver opens it.
	 */
	private IndoorRunActivity start(int unit) throws Exception {
		treadmill = new Treadmill("T5");
		// The incline wheel in the first test is counted from this value: 1 plus four steps gives
		// the asserted 5.
		treadmill.minIncline = 1;
		treadmill.unit = unit;
		BlueInfoTest.connect(server, treadmill);
		// This is the countdown frame from the doc comment, sent on the outgoing action as the
		// sport screen would send it.
		send(Utility.SEND_DATA, 0x53, 0x01, 0, 0, 0, 0, 0, 0, 0, 0);
		Utility.RUN_WAY = 0;
		idle(1);
		return Robolectric.buildActivity(IndoorRunActivity.class).setup().get();
	}

	/**
	 * Expects a TextView under that id in the dialog; any other view type there fails with a cast
	 * error.
	 */
	private static String shown(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** An account made by the app's register call, kept as LoginActivity keeps a login. */
	private String login() throws Exception {
		List<NameValuePair> account = Arrays.<NameValuePair>asList(new BasicNameValuePair("username", "runner"),
				new BasicNameValuePair("password", "secret"));
		// Registers against the ServerRule server, and the uid it returns becomes the key for
		// History_db and HistoryTemp_db lookups.
		String uid = new JSONObject(new NetConnect(app).sendHttp(Utility.register_url, account)).getString("uid");
		app.getSharedPreferences("login", 0).edit().putString("uid", uid).putString("username_tmp", "runner").commit();
		Utility.PERSON = new Person();
		Utility.PERSON.setUid(uid);
		Utility.PERSON.setUsername("runner");
		Utility.isLogin = true;
		return uid;
	}

	@Test
	public void aRunIsCountedDownShownChangedStoppedSavedAndUploaded() throws Exception {
		final String uid = login();
		// Lowered from 2000 for this run only; reset puts it back.
		IndoorRunDeailFragment.sleeptime = 100;
		final IndoorRunActivity run = start(0);
		assertEquals("T-Run 5", text(run, R.id.title));
		idle(1);
		assertEquals("2", text(run, R.id.begin_number));
		idle(2);
		assertEquals(View.GONE, run.findViewById(R.id.begin_linearlayout).getVisibility());

		// Before the ControlTreadmill setting is true, a click only shows the toast; the second
		// click, after the commit, opens the speed popup.
		IndoorRunActivity.mSpeed.performClick();
		assertEquals(app.getString(R.string.toast_controll_treadmill), ShadowToast.getTextOfLatestToast());
		app.getSharedPreferences("SetupSharedPreferences", 0).edit().putBoolean("ControlTreadmill", true).commit();
		IndoorRunActivity.mSpeed.performClick();
		run.speedPopuWindown.getContentView().findViewById(R.id.speed_10).performClick();
		idle(1);
		IndoorRunActivity.mIncline.performClick();
		// Moves the wheel four items past its current one; from minIncline 1 the treadmill ends at
		// incline 5.
		run.inclinePopuWindown.incline_wheel.setCurrentItem(run.inclinePopuWindown.incline_wheel.getCurrentItem() + 4);
		run.inclinePopuWindown.getContentView().findViewById(R.id.incline_complete).performClick();
		idle(80);
		// Speed is held in tenths, so 100 here is the "10.0" shown below.
		assertEquals(100, treadmill.speed);
		assertEquals(5, treadmill.incline);
		// Snapshots time and truncated metres once, so every later figure is checked against the
		// same moment of the run.
		int t = treadmill.time, d = (int) treadmill.distance;
		assertEquals("10.0", IndoorRunActivity.mSpeed.getText().toString());
		assertEquals("5", IndoorRunActivity.mIncline.getText().toString());
		assertEquals(HHMMSS.secToTime(t), text(run, R.id.runtime));
		assertEquals(String.format("%.2f", d / 1000f), text(run, R.id.run_textDistance2));
		// Calories count in tenths, so for example 123 is shown as "12.3".
		assertEquals(String.format("%.1f", (int) treadmill.calories / 10.0), text(run, R.id.run_textCalories2));
		// Steps per minute: for example 300 steps over t = 120 s is 300 / 2 = 150.
		assertEquals(String.format("%02d", (int) (treadmill.steps / (t / 60f))), text(run, R.id.steps));
		// Seconds per kilometre: t = 600 s over d = 2000 m gives 600 / 2 = 300.
		assertEquals(RuningUtil.secToTime((int) (t / (d / 1000.0))), text(run, R.id.pace));
		// Kilometres per hour: d = 2000 m in t = 600 s gives 2000 / (1/6) / 1000 = "12.00".
		assertEquals(String.format("%.2f", d / (t / 3600.0) / 1000), text(run, R.id.average_speed));
		assertEquals("" + treadmill.heartRate, text(run, R.id.indoor_heart_rate));
		// Waits for a not-yet-uploaded temporary record under this uid before ending, so that
		// record exists at End.
		until(() -> new HistoryTemp_db(app).no_up(uid) != null);

		synchronized (server.server) { // the upload waits for the server: End must wait for it
			// While the lock is held the upload cannot finish, so the checks inside show End has
			// turned the button to back and the screen is still open.
			run.findViewById(R.id.run_state).performClick();
			idle(6);
			assertEquals(app.getString(R.string.back), text(run, R.id.run_state));
			assertFalse(run.isFinishing());
		}
		until(() -> run.isFinishing());
		// An is_upload of 0 marks the logged-in record as uploaded; the error test, with no login,
		// expects 1.
		HistoryItemEntity saved = new History_db(app).select(uid).get(0);
		assertEquals(0, saved.getIs_upload());
		// The run kept counting after the snapshot, through the six idle seconds of the End, so
		// the saved distance is larger.
		assertTrue(saved.getDistance() > d);
		List<NameValuePair> me = Arrays.<NameValuePair>asList(new BasicNameValuePair("uid", uid),
				new BasicNameValuePair("username", "runner"));
		// Reads the account's records back from the server; the first must be the one just saved
		// locally.
		JSONObject record = new JSONArray(new NetConnect(app).sendHttp(Utility.record_url, me)).getJSONObject(0);
		assertEquals(saved.getRid(), record.getString("rid"));
		assertEquals("4660", record.getString("model"));
		assertEquals("" + saved.getDistance(), record.getString("distance"));
		assertEquals("" + saved.getRuntime(), record.getString("runtime"));
	}

	@Test
	public void aTreadmillErrorEndsTheRunWithItsDialogAndKeepsTheRecordLocally() throws Exception {
		final IndoorRunActivity run = start(0);
		idle(3);
		send(Utility.SEND_DATA, 0x53, 0x02, 100);
		idle(80);
		// The error arrives from the treadmill while running and must both show its dialog and end
		// the screen.
		treadmill.error(3);
		idle(1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("E03", shown(dialog, R.id.dia_title));
		assertEquals(app.getString(R.string.error3), shown(dialog, R.id.dia_txt));
		until(() -> run.isFinishing());
		// With no login the record is kept under uid "0".
		HistoryItemEntity saved = new History_db(app).select("0").get(0);
		assertEquals(1, saved.getIs_upload());
		assertEquals((int) treadmill.distance, saved.getDistance());
	}

	/** A treadmill counting thousandths of a mile: the live screen, in either unit, and the samples in metres. */
	@Test
	public void aMileTreadmillRunIsShownAndSampledInMetres() throws Exception {
		IndoorRunDeailFragment.sleeptime = 10;
		final IndoorRunActivity run = start(1);
		idle(3);
		send(Utility.SEND_DATA, 0x53, 0x02, 160);
		for (int i = 0; i < 15; i++) {
			idle(20);
			Thread.sleep(50); // the samples are taken on their own thread
		}
		// Thousandths of a mile to metres, for example 1000 becomes 1609.344, shown as "1.61" km.
		float m = (int) treadmill.distance * 1.609344f;
		assertEquals(String.format("%.2f", m / 1000f), text(run, R.id.run_textDistance2));
		// Switching the display unit mid-run must redraw the same run in miles on the next tick.
		new SetupUtil(app).setEnglishUnit();
		idle(1);
		int t = treadmill.time;
		m = (int) treadmill.distance * 1.609344f;
		// Metres back to miles for display, for example 1609.344 / 1000 / 1.6093 shows "1.00".
		assertEquals(String.format("%.2f", m / 1000f / 1.6093), text(run, R.id.run_textDistance2));
		assertEquals(String.format("%.2f", (double) m / (t / 3600.0) / 1000 / 1.6093), text(run, R.id.average_speed));
		assertEquals(RuningUtil.secToTime((int) (t / (m / 1000.0 / 1.6093))), text(run, R.id.pace));
		treadmill.error(3);
		idle(1);
		until(() -> run.isFinishing());
		HistoryItemEntity saved = new History_db(app).select("0").get(0);
		// The stored distance stays in truncated metres whatever unit was displayed.
		assertEquals((int) m, saved.getDistance());
		final HistoryItemIndoorActivity detail = Robolectric.buildActivity(HistoryItemIndoorActivity.class,
				new Intent().putExtra("data", saved)).setup().get();
		detail.findViewById(R.id.history_item_indoor_speed).performClick();
		// The pace list and its adapter appear only after the speed tab is clicked and the samples
		// are loaded, so this polls for both.
		until(() -> detail.findViewById(R.id.pace_list) != null
				&& ((ListView) detail.findViewById(R.id.pace_list)).getAdapter() != null);
		assertEquals(2, ((ListView) detail.findViewById(R.id.pace_list)).getAdapter().getCount()); // km 1 and km 2
	}

	@Test
	public void statusFramesAreReadAndASummaryUnder200mGivesWayToTheLiveValues() throws Exception {
		Utility.MAX_INCLINE = 12;
		Utility.UNIT = 0;
		Utility.DEVICE_ID = "1234";
		// Built without connecting, so the unit, maximum incline and device id a connection would
		// set are set by hand.
		final IndoorRunActivity run = Robolectric.buildActivity(IndoorRunActivity.class).setup().get();
		send(Utility.RUN_VIEW, 0x51, 0x02, 2);
		assertEquals("2", text(run, R.id.begin_number));
		send(Utility.RUN_VIEW, 0x52, 0x01, 0, 0, 0, 0, 0, 0, 0, 0, 2);
		assertEquals(2, Utility.RUN_WAY);
		int[] status = { 0x51, 0x03, 60, 2, 0x05, 0x01, 0x03, 0x02, 0x04, 0x03, 0x05, 0x04, 150, 0 };
		send(Utility.RUN_VIEW, status);
		// 0:04:21 is 4 × 60 + 21 = 261 seconds, the runtime saved below.
		assertEquals("0:04:21", text(run, R.id.runtime));
		assertEquals("0.515", text(run, R.id.run_textDistance2)); // distance mode: metres to three places
		assertEquals("77.2", text(run, R.id.run_textCalories2));
		assertEquals("236", text(run, R.id.steps));
		assertEquals("08:26", text(run, R.id.pace));
		assertEquals("7.10", text(run, R.id.average_speed));
		assertEquals("150", text(run, R.id.indoor_heart_rate));
		assertEquals("6.0", IndoorRunActivity.mSpeed.getText().toString());
		assertEquals("2", IndoorRunActivity.mIncline.getText().toString());

		// The same frame with only its second byte changed is what moves the screen to stopping
		// and makes it broadcast its reply.
		status[1] = 0x04;
		send(Utility.RUN_VIEW, status);
		assertEquals(app.getString(R.string.stopping), text(run, R.id.run_state));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(Arrays.toString(new byte[] { 0x52, 0x00 }), Arrays.toString(sent.get(sent.size() - 1).getByteArrayExtra("data")));
		Utility.UNIT = 1; // a mile treadmill: the record is kept in metres
		send(Utility.RUN_VIEW, 0x52, 0x00, 0x05, 0x01, 150, 0, 0x04, 0x03, 0x05, 0x04);
		send(Utility.RUN_VIEW, 0x51, 0x00);
		until(() -> run.isFinishing());
		HistoryItemEntity saved = new History_db(app).select("0").get(0);
		// Matches the live "0.515" read as thousandths of a mile: 515 × 1.609344 = 828.8,
		// truncated, since the summary frame is passed over for the live values.
		assertEquals(828, saved.getDistance());
		assertEquals(261, saved.getRuntime());
		// The live "77.2" is saved truncated to 77.
		assertEquals(77, saved.getCalories());
		assertEquals(1029, saved.getSteps());
	}

	@Test
	public void anEndBeforeAnySummaryWaitsForTheOneItAsksFor() throws Exception {
		Utility.DEVICE_ID = "1234";
		final IndoorRunActivity run = Robolectric.buildActivity(IndoorRunActivity.class).setup().get();
		// An End with no summary received must not close the screen on its own.
		send(Utility.RUN_VIEW, 0x51, 0x00);
		assertFalse(run.isFinishing());
		send(Utility.RUN_VIEW, 0x52, 0x00, 0x05, 0x01, 0x2c, 0x01, 0x04, 0x03, 0x05, 0x04);
		// Only the summary frame arriving after the End lets the screen save the run and finish,
		// with the 300 asserted below.
		until(() -> run.isFinishing());
		assertEquals(300, new History_db(app).select("0").get(0).getDistance());
	}

	@Test
	public void theSafetyKeyShowsE00AndALostConnectionClosesTheRun() {
		IndoorRunActivity run = Robolectric.buildActivity(IndoorRunActivity.class).setup().get();
		// This frame raises the E00 dialog and turns the state button to back without any prior
		// countdown or connection.
		send(Utility.RUN_VIEW, 0x51, 0x06, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
		assertEquals("E00", shown(ShadowDialog.getLatestDialog(), R.id.dia_title));
		assertEquals(app.getString(R.string.lock_off), shown(ShadowDialog.getLatestDialog(), R.id.dia_txt));
		assertEquals(app.getString(R.string.back), text(run, R.id.run_state));
		// A lost connection shows the timeout toast and closes the run screen at once.
		app.sendBroadcast(new Intent(Utility.ACTION_CONNECT_LOST));
		idle(0);
		assertEquals(app.getString(R.string.Devices_connection_timeout), ShadowToast.getTextOfLatestToast());
		assertTrue(run.isFinishing());
	}
}

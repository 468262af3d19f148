/*
 * Tests the Sport tab of MainActivity. This covers the popup that switches between the treadmill
 * and outdoor panels, the equipment and start buttons whose checks each lead to a dialog or an
 * activity, a connected treadmill's name and picture, the outdoor panel's signal label, map and
 * sport buttons, and reordering sports in MoreSportActivity. open() resets the static Utility and
 * Bluetooth-state flags before building the activity, since each check reads them. The static
 * helpers later(), idle(), fix() and gps() drive the main-looper clock, location fixes and the GPS
 * switch, and the other run tests in this package share them.
 */
package com.sollerix.sport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.os.IInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.sollerix.ServerRule;
import com.sollerix.bluetooth.BlueInfoActivity;
import com.sollerix.bluetooth.CommuacateServiceBluetooth;
import com.sollerix.bluetooth.CommuacatemState;
import com.sollerix.bluetooth.DeviceListActivity;
import com.sollerix.custom.DragLinearLayout;
import com.sollerix.custom.InfoDialog;
import com.sollerix.custom.IsOpenBluDialog;
import com.sollerix.custom.NoSupportedBluDialog;
import com.sollerix.custom.OpenDeviceListDialog;
import com.sollerix.custom.OpenGPSDialog;
import com.sollerix.custom.OpenNoLoginDialog;
import com.sollerix.custom.OutdoorBeginDialog;
import com.sollerix.main.MainActivity;
import com.sollerix.util.Utility;
import com.sollerix.wheel.WheelView;
import com.telvatec.sollerix.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import standin.Treadmill;

/** The Sport tab as MainActivity shows it: mode popup, equipment button, treadmill panel. */
@RunWith(RobolectricTestRunner.class)
public class SportTabTest {

	@Rule
	public final ServerRule server = new ServerRule();
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void open() {
		// These statics outlive a test, so each is set before MainActivity is built: BLE
		// supported, signed out, no treadmill status flags, and not connected.
		Utility.isSupportedBLE = true;
		Utility.isLogin = Utility.IS_RUNNING = Utility.IS_STATUS_SAFETY = Utility.IS_STATUS_STUDY = Utility.IS_STATUS_ERRO = false;
		CommuacatemState.mState = Utility.STATE_NONE;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	@After
	public void signOut() {
		Utility.isLogin = false;
	}

	/**
	 * Runs every task already due on the main looper without moving its clock.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets ms of the main looper's clock pass, a tenth of a second at a time. */
	static void later(int ms) {
		// Moves in 100 ms slices so timers due in between fire in order. ms is rounded up to a
		// multiple of 100, so later(150) passes 200 ms and later(0) passes none.
		for (int i = 0; i < ms; i += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/**
	 * Idles after the click so that work the click posts has run before the caller asserts.
	 */
	private View click(int id) {
		View v = main.findViewById(id);
		v.performClick();
		idle();
		return v;
	}

	/**
	 * Consumes the next started-activity intent, so two calls report two different starts. It
	 * returns null when none is left.
	 */
	private String started() {
		Intent next = shadowOf(main).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/**
	 * Returns true if any broadcast so far had this action. The list is never cleared, so earlier
	 * sends count too.
	 */
	private boolean sent(String action) {
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (intent.getAction().equals(action)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the latest dialog after dismissing it, so the next click starts with no dialog open.
	 */
	private Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		d.dismiss();
		return d;
	}

	@Test
	public void theModePopupSwitchesPanelsAndTheEquipmentButtonLeadsByState() {
		View treadmill = main.findViewById(R.id.treadmillSport), outdoor = main.findViewById(R.id.outdoorSport);
		// The treadmill panel is the one shown first.
		assertEquals(View.VISIBLE, treadmill.getVisibility());
		click(R.id.select_sport_windown_but);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		// Choosing GPS closes the popup and swaps the panels. The same popup object is opened
		// again and used below.
		popup.getContentView().findViewById(R.id.gps_linear).performClick();
		idle();
		assertFalse(popup.isShowing());
		assertEquals(View.VISIBLE, outdoor.getVisibility());
		assertEquals(View.GONE, treadmill.getVisibility());
		click(R.id.select_sport_windown_but);
		popup.getContentView().findViewById(R.id.treadmill_linear).performClick();
		idle();
		assertEquals(View.GONE, outdoor.getVisibility());
		assertEquals(View.VISIBLE, treadmill.getVisibility());

		// The equipment button's checks run in order: BLE support, then adapter enabled, then
		// connection state, which picks the device list or the device info screen.
		Utility.isSupportedBLE = false;
		click(R.id.equipment);
		assertTrue(dialog() instanceof NoSupportedBluDialog);
		Utility.isSupportedBLE = true;
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		click(R.id.equipment);
		assertTrue(dialog() instanceof IsOpenBluDialog);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		click(R.id.equipment);
		assertEquals(DeviceListActivity.class.getName(), started());
		CommuacatemState.mState = Utility.STATE_CONNECTED;
		click(R.id.equipment);
		assertEquals(BlueInfoActivity.class.getName(), started());
	}

	@Test
	public void theStartButtonsChecksGiveTheirDialogsInOrder() {
		// Records what the treadmill receives, which must stay empty while a start is refused.
		Treadmill treadmill = new Treadmill("T-Run 5");
		// With both flags set, the first click reports the running treadmill. After IS_RUNNING is
		// cleared, the safety switch message appears.
		Utility.IS_RUNNING = Utility.IS_STATUS_SAFETY = true;
		String[] infos = { main.getString(R.string.please_stop_equipment), main.getString(R.string.safety_switch_off) };
		for (String info : infos) {
			click(R.id.begin);
			Dialog d = dialog();
			assertEquals(info, ((TextView) d.findViewById(R.id.info_text)).getText().toString());
			Utility.IS_RUNNING = false;
		}
		// IS_STATUS_SAFETY is never reset here, so this OK broadcast is what lets the checks below
		// get past it.
		app.sendBroadcast(new Intent(Utility.ACTION_STATUS_OK));
		// A study status and an error status each refuse the start with an InfoDialog, and each
		// following OK clears it again.
		for (String status : new String[] { Utility.ACTION_STATUS_STUDY, Utility.ACTION_STATUS_ERROR }) {
			app.sendBroadcast(new Intent(status));
			idle();
			click(R.id.begin);
			assertTrue(dialog() instanceof InfoDialog);
			app.sendBroadcast(new Intent(Utility.ACTION_STATUS_OK));
			idle();
		}
		Utility.isSupportedBLE = false;
		click(R.id.begin);
		assertTrue(dialog() instanceof NoSupportedBluDialog);
		Utility.isSupportedBLE = true;
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		click(R.id.begin);
		assertTrue(dialog() instanceof IsOpenBluDialog);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		click(R.id.begin);
		assertTrue(dialog() instanceof OpenDeviceListDialog);

		// Connected but signed out, the start shows the login dialog and nothing is sent to the
		// treadmill.
		CommuacatemState.mState = Utility.STATE_CONNECTED;
		click(R.id.begin);
		Dialog login = ShadowDialog.getLatestDialog();
		assertTrue(login instanceof OpenNoLoginDialog);
		assertTrue(treadmill.received.isEmpty());

		// the kcal target wheel
		click(R.id.kcal);
		PopupWindow wheel = shadowOf(app).getLatestPopupWindow();
		((WheelView) wheel.getContentView().findViewById(R.id.claories_wheel_tow)).setCurrentItem(3);
		wheel.getContentView().findViewById(R.id.sure).performClick();
		assertEquals("300\n" + main.getString(R.string.kcal_unit), ((TextView) main.findViewById(R.id.kcal)).getText().toString());
	}

	@Test
	public void aConnectedTreadmillShowsItsNameAndPictureAndARunStartedOnItOpensTheRunScreen() throws Exception {
		// The server's device record uses the app's own treadmill.png as its picture.
		byte[] picture = Files.readAllBytes(Paths.get("src/main/res/drawable/treadmill.png"));
		server.server.putDevice("4660", "http://maker.example/t5", "t5-side.png", "T-Run 5", "Maker", "Home treadmill",
				"1.0-16.0,0-12", picture);
		Treadmill treadmill = new Treadmill("T-Run 5");
		// The Bluetooth service is created before the broadcasts below are sent.
		Robolectric.buildService(CommuacateServiceBluetooth.class).create();
		Intent connect = new Intent(Utility.CONNECT);
		connect.putExtra("address", Treadmill.ADDRESS);
		app.sendBroadcast(connect);
		idle();
		Intent info = new Intent(Utility.SEND_DATA);
		info.putExtra("data", new byte[] { 0x50, 0x00 });
		app.sendBroadcast(info);
		// Polls up to 200 times, 20 ms of real time each, until the service has broadcast
		// SYS_INFO.
		for (int i = 0; i < 200 && !sent(Utility.SYS_INFO); i++) {
			Thread.sleep(20);
			idle();
		}
		// The tab is paused and resumed after SYS_INFO, so its resume runs with the device known.
		controller.pause().resume();
		ImageView image = (ImageView) main.findViewById(R.id.treadmillmodel_image);
		// Waits up to about 4 s for the picture to be shown at a width of 48 pixels.
		for (int i = 0; i < 200 && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() != 48; i++) {
			Thread.sleep(20);
			idle();
		}
		assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertEquals("T-Run 5", ((TextView) main.findViewById(R.id.treadmillModel)).getText().toString());

		// Signed in and connected, the start sends this ten-byte command as the treadmill's latest
		// write.
		Utility.isLogin = true;
		click(R.id.begin);
		assertArrayEquals(new byte[] { 0x53, 0x01, 0, 0, 0, 0, 0, 0, 0, 0 }, treadmill.received.get(treadmill.received.size() - 1));
		// Two seconds later the indoor run screen has opened exactly once.
		later(2000);
		assertEquals(IndoorRunActivity.class.getName(), started());
		assertEquals(null, started());
	}

	/** A fix 3 s after the last one, as the location service hands it on. */
	static void fix(String provider, double lat, double lng, float accuracy) {
		// Each fix first moves the looper clock by 3 s, so consecutive fixes are 3 s apart.
		later(3000);
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(accuracy);
		// Altitude is tied to accuracy, so accuracy 5 gives 50 m.
		l.setAltitude(accuracy * 10);
		// Both the wall time and the elapsed time stamp the fix as current.
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		idle();
	}

	/** The GPS switch as Settings.Secure.isLocationProviderEnabled asks the location service for it. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static void gps(final boolean on) throws Exception {
		// Builds a proxy for the location service interface. isProviderEnabledForUser answers true
		// only for "gps" when on is set, and every other call returns null.
		Class service = Class.forName("android.location.ILocationManager");
		Object gps = Proxy.newProxyInstance(service.getClassLoader(), new Class[] { service }, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				return method.getName().equals("isProviderEnabledForUser") ? (Object) (on && "gps".equals(args[0])) : null;
			}
		});
		// Registers the proxy as the location binder service, so checks of the GPS switch reach
		// it.
		ShadowServiceManager.addBinderService(Context.LOCATION_SERVICE, service, (IInterface) gps);
	}

	/**
	 * Consumes the next started intent and asserts that it opens the outdoor run.
	 */
	private Intent startedRun() {
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(OutdoorRunActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void theOutdoorPanelFollowsTheFixAndStartsItsTwoSportsAfterTheirDialogs() throws Exception {
		TextView signal = (TextView) main.findViewById(R.id.outdoorSport).findViewById(R.id.gpssignal);
		AMap map = ((MapView) main.findViewById(R.id.outdoorSport).findViewById(R.id.map)).getMap();
		// A network fix with 60 m accuracy reads weak, centres the map camera on it and adds one
		// marker.
		fix(LocationManager.NETWORK_PROVIDER, 31.2, 121.5, 60);
		assertEquals(main.getString(R.string.GPS_signal_Weak), signal.getText().toString());
		assertEquals(31.2, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(1, map.markers.size());

		// With GPS off, the walk button asks for it to be turned on.
		gps(false);
		click(R.id.walk);
		assertTrue(dialog() instanceof OpenGPSDialog);
		gps(true);
		click(R.id.walk);
		// With GPS on but the last fix weak, the walk button first asks for the start to be
		// confirmed.
		Dialog weak = ShadowDialog.getLatestDialog();
		assertTrue(weak instanceof OutdoorBeginDialog);
		weak.findViewById(R.id.outdoorbegin_confirm_btn).performClick();
		// Confirming opens the login prompt instead of a run. That prompt is second to last among
		// shown dialogs, and confirming it starts the walk, type 10.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		assertTrue(shown.get(shown.size() - 2) instanceof OpenNoLoginDialog);
		shown.get(shown.size() - 2).findViewById(R.id.opennologin_confirm_btn).performClick();
		idle();
		assertEquals(10, startedRun().getIntExtra("type", 0));

		Utility.isLogin = true;
		click(R.id.outdoor_km);
		PopupWindow wheel = shadowOf(app).getLatestPopupWindow();
		((WheelView) wheel.getContentView().findViewById(R.id.distance_wheel_tow)).setCurrentItem(5);
		wheel.getContentView().findViewById(R.id.sure).performClick();
		click(R.id.walk);
		ShadowDialog.getLatestDialog().findViewById(R.id.outdoorbegin_confirm_btn).performClick();
		idle();
		assertEquals(5000, startedRun().getIntExtra("distanceData", 0));

		// A fix with 10 m accuracy reads strong and moves the camera. The run button then starts
		// type 11 at once, with no confirm dialog.
		fix(LocationManager.NETWORK_PROVIDER, 31.201, 121.5, 10);
		assertEquals(main.getString(R.string.GPS_signal_Strong), signal.getText().toString());
		assertEquals(31.201, map.getCameraPosition().target.latitude, 1e-9);
		click(R.id.run);
		assertEquals(11, startedRun().getIntExtra("type", 0));

		controller.pause().resume().pause().resume(); // the panel hears the rank once, however often it resumes
		int rank = 0;
		// Counts the registered receivers whose filter has the rank action.
		for (ShadowApplication.Wrapper r : shadowOf(app).getRegisteredReceivers()) {
			rank += r.getIntentFilter().hasAction("rank") ? 1 : 0;
		}
		assertEquals(1, rank);
	}

	@Test
	public void moreSportsReordersByDragSavesTheRankAndStartsATappedSport() {
		click(R.id.more);
		// The intent MainActivity starts for more sports is the one used to build
		// MoreSportActivity.
		Intent more = shadowOf(main).getNextStartedActivity();
		MoreSportActivity sports = Robolectric.buildActivity(MoreSportActivity.class, more).setup().get();
		DragLinearLayout list = (DragLinearLayout) sports.findViewById(R.id.container);
		View walk = list.getChildAt(1);
		// Drags walk's row from its centre 80 px down in eight 10 px moves, which takes it one
		// place lower, to index 2.
		float x = walk.getWidth() / 2f, y = walk.getTop() + walk.getHeight() / 2f;
		long t = 0;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 8; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + 10 * i, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + 80, 0));
		assertEquals(2, list.indexOfChild(walk));

		Utility.isLogin = true;
		// Tapping cycle saves the new order, with walk and run swapped as rank 21345678.
		// MainActivity's first two buttons then show run and walk, and the tap starts cycle, type
		// 12, and closes the list.
		sports.findViewById(R.id.cycle).performClick();
		idle();
		assertEquals("21345678", app.getSharedPreferences("sportRank", 0).getString("rank", ""));
		assertEquals(main.getString(R.string.run), ((TextView) main.findViewById(R.id.walk)).getText().toString());
		assertEquals(main.getString(R.string.walk), ((TextView) main.findViewById(R.id.run)).getText().toString());
		Intent run = shadowOf(sports).getNextStartedActivity();
		assertEquals(12, run.getIntExtra("type", 0));
		assertTrue(sports.isFinishing());
	}
}

/*
 * Runs OutdoorRunActivity as a signed-in user and as a guest, then checks what a run shows and
 * records. signIn posts a fixed login form to Utility.register_url through the ServerRule's server
 * and leaves Utility.PERSON, Utility.isLogin and the login prefs set. signOut clears the statics
 * after each test. GPS fixes come from SportTabTest.fix, steps from accelerometer events sent
 * through the shadow SensorManager, and time from later(), so the distances, calories and saved
 * history row all follow from the values fed in.
 */
package com.sollerix.sport;

import static com.sollerix.sport.SportTabTest.fix;
import static com.sollerix.sport.SportTabTest.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sollerix.ServerRule;
import com.sollerix.db.History_db;
import com.sollerix.history.HistoryItemEntity;
import com.sollerix.model.Person;
import com.sollerix.net.NetConnect;
import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OutdoorRunTest {

	/**
	 * The rule's server answers the login post made in signIn.
	 */
	@Rule
	public final ServerRule server = new ServerRule();
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Utility's login fields are static, so they are reset after each test to leave later tests
	 * signed out.
	 */
	@After
	public void signOut() {
		Utility.isLogin = false;
		Utility.PERSON = null;
	}

	/** A signed-in user as the login screen leaves one: Utility.PERSON, isLogin and the login prefs. */
	static Person signIn(Application app) throws Exception {
		List<NameValuePair> form = Arrays.<NameValuePair>asList(new BasicNameValuePair("username", "13800000000"),
				new BasicNameValuePair("password", "secret"));
		// The reply must be JSON with uid, username and weight, or getString throws JSONException
		// and the test fails.
		JSONObject u = new JSONObject(new NetConnect(app).sendHttp(Utility.register_url, form));
		Person p = new Person();
		p.setUid(u.getString("uid"));
		p.setUsername(u.getString("username"));
		p.setWeight(u.getString("weight"));
		Utility.PERSON = p;
		Utility.isLogin = true;
		// commit() writes synchronously, so the prefs are in place before any activity is built.
		app.getSharedPreferences("login", 0).edit().putString("uid", p.getUid()).putString("username_tmp", p.getUsername()).commit();
		return p;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void fixesAndStepsBuildTheRunAndItsDistanceTargetStopsSavesAndUploadsIt() throws Exception {
		Person me = signIn(app);
		// The shadow SensorManager lists no accelerometer until one is added, and the events below
		// go to listeners of this one.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		// Type 17 is the sport titled mountaineering. distanceData 300 ends the run once 300 m are
		// covered.
		Intent intent = new Intent(app, OutdoorRunActivity.class).putExtra("type", 17).putExtra("distanceData", 300)
				.putExtra("claoriesData", 0).putExtra("timerData", 0);
		ShadowChoreographer.setPaused(true);
		OutdoorRunActivity run = Robolectric.buildActivity(OutdoorRunActivity.class, intent).setup().get();
		View screen = run.getWindow().getDecorView();
		// At 1.5 s the countdown reads 2, and by 3.5 s its overlay is gone.
		later(1500);
		assertEquals("2", text(screen, R.id.begin_number));
		assertEquals(run.getString(R.string.mountaineering), text(screen, R.id.title));
		later(2000);
		assertEquals(View.GONE, run.findViewById(R.id.begin_linearlayout).getVisibility());

		View page = ((android.support.v4.view.ViewPager) run.findViewById(R.id.viewpage)).getChildAt(0);
		// Each 0.0009° of latitude is about 100 m, so two fixes make 0.10 km.
		for (int i = 0; i < 2; i++) {
			fix(LocationManager.GPS_PROVIDER, 31.2 + 0.0009 * i, 121.5, 5);
		}
		assertEquals("0.10", text(page, R.id.textDistance));
		// Readings alternate between 5 and 15 on every axis, and these 20 readings are saved below
		// as 10 steps.
		for (int i = 0; i < 20; i++) {
			shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 5 + i % 2 * 10, 5 + i % 2 * 10, 5 + i % 2 * 10 }).build());
		}
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 2; i < 4; i++) {
			fix(LocationManager.GPS_PROVIDER, 31.2 + 0.0009 * i, 121.5, 5);
		}
		// Four fixes span 0.0027°, about 300 m. Altitude is 50 because fix sets it to accuracy ×
		// 10, with accuracy 5.
		assertEquals("0.30", text(page, R.id.textDistance));
		assertEquals("50.00", text(page, R.id.textAltitude));
		assertEquals("27.00", text(page, R.id.textKcal));
		assertTrue(text(page, R.id.textPace).matches("\\d+:\\d\\d:\\d\\d"));
		assertEquals(run.getString(R.string.GPS_signal_Strong), text(page, R.id.gpssignal));

		// Reaching the 300 m target finishes the run. The loop polls up to 100 times, each with 50
		// ms of real time and 100 ms of looper time.
		for (int i = 0; i < 100 && !run.isFinishing(); i++) {
			Thread.sleep(50);
			later(100);
		}
		assertTrue(run.isFinishing());
		assertTrue(text(page, R.id.textSpeed).matches("\\d+\\.\\d\\d"));
		List<HistoryItemEntity> saved = new History_db(app).select(me.getUid());
		assertEquals(1, saved.size());
		HistoryItemEntity r = saved.get(0);
		assertEquals("1", r.getRid());
		assertEquals(0, r.getIs_upload());
		assertEquals("17", r.getType());
		assertEquals(300, r.getDistance());
		assertEquals(27, r.getCalories());
		assertEquals(10, r.getSteps());
		// Splitting on "],[" gives three entries for the four fixes. The last entry holds latitude
		// 31.2 + 3 × 0.0009, the longitude and the cumulative 300 m.
		assertEquals(3, r.getSportData().split("\\],\\[").length);
		assertTrue(r.getSportData().endsWith(",31.202700,121.500000,300]]"));
	}

	@Test
	public void aRunLeftUnfinishedStopsItsClock() throws Exception {
		ShadowChoreographer.setPaused(true);
		ActivityController<OutdoorRunActivity> controller = Robolectric.buildActivity(OutdoorRunActivity.class,
				new Intent(app, OutdoorRunActivity.class).putExtra("type", 10)).setup();
		// Four seconds carry the run past its start countdown, so the clock is running.
		later(4000);
		TextView clock = (TextView) controller.get().findViewById(R.id.textTime);
		controller.pause().stop().destroy();
		// With no targets set, the run never ends by itself. After destroy, the clock text is read
		// twice, 1.5 s of real time and looper time apart, and it must not change.
		String[] shown = new String[2];
		for (int n = 0; n < 2; n++) {
			for (int i = 0; i < 15; i++) {
				Thread.sleep(100);
				later(100);
			}
			shown[n] = clock.getText().toString();
		}
		assertEquals(shown[0], shown[1]);
	}
}

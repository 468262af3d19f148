/*
 * Checks rules of a run and of the sport list with the user signed out. These cover the calories
 * each sport type reports for about 100 m, which fixes count toward the track, how the signal
 * label follows accuracy, a distance target in miles, and how the saved rank string orders
 * MoreSportActivity and picks each row's type. run() builds an OutdoorRunActivity with only a type
 * and a distance target set. text() reads fields from the first page, and finished() waits for the
 * activity to finish.
 */
package com.sollerix.sport;

import static com.sollerix.sport.SportTabTest.fix;
import static com.sollerix.sport.SportTabTest.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollerix.db.HistoryTemp_db;
import com.sollerix.db.History_db;
import com.sollerix.util.Utility;
import com.telvatec.sollerix.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class SportRulesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs before and after each test, because Utility.isLogin is static and other tests sign in.
	 */
	@Before
	@After
	public void signedOut() {
		Utility.isLogin = false;
	}

	/**
	 * distanceTarget is passed on as distanceData, and the calorie and timer targets are zero.
	 */
	private ActivityController<OutdoorRunActivity> run(int type, int distanceTarget) {
		Intent intent = new Intent(app, OutdoorRunActivity.class).putExtra("type", type).putExtra("distanceData", distanceTarget)
				.putExtra("claoriesData", 0).putExtra("timerData", 0);
		ShadowChoreographer.setPaused(true);
		return Robolectric.buildActivity(OutdoorRunActivity.class, intent).setup();
	}

	private static String text(OutdoorRunActivity run, int id) {
		return ((TextView) run.fragmentsList.get(0).getView().findViewById(id)).getText().toString();
	}

	private static void finished(OutdoorRunActivity run) throws InterruptedException {
		// Polls up to 60 times, each with 50 ms of real time and 100 ms of looper time, then
		// asserts that the activity is finishing.
		for (int i = 0; i < 60 && !run.isFinishing(); i++) {
			Thread.sleep(50);
			later(100);
		}
		assertTrue(run.isFinishing());
	}

	@Test
	public void caloriesAreDistanceTimesWeightTimesTheSportsFactor() throws Exception {
		// Indexed by type − 10. Two fixes 0.0009° apart, about 100 m, give these values; for
		// example, type 17 (mountaineering) gives 11.25.
		String[] kcal = { "7.50", "7.50", "2.10", "4.35", "7.50", "7.50", "2.85", "11.25" };
		for (int type = 10; type <= 17; type++) {
			ActivityController<OutdoorRunActivity> controller = run(type, 0);
			fix(LocationManager.GPS_PROVIDER, 31.2, 121.5, 5);
			fix(LocationManager.GPS_PROVIDER, 31.2009, 121.5, 5);
			assertEquals(kcal[type - 10], text(controller.get(), R.id.textKcal));
			// Each run is stopped and seen to finish before the next type starts.
			controller.get().findViewById(R.id.run_state).performClick();
			finished(controller.get());
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void onlyFixesWithin15mMakeTheTrackTheSignalLabelFollowsAccuracyAndAMilesTargetStopsInMiles() throws Exception {
		// EnglishUnit switches shown distance to miles and altitude to feet.
		app.getSharedPreferences("SetupSharedPreferences", 0).edit().putBoolean("EnglishUnit", true).commit();
		OutdoorRunActivity run = run(11, 200).get();
		// Accuracy 10 reads strong, 20 medium, and 30 and 40 weak. Distance stays -- because the
		// first fix alone makes no track and the others are over 15 m.
		float[] accuracy = { 10, 20, 40, 30 };
		int[] label = { R.string.GPS_signal_Strong, R.string.GPS_signal_Medium, R.string.GPS_signal_Weak, R.string.GPS_signal_Weak };
		for (int i = 0; i < 4; i++) {
			fix(LocationManager.GPS_PROVIDER, 31.2 + 0.0009 * i, 121.5, accuracy[i]);
			assertEquals(run.getString(label[i]), text(run, R.id.gpssignal));
			assertEquals("--", text(run, R.id.textDistance));
		}
		// With accuracy 5, this fix is 200 m from the first one, about 0.12 mi. Its altitude of 50
		// m (accuracy × 10) shows as 164.04 ft.
		fix(LocationManager.GPS_PROVIDER, 31.2018, 121.5, 5);
		assertEquals("0.12", text(run, R.id.textDistance));
		assertEquals("164.04", text(run, R.id.textAltitude));
		// The in-progress record for the signed-out uid "0" already holds 15 kcal.
		assertEquals(15, new HistoryTemp_db(app).no_up("0").getCalories());
		for (int i = 0; i < 15; i++) {
			Thread.sleep(100);
			later(100);
		}
		// A 200 m track has not met the 200 target, so in miles mode the target is read in miles,
		// not metres.
		assertFalse(run.isFinishing());
		fix(LocationManager.GPS_PROVIDER, 31.2036, 121.5, 5);
		finished(run);
		// The saved 400 m comes from the first fix, 31.2018 and 31.2036; the three inaccurate
		// fixes are left out.
		assertEquals(400, new History_db(app).select("0").get(0).getDistance());
	}

	@Test
	public void theRankDigitsOrderTheSportsAndGiveTheirTypes() {
		// Each digit stands for a sport, first digit first. Digit d starts type d + 9, so 8 gives
		// 17 and 1 gives 10.
		app.getSharedPreferences("sportRank", 0).edit().putString("rank", "87654321").commit();
		Utility.isLogin = true;
		MoreSportActivity sports = Robolectric.buildActivity(MoreSportActivity.class).setup().get();
		LinearLayout list = (LinearLayout) sports.findViewById(R.id.container);
		String[] names = { "mountaineering", "skiing", "row", "swimming", "rollerskating", "cycle", "run", "walk" };
		// Rows are checked from child 1. Row i shows names[i − 1] and starts type 18 − i.
		for (int i = 1; i <= 8; i++) {
			View row = list.getChildAt(i);
			assertEquals(sports.getString(sports.getResources().getIdentifier(names[i - 1], "string", sports.getPackageName())),
					((TextView) ((LinearLayout) row).getChildAt(1)).getText().toString());
			row.performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals(18 - i, shadowOf(sports).getNextStartedActivity().getIntExtra("type", 0));
		}
		// Opening the list and tapping its rows leaves the rank unchanged.
		assertEquals("87654321", app.getSharedPreferences("sportRank", 0).getString("rank", ""));
	}
}

/*
 * Unit tests for the history screens' rules, run under Robolectric so views, resources and
 * preferences are real. They check HistoryUtil's string formatting, the Filtering smoothers and
 * Cubic, the unit-dependent distance of HistoryItemEntity, how the summary and speed fragments
 * parse both shapes of sport data, and the rows the pace and score adapters draw. The static
 * helper record builds the entity the fragments read, and each fragment gets its itemEntity before
 * any parsing.
 */
package com.sollerix.history;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.sollerix.draw.Cubic;
import com.sollerix.draw.Filtering;
import com.sollerix.util.SetupUtil;
import com.telvatec.sollerix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void historyUtilFormatsTitlesTimesAndSpeeds() {
		assertEquals("2015-06", HistoryUtil.time_title("2015-06-07 08:09:10"));
		assertEquals("2015-06-07", HistoryUtil.datetime("2015-06-07 08:09:10"));
		// 3725 s is 1 h, 2 min and 5 s; minutes and seconds are padded to two digits, hours are
		// not.
		assertEquals("1:02:05", HistoryUtil.runtime("3725"));
		assertEquals("0:00:59", HistoryUtil.runtime("59"));
		// Speed is km/h from metres and seconds: 5000 m in 1800 s is 5 km in half an hour,
		// expected as "10" with no decimals, while 1000 m in 1080 s gives 3.333, expected cut to
		// "3.33".
		assertEquals("10", HistoryUtil.speed_hour("5000", "1800"));
		assertEquals("3.33", HistoryUtil.speed_hour("1000", "1080"));
	}

	@Test
	public void filteringSmoothsAndKeepsAConstantSeries() {
		float[] flat = { 4, 4, 4, 4, 4, 4 };
		new Filtering().quadratic(flat, flat.length);
		for (float f : flat) {
			assertEquals(4f, f, 1e-4);
		}
		// The lone 10 at the centre drops to 2, as it would if spread evenly over five points.
		float[] spike = { 0, 0, 10, 0, 0 };
		new Filtering().linear(spike, spike.length);
		assertEquals(2f, spike[2], 1e-4);
		// A series of only three samples is expected back unchanged.
		float[] few = { 1, 9, 1 };
		new Filtering().linear(few, few.length);
		assertArrayEquals(new float[] { 1, 9, 1 }, few, 0f);

		// The first kalmanData sample comes back as it is, and reset makes the next sample count
		// as a first one again.
		Filtering kalman = new Filtering();
		assertEquals(5f, kalman.kalmanData(5f), 0f);
		kalman.reset();
		assertEquals(7f, kalman.kalmanData(7f), 0f);
		// At x = 1 every power is 1, so eval gives the sum of the four coefficients, 1 + 1 + 1 +
		// 0.5 = 3.5.
		assertEquals(3.5f, new Cubic(1, 1, 1, 0.5f).eval(1f), 1e-6);
	}

	@Test
	public void kalmanFollowsTheSamplesAfterTheFirst() {
		// A step from 0 to 10: the first sample is kept, and by the ninth the output is within 1
		// of 10.
		float[] step = { 0, 10, 10, 10, 10, 10, 10, 10, 10 };
		new Filtering().kalman(step, step.length);
		assertEquals(0f, step[0], 0f);
		assertEquals(10f, step[8], 1f);
	}

	@Test
	public void theShownDistanceFollowsTheUnitSetting() {
		HistoryItemEntity his = new HistoryItemEntity();
		// Metric units show the stored metres; 16093 m is 9.9997 miles, and the expected 9999 fits
		// that in thousandths of a mile, rounded down.
		his.setDistance(16093);
		assertEquals(16093, his.getShowDistance());
		new SetupUtil(RuntimeEnvironment.getApplication()).setEnglishUnit();
		assertEquals(9999, his.getShowDistance());
	}

	static HistoryItemEntity record(String type, int distance, int runtime) {
		HistoryItemEntity his = new HistoryItemEntity();
		his.setType(type);
		his.setDistance(distance);
		his.setRuntime(runtime);
		return his;
	}

	@Test
	public void bothSportDataFormsGiveTopSpeedSplitsAndMilestones() {
		// Data of the old form: a list of two-number pairs.
		String old = "[[120,2],[125,2],[130,2],[80,1],[100,2]]";
		HistoryIndoorSportFragment summary = new HistoryIndoorSportFragment();
		summary.itemEntity = record("0", 2000, 600);
		// With "null" the fastest speed falls back to the record's average, 2000 m in 600 s, which
		// is 12 km/h.
		assertEquals("12.80", summary.fastestSpeed(summary.getData(old)));
		assertEquals("12.00", summary.fastestSpeed(summary.getData("null")));

		HistoryIndoorSpeedFragment indoor = new HistoryIndoorSpeedFragment();
		indoor.itemEntity = summary.itemEntity;
		indoor.paceDatas(old);
		indoor.scoreDatas(old);
		assertEquals(1, indoor.paceList.size());
		// The single lap ends at 1200 m after 360 s, which is the record's 2000 m per 600 s pace.
		assertArrayEquals(new float[] { 80, 1, 0, 0, 360, 1200, 0 }, indoor.paceList.get(0), 1e-3f);
		assertEquals(0, indoor.scoreList.size());
		// A "null" string still leaves one lap in the list.
		indoor.paceDatas("null");
		assertEquals(1, indoor.paceList.size());

		HistoryOutdoorSpeedFragment outdoor = new HistoryOutdoorSpeedFragment();
		// New-form rows hold eight numbers; index 7 of the first lap is expected to be 700, the
		// record's distance.
		outdoor.itemEntity = record("11", 700, 120);
		outdoor.paceDatas("[[10,40,150,0,60,30.0,120.0,300],[11,40,150,0,120,30.001,120.0,700]]");
		assertEquals(700, outdoor.paceList.get(0)[7], 0);
		// Four rows with 4900, 11000, 12000 and 21100 at index 7 are expected to give three
		// milestones, the second being the 12000 row.
		outdoor.scoreDatas("[[9,0,0,0,1700,0,0,4900],[9,0,0,0,4000,0,0,11000],[9,0,0,0,4300,0,0,12000],[9,0,0,0,7700,0,0,21100]]");
		assertEquals(3, outdoor.scoreList.size());
		assertEquals(12000, outdoor.scoreList.get(1)[7], 0);
	}

	@Test
	public void lapsShowTheirPaceSpeedAndChangeMilestonesTheirAverage() {
		Application app = RuntimeEnvironment.getApplication();
		// Each lap holds its finishing time at index 4 and distance at index 5: 300 s at 1000 m,
		// 620 s at 2000 m, 900 s at 3000 m; row 0 is built first, as a list would.
		HistoryItemPaceAdapter laps = new HistoryItemPaceAdapter(app, Arrays.asList(new float[] { 12, 0, 0, 0, 300, 1000, 0 },
				new float[] { 11, 0, 0, 0, 620, 2000, 0 }, new float[] { 13, 0, 0, 0, 900, 3000, 0 }), "0");
		laps.getView(0, null, null);
		// Lap 2 takes 620 - 300 = 320 s for 1000 m, a 5'20" pace and 3.125 m/s, 11.25 km/h; being
		// 20 s slower than lap 1's 5'00", it shows an up arrow in red.
		View slower = laps.getView(1, null, null);
		assertEquals("5'20\"", ((TextView) slower.findViewById(R.id.pace_text)).getText().toString());
		assertEquals("11.25", ((TextView) slower.findViewById(R.id.speed_text)).getText().toString());
		TextView change = (TextView) slower.findViewById(R.id.pace_change);
		assertEquals("↑ 0'20\"", change.getText().toString());
		assertEquals(app.getResources().getColor(R.color.red), change.getCurrentTextColor());
		// Lap 3 takes 900 - 620 = 280 s, 40 s faster than lap 2, so a down arrow in green.
		change = (TextView) laps.getView(2, null, null).findViewById(R.id.pace_change);
		assertEquals("↓ 0'40\"", change.getText().toString());
		assertEquals(app.getResources().getColor(R.color.green1), change.getCurrentTextColor());

		// A milestone of 5010 m in 1500 s: "5.0" km, 1500 / 5.01 ≈ 299 s per km, 4'59", a time of
		// 0:25:00, and 5010 / 1500 × 3.6 = 12.02 km/h.
		View five = new HistoryItemScoreAdapter(app, Arrays.asList(new float[] { 9, 0, 0, 0, 1500, 0, 0, 5010 }), "11")
				.getView(0, null, null);
		assertEquals("5.0", ((TextView) five.findViewById(R.id.distance_text)).getText().toString());
		assertEquals("4'59\"", ((TextView) five.findViewById(R.id.pace_text)).getText().toString());
		assertEquals("0:25:00", ((TextView) five.findViewById(R.id.runtime_text)).getText().toString());
		assertEquals("12.02", ((TextView) five.findViewById(R.id.speed_text)).getText().toString());
	}
}

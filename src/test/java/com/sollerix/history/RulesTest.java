package com.sollerix.history;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sollerix.draw.Cubic;
import com.sollerix.draw.Filtering;
import com.sollerix.util.SetupUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void historyUtilFormatsTitlesTimesAndSpeeds() {
		assertEquals("2015-06", HistoryUtil.time_title("2015-06-07 08:09:10"));
		assertEquals("2015-06-07", HistoryUtil.datetime("2015-06-07 08:09:10"));
		assertEquals("1:02:05", HistoryUtil.runtime("3725"));
		assertEquals("0:00:59", HistoryUtil.runtime("59"));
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
		float[] spike = { 0, 0, 10, 0, 0 };
		new Filtering().linear(spike, spike.length);
		assertEquals(2f, spike[2], 1e-4);
		float[] few = { 1, 9, 1 };
		new Filtering().linear(few, few.length);
		assertArrayEquals(new float[] { 1, 9, 1 }, few, 0f);

		Filtering kalman = new Filtering();
		assertEquals(5f, kalman.kalmanData(5f), 0f);
		kalman.reset();
		assertEquals(7f, kalman.kalmanData(7f), 0f);
		assertEquals(3.5f, new Cubic(1, 1, 1, 0.5f).eval(1f), 1e-6);
	}

	@Test
	public void theShownDistanceFollowsTheUnitSetting() {
		HistoryItemEntity his = new HistoryItemEntity();
		his.setDistance(16093);
		assertEquals(16093, his.getShowDistance());
		new SetupUtil(RuntimeEnvironment.getApplication()).setEnglishUnit();
		assertEquals(9999, his.getShowDistance());
	}
}

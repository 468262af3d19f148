/*
 * Checks the local tables. History_db keeps finished records and HistoryTemp_db keeps the latest
 * snapshot of a run. HistorySum_db keeps per-user totals and Treadmil_db keeps treadmill models.
 * Records come from record(), which fills every column with fixed values so that only the
 * arguments vary between rows. Each test writes rows through the tables' own methods and asserts
 * what their queries return, including duplicates, replacements and users with no rows.
 */
package com.sollerix.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sollerix.history.HistoryItemEntity;
import com.sollerix.model.ThreadmilModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Builds a complete row; every record gets the same two-sample sport data and an upload flag
	 * of 1.
	 */
	static HistoryItemEntity record(String rid, int uid, String type, String datetime, int distance, int runtime,
			int calories, int steps) {
		HistoryItemEntity his = new HistoryItemEntity();
		his.setRid(rid);
		his.setUid(uid);
		his.setMid(0);
		his.setModel("0");
		his.setRuntime(runtime);
		his.setCalories(calories);
		his.setScore("0");
		his.setDatetime(datetime);
		his.setType(type);
		his.setSerial("0");
		his.setDistance(distance);
		his.setSteps(steps);
		his.setSportData("[[1,2],[3,4]]");
		his.setIs_upload(1);
		return his;
	}

	@Test
	public void aRunIsSavedListedUploadedAndNotAddedTwice() {
		History_db db = new History_db(context);
		db.add(record("100", 7, "11", "2015-06-07 08:09:10", 5000, 1800, 300, 6000));
		db.add(record("101", 7, "0", "2015-06-08 09:00:00", 3000, 1200, 200, 4000));
		// Same rid and datetime as the first add: the table keeps one row, so the user has two
		// records, not three.
		db.add(record("100", 7, "11", "2015-06-07 08:09:10", 5000, 1800, 300, 6000));

		List<HistoryItemEntity> all = db.select("7");
		assertEquals(2, all.size());
		// select() lists newest first, so the 06-08 record comes before the 06-07 one.
		assertEquals("2015-06-08 09:00:00", all.get(0).getDatetime());
		assertEquals(5000, all.get(1).getDistance());
		assertEquals("[[1,2],[3,4]]", all.get(1).getSportData());
		assertEquals(2, db.no_up("7").size());

		// update_info finds the user's row by its datetime and gives it rid 555; that row then
		// leaves the no_up list, leaving only rid 100 pending.
		db.update_info("555", "7", "2015-06-08 09:00:00");
		List<HistoryItemEntity> pending = db.no_up("7");
		assertEquals(1, pending.size());
		assertEquals("100", pending.get(0).getRid());
		assertEquals("555", db.select("7").get(0).getRid());
		// Rows are kept per user: uid 8 has none.
		assertEquals(0, db.select("8").size());
	}

	@Test
	public void queriesGiveWhatTheirRowsHold() {
		History_db db = new History_db(context);
		db.add(record("1", 3, "11", "2015-06-07 08:00:00", 5000, 1800, 300, 6000));
		db.add(record("2", 3, "11", "2015-06-20 08:00:00", 8000, 4000, 500, 9000));
		db.add(record("3", 3, "10", "2015-07-01 08:00:00", 2000, 1500, 100, 3000));
		db.add(record("4", 3, "11", "2015-07-02 08:00:00", 3000, 600, 150, 2000));

		List<HistoryItemEntity> runs = db.HistoryTypeList("11", "3", new ArrayList<HistoryItemEntity>());
		// Type 11 matches three of the four rows, while "-1" matches all four.
		assertEquals(3, runs.size());
		assertEquals("2015-06", runs.get(0).getmTitle());
		assertEquals(4, db.HistoryTypeList("-1", "3", new ArrayList<HistoryItemEntity>()).size());

		// June across all types: 5000 + 8000 = 13000 m over 1800 + 4000 = 5800 s. July for type 11
		// counts only rid 4, since rid 3 is type 10.
		HistoryItemEntity june = db.distanceSum_timeSum("3", "2015-06", "-1");
		assertEquals(13000, june.getDistance());
		assertEquals(5800, june.getRuntime());
		assertEquals(3000, db.distanceSum_timeSum("3", "2015-07", "11").getDistance());

		// Rid 2 leads type 11 on distance, runtime, calories and steps. Fastest goes by distance
		// over time: rid 4 at 3000 / 600 = 5 m/s beats rid 1 at 2.8 and rid 2 at 2.0.
		assertEquals("2", db.getFarthesItemEntity("11", "3").getRid());
		assertEquals("2", db.getLongestItemEntity("11", "3").getRid());
		assertEquals("2", db.getCalorieItemEntity("11", "3").getRid());
		assertEquals("2", db.getStepItemEntity("11", "3").getRid());
		assertEquals("4", db.getFastestItemEntity("11", "3").getRid());
		// There are no type-12 rows, so the best-of query returns null.
		assertNull(db.getFarthesItemEntity("12", "3"));
		assertEquals(4, db.count("3"));

		// delete_info takes the uid, then the rid; here both are "3".
		db.delete_info("3", "3");
		assertEquals(3, db.count("3"));
	}

	@Test
	public void theSnapshotOfARunIsKeptOncePerUserAndHandedBack() {
		HistoryTemp_db temp = new HistoryTemp_db(context);
		// Two snapshots of the same run for uid 0: the second replaces the first, so no_up returns
		// 400 m and 120 s.
		temp.add(record("1", 0, "0", "2015-06-07 08:00:00", 150, 60, 5, 100));
		temp.add(record("1", 0, "0", "2015-06-07 08:00:00", 400, 120, 12, 300));
		temp.add(record("1", 9, "11", "2015-06-07 09:00:00", 900, 300, 30, 800));

		HistoryItemEntity snapshot = temp.no_up("0");
		assertEquals(400, snapshot.getDistance());
		assertEquals(120, snapshot.getRuntime());
		assertEquals(900, temp.no_up("9").getDistance());

		// Clearing uid 0's snapshot leaves uid 9's untouched.
		temp.update_info("0");
		assertNull(temp.no_up("0"));
		assertEquals(900, temp.no_up("9").getDistance());
	}

	@Test
	public void totalsAndTreadmillModelsAreKept() {
		HistorySum_db sums = new HistorySum_db(context);
		// A second add for uid 5 replaces the totals instead of adding to them: 15000, not 27000.
		sums.add("12000", "800", "3600", "5");
		sums.add("15000", "900", "4000", "5");
		HistoryItemEntity total = sums.distanceSum_caloriesSum_runtimeSum("5");
		assertEquals(15000, total.getDistance());
		assertEquals(900, total.getCalories());
		assertEquals(4000, total.getRuntime());
		// A user without totals still gets an entity, with a distance of 0.
		assertEquals(0, sums.distanceSum_caloriesSum_runtimeSum("6").getDistance());

		Treadmil_db treadmills = new Treadmil_db(context);
		assertFalse(treadmills.find("T5"));
		// The model key comes first; the name, manufacturer and range string sit at the positions
		// the asserts below read back.
		treadmills.add("T5", "url", "t5.png", "Runner T5", "Telvatec", "home", "0.8-16,0-12");
		assertTrue(treadmills.find("T5"));
		ThreadmilModel model = treadmills.queryObj("T5");
		assertEquals("Runner T5", model.getName());
		assertEquals("Telvatec", model.getManufacturer());
		assertEquals("0.8-16,0-12", model.getParams());
		assertEquals("Runner T5", treadmills.queryName("T5"));
		assertNull(treadmills.queryObj("T6"));
	}
}

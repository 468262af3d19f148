/*
 * Stores and reads workout history rows in a SQLite table named history, mapping each row to and
 * from HistoryItemEntity through one helper opened on the sollerix2_db database. All methods share
 * the db field. select, select_week and HistoryTypeList reuse it while it is still open, but
 * find(HistoryItemEntity), no_up and the best-record getters close it after use, so later calls
 * must reopen it through the helper. Records are matched by uid together with either rid or
 * datetime. The is_upload flag separates rows that no_up returns (1) from rows that delete_all may
 * remove (not 1). In delete_all, HistoryTypeList and distanceSum_timeSum, a type of "-1" drops the
 * type filter.
 */
package com.sollerix.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sollerix.history.HistoryItemEntity;
import com.sollerix.history.HistoryUtil;

import java.util.ArrayList;
import java.util.List;

public class History_db {

	Context context;

	public History_db(Context context) {
		this.context = context;
		// One helper serves every method. Each query gets its connection from
		// helper.getWritableDatabase() instead of keeping one from construction.
		helper = new TreadmillDatabaseHelper(context, "sollerix2_db", null, 0);
	}

	/**
	 * Connection shared by all methods and replaced on most calls. select, select_week and
	 * HistoryTypeList replace it only when it is null or has been closed by another method.
	 */
	private SQLiteDatabase db;

	private TreadmillDatabaseHelper helper;

	/**
	 * Inserts only when no row with the same rid and uid exists. find closes the shared connection
	 * before it returns, which is why a fresh one is taken right after the check. Values are bound
	 * by position, so the getter order must match the column list.
	 */
	public void add(HistoryItemEntity his) {
		if (!find(his)) {
			db = helper.getWritableDatabase();
			db.execSQL(
					"insert into history(rid,uid,mid,model,runtime,calories,score,datetime,type,serial,distance,steps,sportdata,is_upload) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { his.getRid(), his.getUid(),
							his.getMid(), his.getModel(), his.getRuntime(),
							his.getCalories(), his.getScore(),
							his.getDatetime(), his.getType(), his.getSerial(),
							his.getDistance(), his.getSteps(),
							his.getSportData(), his.getIs_upload() });
		}
	}

	/**
	 * 查询该用户的全部历史记录，按时间倒序
	 * @param uid
	 * @return
	 */
	public List<HistoryItemEntity> select(String uid) {
		List<HistoryItemEntity> list = new ArrayList<HistoryItemEntity>();
		
		// A null uid yields an empty list without touching the database.
		if(uid != null){
			
		
		// This reopen is needed because other methods, such as find and no_up, close the shared
		// connection.
		if (db == null || !db.isOpen()) {
			db = helper.getWritableDatabase();
		}
		// datetime is ordered descending, so the first element of the list is the most recent
		// record.
		Cursor cursor = db
				.rawQuery(
						" select * from history where uid = ? order by datetime desc",
						new String[] { uid });
		while (cursor.moveToNext()) {
			HistoryItemEntity his = new HistoryItemEntity();
			his.setRid(cursor.getString(cursor.getColumnIndex("rid")));
			his.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
			his.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
			his.setModel(cursor.getString(cursor.getColumnIndex("model")));
			his.setRuntime(cursor.getInt(cursor.getColumnIndex("runtime")));
			his.setCalories(cursor.getInt(cursor.getColumnIndex("calories")));
			his.setScore(cursor.getString(cursor.getColumnIndex("score")));
			his.setDatetime(cursor.getString(cursor.getColumnIndex("datetime")));
			his.setType(cursor.getString(cursor.getColumnIndex("type")));
			his.setSerial(cursor.getString(cursor.getColumnIndex("serial")));
			his.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
			his.setSteps(cursor.getInt(cursor.getColumnIndex("steps")));
			his.setSportData(cursor.getString(cursor.getColumnIndex("sportdata")));
			his.setIs_upload(cursor.getInt(cursor.getColumnIndex("is_upload")));

			list.add(his);
		}
		cursor.close();
		return list;
		}else{
			return list;
		}
	}

	/**
	 * Matches rows by uid and exact datetime, not by rid, so it can assign a rid to a row that
	 * lacked one. Every matched row gets is_upload set to 0, which takes it out of no_up's results
	 * and makes it eligible for delete_all.
	 */
	public void update_info(String rid, String uid, String datetime) {
		db = helper.getWritableDatabase();

		db.execSQL("update history set is_upload=0, rid=? where uid=? and datetime=?",
				new Object[] { rid, uid, datetime });
	}

	/**
	 * Returns the user's rows whose is_upload is 1, newest first, and closes the shared connection
	 * afterwards.
	 */
	public List<HistoryItemEntity> no_up(String uid) {
		List<HistoryItemEntity> list = new ArrayList<HistoryItemEntity>();
		db = helper.getWritableDatabase();

		Cursor cursor = db
				.rawQuery(
						"select * from history where uid = ? and is_upload=1 order by datetime desc",
						new String[] { uid });
		while (cursor.moveToNext()) {
			HistoryItemEntity his = new HistoryItemEntity();
			his.setRid(cursor.getString(cursor.getColumnIndex("rid")));
			his.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
			his.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
			his.setModel(cursor.getString(cursor.getColumnIndex("model")));
			his.setRuntime(cursor.getInt(cursor.getColumnIndex("runtime")));
			his.setCalories(cursor.getInt(cursor.getColumnIndex("calories")));
			his.setScore(cursor.getString(cursor.getColumnIndex("score")));
			his.setDatetime(cursor.getString(cursor.getColumnIndex("datetime")));
			his.setType(cursor.getString(cursor.getColumnIndex("type")));
			his.setSerial(cursor.getString(cursor.getColumnIndex("serial")));
			his.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
			his.setSteps(cursor.getInt(cursor.getColumnIndex("steps")));
			his.setSportData(cursor.getString(cursor.getColumnIndex("sportdata")));
			his.setIs_upload(cursor.getInt(cursor.getColumnIndex("is_upload")));

			list.add(his);
		}
		cursor.close();
		db.close();
		return list;
	}

	public void delete_info(String uid, String rid) {
		db = helper.getWritableDatabase();
		db.execSQL("delete from  history where uid = ? and rid=?",
				new Object[] { uid, rid });
	}

	public void delete_all(String uid, String type)
	{
		db = helper.getWritableDatabase();
		// Only rows whose is_upload is not 1 are deleted, so rows that no_up would return are
		// kept. "-1" deletes across all types; any other value limits the delete to that type.
		if (type.equals("-1")) {
			db.execSQL(
					"delete from  history where uid = ? and is_upload != 1 ",
					new Object[] { uid });
		} else {
			db.execSQL(
					"delete from  history where uid = ? and is_upload != 1 and type = ?",
					new Object[] { uid, type });
		}
	}
	/************ 统计使用***************/
	public List<HistoryItemEntity> select_week(String table_start_time,
			String table_end_time, String uid)// 表示根据日期来
	{

		List<HistoryItemEntity> list = new ArrayList<HistoryItemEntity>();
		if (db == null || !db.isOpen()) {
			db = helper.getWritableDatabase();
		}		
		// Both bounds are exclusive, so a row whose datetime equals either bound is left out. The
		// bounds are bound as strings, so the comparison follows SQLite ordering for the stored
		// values, which for text goes character by character. No ORDER BY is given, so rows come
		// back in no fixed order.
		Cursor cursor = db.rawQuery(
				"select * from history where datetime > ?  and  datetime <?  and uid=?",
				new String[] { table_start_time, table_end_time, uid });
		while (cursor.moveToNext()) {
			HistoryItemEntity his = new HistoryItemEntity();
			his.setRid(cursor.getString(cursor.getColumnIndex("rid")));
			his.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
			his.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
			his.setModel(cursor.getString(cursor.getColumnIndex("model")));
			his.setRuntime(cursor.getInt(cursor.getColumnIndex("runtime")));
			his.setCalories(cursor.getInt(cursor.getColumnIndex("calories")));
			his.setScore(cursor.getString(cursor.getColumnIndex("score")));
			his.setDatetime(cursor.getString(cursor.getColumnIndex("datetime")));
			his.setType(cursor.getString(cursor.getColumnIndex("type")));
			his.setSerial(cursor.getString(cursor.getColumnIndex("serial")));
			his.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
			his.setSteps(cursor.getInt(cursor.getColumnIndex("steps")));
			his.setSportData(cursor.getString(cursor.getColumnIndex("sportdata")));
			his.setIs_upload(cursor.getInt(cursor.getColumnIndex("is_upload")));
			list.add(his);

		}
		cursor.close();
		return list;
	}

	/******************* 加上时间标题 **************/
	public List<HistoryItemEntity> HistoryTypeList(String type, String uid,
			List<HistoryItemEntity> list1) {
		// Appends to the caller's list1 and returns that same list. Entries already in the list
		// stay in front, and calling twice with one list adds every row twice.
		if (db == null || !db.isOpen()) {
			db = helper.getWritableDatabase();
		}
		Cursor cursor;
		// For "-1", all of the user's rows come back newest first. For a specific type there is no
		// ORDER BY, so the order is whatever SQLite returns.
		if (type.equals("-1")) {
			cursor = db.rawQuery(
					"select * from history where uid = ? order by datetime desc",
					new String[] { uid });
		} else {
			cursor = db.rawQuery(
					"select * from history where type = ? and  uid=?",
					new String[] { type, uid });
		}
		while (cursor.moveToNext()) {
			HistoryItemEntity his = new HistoryItemEntity();
			his.setRid(cursor.getString(cursor.getColumnIndex("rid")));
			his.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
			his.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
			his.setModel(cursor.getString(cursor.getColumnIndex("model")));
			his.setRuntime(cursor.getInt(cursor.getColumnIndex("runtime")));
			his.setCalories(cursor.getInt(cursor.getColumnIndex("calories")));
			his.setScore(cursor.getString(cursor.getColumnIndex("score")));
			his.setDatetime(cursor.getString(cursor.getColumnIndex("datetime")));
			his.setType(cursor.getString(cursor.getColumnIndex("type")));
			his.setSerial(cursor.getString(cursor.getColumnIndex("serial")));
			his.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
			his.setSteps(cursor.getInt(cursor.getColumnIndex("steps")));
			his.setSportData(cursor.getString(cursor.getColumnIndex("sportdata")));
			his.setIs_upload(cursor.getInt(cursor.getColumnIndex("is_upload")));
			// Each entity also gets a title derived from its datetime string by
			// HistoryUtil.time_title.
			his.setmTitle(HistoryUtil.time_title(his.getDatetime()));
			list1.add(his);
		}
		cursor.close();
		return list1;
	}

	/*****************************************
	 * 查询该用户记录中最大和最小的rid
	 * @param uid
	 * @return
	 */
	public String[] maxid_minid(String uid) {
		// Slot 0 receives max(rid) and slot 1 receives min(rid).
		String[] Max_Min = new String[2];
		db = helper.getWritableDatabase();

		Cursor cursor = db.rawQuery(
				"select max(rid),min(rid)  from history where uid = ?",
				new String[] { uid });
		// An aggregate without GROUP BY yields exactly one row, so this loop runs once. When the
		// user has no rows, both aggregates are NULL.
		while (cursor.moveToNext()) {
			Max_Min[0] = cursor.getString(0);
			Max_Min[1] = cursor.getString(1);
		}

		return Max_Min;
	}

	/**
	 * 统计六种记录表上的数据j记录
	 * 
	 * @param uid
	 * @param mtitle
	 * @return
	 */
	public HistoryItemEntity distanceSum_timeSum(String uid, String mtitle,
			String SportType) {
		HistoryItemEntity historyItemEntity = new HistoryItemEntity();
		db = helper.getWritableDatabase();
		Cursor cursor = null;
		// A null or "-1" SportType drops the type filter.
		if (SportType != null && !SportType.equals("-1")) {
			cursor = db.rawQuery(
					"select sum(distance),sum(runtime)  from history "
							+ "where uid = ? and datetime like  ? and type  = ?",
					new String[] { uid, "%" + mtitle + "%", SportType });
		} else {
			cursor = db
					.rawQuery(
							"select sum(distance),sum(runtime)  from history "
									+ "where uid = ? and datetime like  ?",
							new String[] { uid, "%" + mtitle + "%" });
		}
		// SUM without GROUP BY returns a single row, so the fields are set once. When no rows
		// match, the sums are NULL.
		while (cursor.moveToNext()) {
			historyItemEntity.setDistance(cursor.getInt(0));
			historyItemEntity.setRuntime(cursor.getInt(1));
		}
		return historyItemEntity;
	}

	/**
	 * 统计六种记录表上的数据件
	 * 
	 * @param uid
	 * @return
	 */
	public HistoryItemEntity distance_runtime_calories_Sum(String uid) {
		db = helper.getWritableDatabase();
		HistoryItemEntity historyItemEntity = new HistoryItemEntity();
		// Totals distance, runtime and calories over all of the user's records and returns them in
		// an otherwise empty entity.
		Cursor cursor = db.rawQuery(
				"select sum(distance),sum(runtime),sum(calories)  from history "
						+ "where uid = ?", new String[] { uid });

		while (cursor.moveToNext()) {
			historyItemEntity.setDistance(cursor.getInt(0));
			historyItemEntity.setRuntime(cursor.getInt(1));
			historyItemEntity.setCalories(cursor.getInt(2));
		}
		return historyItemEntity;
	}

	/**
	 * 历史记录： 做一个判断，如果已经存在这条记录，就不再添加
	 */
	public void tempDataLoad(HistoryItemEntity historyVo) {
		db = helper.getWritableDatabase();
		
			// Two duplicate checks run in turn: this one by uid and the datetime prefix, then
			// add's own check by rid and uid. The record is stored only if both checks find
			// nothing.
			if (!find(historyVo.getUid(), historyVo.getDatetime()))// 该无离线记录下的成绩
			{
				add(historyVo);
			}
		
	}

	public boolean find(int uid, String datetime) {
		db = helper.getWritableDatabase();
		// Matches everything in datetime up to and including its last colon, inside a LIKE pattern
		// with % on both sides. For "10:25:42", lastIndexOf(":") is 5 and the prefix is "10:25:",
		// so any row of the same uid whose datetime contains it counts as found. Records that
		// differ only after the last colon are therefore treated as the same. A null datetime
		// throws NullPointerException.
		Cursor cursor = db.rawQuery(
				"select * from history where uid =? and datetime like ?",
				new String[] {
						String.valueOf(uid),
						"%" + datetime.substring(0, datetime.lastIndexOf(":") + 1) + "%" });
		if (cursor.moveToNext()) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	/**
	 * 历史记录：查看当前数据库中是否存在我下载下来的服务器数据
	 */
	public boolean find(HistoryItemEntity his) {
		boolean isFind = false;
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from history where rid=? and uid=?",
				new String[] {
						String.valueOf(his.getRid()),
						String.valueOf(his.getUid()) });
		// Both branches close the cursor and the shared connection, so callers such as add must
		// reopen the connection before writing.
		if (cursor.moveToNext()) {
			isFind = true;
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
		}
		return isFind;
	}
	
	 /**
	  * Shared by the five best-record getters. Each call assigns a new entity, so an object
	  * returned earlier is not changed by a later call.
	  */
	 private HistoryItemEntity itemEntity;
	 private Cursor cursor;
	 
	 /**
	  * 获取该运动项目，所有记录中最长距离的一条记录
	  * @param type
	  * @param uid
	  * @return
	  */
	 public HistoryItemEntity getFarthesItemEntity(String type,String uid){
		 itemEntity = new HistoryItemEntity();
         db = helper.getWritableDatabase();
         // Rows are sorted by distance ascending, and the loop overwrites the same entity with
         // every row, so the largest distance is what remains. With distances 3, 7 and 5, the
         // order is 3, 5, 7 and the result holds 7. On a tie, the result is whichever equal row
         // SQLite returns last.
         cursor = db.rawQuery("select * from history where type=? and uid=? order by distance asc", new String[]{type,uid});
         // With no rows of this type for the user, the method returns null instead of an empty
         // entity.
         if(cursor.getCount()!=0){
	         while (cursor.moveToNext()) {
				 itemEntity.setRid(cursor.getString(cursor.getColumnIndex("rid")));
				 itemEntity.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
				 itemEntity.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				 itemEntity.setModel(cursor.getString(cursor.getColumnIndex("model")));
				 itemEntity.setRuntime(cursor.getInt(cursor.getColumnIndex("runtime")));
				 itemEntity.setCalories(cursor.getInt(cursor.getColumnIndex("calories")));
				 itemEntity.setScore(cursor.getString(cursor.getColumnIndex("score")));
				 itemEntity.setDatetime(cursor.getString(cursor.getColumnIndex("datetime")));
				 itemEntity.setType(cursor.getString(cursor.getColumnIndex("type")));
				 itemEntity.setSerial(cursor.getString(cursor.getColumnIndex("serial")));
				 itemEntity.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
				 itemEntity.setSteps(cursor.getInt(cursor.getColumnIndex("steps")));
				 itemEntity.setSportData(cursor.getString(cursor.getColumnIndex("sportdata")));
				 itemEntity.setIs_upload(cursor.getInt(cursor.getColumnIndex("is_upload")));
			}
	         cursor.close();
	         db.close();
	         return itemEntity;
         }
        cursor.close();
        db.close();
        return null;
	 }
	 
	 /**
	  * 获取该运动项目，所有记录中运动时间最长的一条记录
	  * @param type
	  * @param uid
	  * @return
	  */
	 public HistoryItemEntity getLongestItemEntity(String type,String uid){
		 itemEntity = new HistoryItemEntity();
         db = helper.getWritableDatabase();
         // Uses the same last-row-wins scan as getFarthesItemEntity, ordered by runtime, so it
         // returns the row with the largest runtime, or null when none match.
         cursor = db.rawQuery("select * from history where type=? and uid=? order by runtime asc", new String[]{type,uid});
         if(cursor.getCount()!=0){
	         while (cursor.moveToNext()) {
				 itemEntity.setRid(cursor.getString(cursor.getColumnIndex("rid")));
				 itemEntity.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
				 itemEntity.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				 itemEntity.setModel(cursor.getString(cursor.getColumnIndex("model")));
				 itemEntity.setRuntime(cursor.getInt(cursor.getColumnIndex("runtime")));
				 itemEntity.setCalories(cursor.getInt(cursor.getColumnIndex("calories")));
				 itemEntity.setScore(cursor.getString(cursor.getColumnIndex("score")));
				 itemEntity.setDatetime(cursor.getString(cursor.getColumnIndex("datetime")));
				 itemEntity.setType(cursor.getString(cursor.getColumnIndex("type")));
				 itemEntity.setSerial(cursor.getString(cursor.getColumnIndex("serial")));
				 itemEntity.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
				 itemEntity.setSteps(cursor.getInt(cursor.getColumnIndex("steps")));
				 itemEntity.setSportData(cursor.getString(cursor.getColumnIndex("sportdata")));
				 itemEntity.setIs_upload(cursor.getInt(cursor.getColumnIndex("is_upload")));
			}
	         cursor.close();
	         db.close();
	         return itemEntity;
         } 
        cursor.close();
        db.close();
        return null;
	 }
	 
	 /**
	  * 获取该运动项目，所有记录中消耗热量最大的一条记录
	  * @param type
	  * @param uid
	  * @return
	  */
	 public HistoryItemEntity getCalorieItemEntity(String type,String uid){
		 itemEntity = new HistoryItemEntity();
         db = helper.getWritableDatabase();
         // Uses the same last-row-wins scan, ordered by calories, so it returns the row with the
         // most calories, or null when none match.
         cursor = db.rawQuery("select * from history where type=? and uid=? order by calories asc", new String[]{type,uid});
         if(cursor.getCount()!=0){
	         while (cursor.moveToNext()) {
				 itemEntity.setRid(cursor.getString(cursor.getColumnIndex("rid")));
				 itemEntity.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
				 itemEntity.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				 itemEntity.setModel(cursor.getString(cursor.getColumnIndex("model")));
				 itemEntity.setRuntime(cursor.getInt(cursor.getColumnIndex("runtime")));
				 itemEntity.setCalories(cursor.getInt(cursor.getColumnIndex("calories")));
				 itemEntity.setScore(cursor.getString(cursor.getColumnIndex("score")));
				 itemEntity.setDatetime(cursor.getString(cursor.getColumnIndex("datetime")));
				 itemEntity.setType(cursor.getString(cursor.getColumnIndex("type")));
				 itemEntity.setSerial(cursor.getString(cursor.getColumnIndex("serial")));
				 itemEntity.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
				 itemEntity.setSteps(cursor.getInt(cursor.getColumnIndex("steps")));
				 itemEntity.setSportData(cursor.getString(cursor.getColumnIndex("sportdata")));
				 itemEntity.setIs_upload(cursor.getInt(cursor.getColumnIndex("is_upload")));
	        }
            cursor.close();
            db.close();
            return itemEntity;
        } 
        cursor.close();
        db.close();
        return null;
	 }
	 
	 /**
	  * 获取该运动项目，所有记录中步数最多的一条记录
	  * @param type
	  * @param uid
	  * @return
	  */
	 public HistoryItemEntity getStepItemEntity(String type,String uid){
		 itemEntity = new HistoryItemEntity();
         db = helper.getWritableDatabase();
         // Uses the same last-row-wins scan, ordered by steps, so it returns the row with the most
         // steps, or null when none match.
         cursor = db.rawQuery("select * from history where type=? and uid=? order by steps asc", new String[]{type,uid});
         if(cursor.getCount()!=0){
	         while (cursor.moveToNext()) {
				 itemEntity.setRid(cursor.getString(cursor.getColumnIndex("rid")));
				 itemEntity.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
				 itemEntity.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				 itemEntity.setModel(cursor.getString(cursor.getColumnIndex("model")));
				 itemEntity.setRuntime(cursor.getInt(cursor.getColumnIndex("runtime")));
				 itemEntity.setCalories(cursor.getInt(cursor.getColumnIndex("calories")));
				 itemEntity.setScore(cursor.getString(cursor.getColumnIndex("score")));
				 itemEntity.setDatetime(cursor.getString(cursor.getColumnIndex("datetime")));
				 itemEntity.setType(cursor.getString(cursor.getColumnIndex("type")));
				 itemEntity.setSerial(cursor.getString(cursor.getColumnIndex("serial")));
				 itemEntity.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
				 itemEntity.setSteps(cursor.getInt(cursor.getColumnIndex("steps")));
				 itemEntity.setSportData(cursor.getString(cursor.getColumnIndex("sportdata")));
				 itemEntity.setIs_upload(cursor.getInt(cursor.getColumnIndex("is_upload")));
	        }
            cursor.close();
            db.close();
            return itemEntity;
        } 
        cursor.close();
        db.close();
        return null;
	 }
	 
	 /**
	  * 获取该运动项目，所有记录中平均速度最快的一条记录
	  * @param type
	  * @param uid
	  * @return
	  */
	 public HistoryItemEntity getFastestItemEntity(String type,String uid){
		 itemEntity = new HistoryItemEntity();
         db = helper.getWritableDatabase();
         // Rows are sorted by distance/runtime ascending, so the last row, with the highest ratio,
         // wins. When both columns hold integers, SQLite divides integer-wise (25/10 gives 2), so
         // rows with close ratios can tie. A runtime of 0 makes the ratio NULL, and NULL sorts
         // first in ascending order, so such rows win only when every row is NULL.
         cursor = db.rawQuery("select * from history where type=? and uid=? order by distance/runtime asc", new String[]{type,uid});
         if(cursor.getCount()!=0){
	         while (cursor.moveToNext()) {
				 itemEntity.setRid(cursor.getString(cursor.getColumnIndex("rid")));
				 itemEntity.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
				 itemEntity.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				 itemEntity.setModel(cursor.getString(cursor.getColumnIndex("model")));
				 itemEntity.setRuntime(cursor.getInt(cursor.getColumnIndex("runtime")));
				 itemEntity.setCalories(cursor.getInt(cursor.getColumnIndex("calories")));
				 itemEntity.setScore(cursor.getString(cursor.getColumnIndex("score")));
				 itemEntity.setDatetime(cursor.getString(cursor.getColumnIndex("datetime")));
				 itemEntity.setType(cursor.getString(cursor.getColumnIndex("type")));
				 itemEntity.setSerial(cursor.getString(cursor.getColumnIndex("serial")));
				 itemEntity.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
				 itemEntity.setSteps(cursor.getInt(cursor.getColumnIndex("steps")));
				 itemEntity.setSportData(cursor.getString(cursor.getColumnIndex("sportdata")));
				 itemEntity.setIs_upload(cursor.getInt(cursor.getColumnIndex("is_upload")));
	        }
            cursor.close();
            db.close();
            return itemEntity;
        } 
        cursor.close();
        db.close();
        return null;
	 }

	public int count(String uid) {
		int count = 0;
		db = helper.getWritableDatabase();

		Cursor cursor = db.rawQuery(
				"select count(*)  from history where uid = ?",
				new String[] { uid });
		// count(*) returns one row, so count ends as the user's total number of records, or 0 when
		// there are none.
		while (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		return count;
	}
}

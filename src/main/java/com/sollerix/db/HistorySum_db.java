/*
 * Keeps one row of running distance, calorie and runtime totals per user in historySumData inside
 * the sollerix2_db database. add inserts a row when find reports none for the uid, and otherwise
 * overwrites that row through update_info. distanceSum_caloriesSum_runtimeSum reads the totals
 * back as a HistoryItemEntity.
 */
package com.sollerix.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sollerix.history.HistoryItemEntity;

public class HistorySum_db {
	private SQLiteDatabase db;
	private TreadmillDatabaseHelper helper;
	public HistorySum_db(Context context) {
		helper = new TreadmillDatabaseHelper(context, "sollerix2_db", null, 0);
	}
	/**插入数据**/
	public void add(String distanceSum,String caloriesSum,String runtimeSum,String uid){
		// Checking before writing keeps at most one row per uid, as long as every write goes
		// through add.
		if (!find(uid)) {
		db = helper.getWritableDatabase();
		db.execSQL(
				"insert into historySumData(distanceSum,caloriesSum,runtimeSum,uid) values (?,?,?,?)",
				new Object[] { distanceSum, caloriesSum,runtimeSum,uid});
		}else {
			update_info(distanceSum, caloriesSum,runtimeSum,uid);
		}
	}
	/* 更新该用户的汇总数据 */
	public void update_info(String distanceSum,String caloriesSum,String runtimeSum,String uid) {
		db = helper.getWritableDatabase();
		db.execSQL("update historySumData set distanceSum = ? ,caloriesSum = ?,runtimeSum = ? where uid=?",
				new Object[] { distanceSum,caloriesSum,runtimeSum, uid });
	}
	/** 查询是否 有数据 **/
	public boolean find(String uid) {
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from historySumData where uid =?",
				 new String[] {uid });
		return(cursor.moveToNext());// 游标移动方法返回false时说明查找不到
	}

	/** 查询汇总信息**/
	public HistoryItemEntity distanceSum_caloriesSum_runtimeSum(String uid) {
		HistoryItemEntity userVo = null;
		db = helper.getWritableDatabase();
		// An aggregate query without GROUP BY yields exactly one row, so the loop runs once and
		// userVo comes back non-null even for an unknown uid. With one row per uid, each sum
		// equals that row's stored value.
		Cursor cursor = db.rawQuery("select sum(distanceSum),sum(caloriesSum),sum(runtimeSum)  from historySumData where uid = ?", new String[] {uid});
		while (cursor.moveToNext()) {
			userVo = new HistoryItemEntity();
			userVo.setDistance(cursor.getInt(0));
			userVo.setCalories(cursor.getInt(1));
			userVo.setRuntime(cursor.getInt(2));
		}
		return userVo;
	}
}

/*
 * Holds one workout record per user in the temphistory table of the same sollerix2_db database.
 * add writes a whole HistoryItemEntity: it inserts when find sees no row for the entity's uid, and
 * otherwise overwrites every column of the existing row. no_up reads the user's record back only
 * while its is_upload is 1, and update_info sets is_upload to 0 for that user, so a record is
 * returned by no_up only until update_info runs.
 */
package com.sollerix.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sollerix.history.HistoryItemEntity;

public class HistoryTemp_db {
	private SQLiteDatabase db;
	Context context;
	private TreadmillDatabaseHelper helper;
	public HistoryTemp_db(Context context) {
		this.context = context;
		helper = new TreadmillDatabaseHelper(context, "sollerix2_db", null, 0);
	}

	/** 插入数据 **/
	public void add(HistoryItemEntity historyVo) {
		if (!find(historyVo)) {
			db = helper.getWritableDatabase();
			db.execSQL(
					"insert into temphistory(rid,uid,mid,model,runtime,calories,score,datetime,type,serial,distance,steps,sportdata,is_upload) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { historyVo.getRid(), historyVo.getUid(),
							historyVo.getMid(), historyVo.getModel(),
							historyVo.getRuntime(), historyVo.getCalories(),
							historyVo.getScore(), historyVo.getDatetime(),
							historyVo.getType(), historyVo.getSerial(),historyVo.getDistance(), historyVo.getSteps(),historyVo.getSportData(),historyVo.getIs_upload()});
		} else {
			// No handle is fetched here because find, called just above, has already assigned db.
			// The uid is bound twice, once as a column value and once in the where clause.
			db.execSQL(
					"update temphistory set rid = ?,uid = ?,mid = ?,model = ?,runtime = ?,calories = ?,score = ?,datetime = ?,type = ?,serial = ?,distance = ?,steps = ?,sportdata = ?,is_upload = ?  where uid=? ",
					new Object[] { historyVo.getRid(), historyVo.getUid(),
							historyVo.getMid(), historyVo.getModel(),
							historyVo.getRuntime(), historyVo.getCalories(),
							historyVo.getScore(), historyVo.getDatetime(),
							historyVo.getType(), historyVo.getSerial(),historyVo.getDistance(), historyVo.getSteps(),historyVo.getSportData(),historyVo.getIs_upload(), historyVo.getUid() });
		}

	}

	/** 查询是否 有数据 **/
	public boolean find(HistoryItemEntity historyVo) {
		db = helper.getWritableDatabase();
		// The uid is turned into its string form because rawQuery binds its selection arguments as
		// Strings.
		String uid =historyVo.getUid()+"";
		Cursor cursor = db.rawQuery("select * from temphistory where  uid=?",
				new String[] {uid});
		boolean found = cursor.moveToNext();// 游标移动方法返回false时说明查找不到
		cursor.close();
		return found;
	}
	public HistoryItemEntity no_up(String uid) {
		HistoryItemEntity historyVo = null;
		db = helper.getWritableDatabase();
		// Rows come newest first, but historyVo is rebuilt on every row, so the last row read (the
		// oldest match) is the one returned. null comes back when no row has is_upload set to 1.
		Cursor cursor = db.rawQuery("select * from temphistory where uid = ? and is_upload=1 order by datetime desc", new String[] { uid });
		while (cursor.moveToNext()) {
			historyVo = new HistoryItemEntity();
			historyVo.setRid(cursor.getString(cursor.getColumnIndex("rid")));
			historyVo.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
			historyVo.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
			historyVo.setModel(cursor.getString(cursor.getColumnIndex("model")));
			historyVo.setRuntime(cursor.getInt(cursor.getColumnIndex("runtime")));
			historyVo.setCalories(cursor.getInt(cursor.getColumnIndex("calories")));
			historyVo.setScore(cursor.getString(cursor.getColumnIndex("score")));
			historyVo.setDatetime(cursor.getString(cursor.getColumnIndex("datetime")));
			historyVo.setType(cursor.getString(cursor.getColumnIndex("type")));
			historyVo.setSerial(cursor.getString(cursor.getColumnIndex("serial")));
			historyVo.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
			historyVo.setSteps(cursor.getInt(cursor.getColumnIndex("steps")));
			historyVo.setSportData(cursor.getString(cursor.getColumnIndex("sportdata")));
			historyVo.setIs_upload(cursor.getInt(cursor.getColumnIndex("is_upload")));
		}
		cursor.close();
		// This closes the helper's shared database, so the next method call reopens it through
		// getWritableDatabase before using it.
		db.close();
		return historyVo;
	}

	/* 将该用户记录的 is_upload 置为 0 */
	public void update_info( String uid) {
		db = helper.getWritableDatabase();
		db.execSQL("update temphistory set is_upload=0  where uid=? ",
				new Object[] { uid });
	}
}

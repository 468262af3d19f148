/*
 * Keeps a local catalogue of treadmill models in the treadmil table of the treadmil_db database,
 * with rows looked up by their model string. add inserts a model or refreshes its fields, and the
 * query methods read the first matching row. They return its manufacturer, its name or a full
 * ThreadmilModel, or null when the model is absent.
 */
package com.sollerix.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sollerix.model.ThreadmilModel;

public class Treadmil_db {
	public Treadmil_db(Context context) {
		helper = new TreadmillDatabaseHelper(context, "treadmil_db", null, 7);
	}

	private SQLiteDatabase db;

	private TreadmillDatabaseHelper helper;
	
	public void add(String model,String url,String image,String name,String manufacturer,String remark,String params)
	{
		db = helper.getWritableDatabase();
		
		// Works as an upsert keyed by model. An existing row gets url, image, name, manufacturer
		// and remark replaced. params is not part of the update, so it keeps the value from the
		// first insert.
		if(!find(model)){
			db.execSQL("insert into treadmil(model,url,image,name,manufacturer,remark,params) values (?,?,?,?,?,?,?)", new Object[]{model,url,image,name,manufacturer,remark,params});
		}else{
			db.execSQL("update treadmil set url=?, image=?,name=?,manufacturer=?,remark=? where model=?", new Object[]{url,image,name,manufacturer,remark,model});
		}
	}
	/**
	 * Returns true when at least one row has exactly this model.
	 */
	public boolean find(String model) {
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from treadmil where model = ?",
				new String[] { model });
		if (cursor.moveToNext()) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	public String queryFactory(String model) {
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from treadmil where model = ?",
				new String[] { model });
		// Reads the manufacturer of the first matching row, or returns null when the model is
		// unknown.
		if (cursor.moveToNext()) {
			String manufacturer = cursor.getString(cursor.getColumnIndex("manufacturer"));
			cursor.close();
			return manufacturer;
		}
		cursor.close();
		return null;
	}
	public String queryName(String model) {
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from treadmil where model = ?",
				new String[] { model });
		// Returns the name of the first matching row, or null when the model is unknown.
		if (cursor.moveToNext()) {
			return cursor.getString(cursor.getColumnIndex("name"));
		}
		return null;
	}
	/**
	 * Builds a ThreadmilModel from the first row matching model, copying all seven columns, or
	 * returns null when no row matches.
	 */
	public ThreadmilModel queryObj(String model){
		db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from treadmil where model = ?",
				new String[] { model });
		if (cursor.moveToNext()) {
			ThreadmilModel threadmilModel = new ThreadmilModel();
			threadmilModel.setModel(cursor.getString(cursor.getColumnIndex("model")));
			threadmilModel.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			threadmilModel.setImage(cursor.getString(cursor.getColumnIndex("image")));
			threadmilModel.setName(cursor.getString(cursor.getColumnIndex("name")));
			threadmilModel.setManufacturer(cursor.getString(cursor.getColumnIndex("manufacturer")));
			threadmilModel.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
			threadmilModel.setParams(cursor.getString(cursor.getColumnIndex("params")));
			return threadmilModel;
		} else {
			return null;
		}
	}
}

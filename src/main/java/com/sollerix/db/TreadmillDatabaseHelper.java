/*
 * Creates the SQLite schema for run records, a treadmill catalogue and per-user totals.
 * SQLiteOpenHelper calls onCreate once, when the database file does not yet exist, and callers
 * then read and write the four tables it builds through this helper's database.
 */
package com.sollerix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TreadmillDatabaseHelper extends SQLiteOpenHelper {

	// the given version is ignored; the schema is always version 1
	public TreadmillDatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Every run column is not null except serial and distance, so each insert must supply all
		// the others, is_upload included.
		db.execSQL("create table history("
				+ "id integer primary key autoincrement," + "rid integer not null,"
				+ "uid text not null," + "mid text not null," + "model text not null,"
				+ "runtime integer not null," + "calories integer not null,"
				+ "score text not null," + "datetime text not null,"
				+ "type text not null," + "serial text ,"
				+ "distance integer ," + "steps integer not null,"
				+ "sportdata text not null," + "is_upload integer not null" + ");");
		
		// Same columns and constraints as history; a change to one table's layout is not carried
		// over to the other.
		db.execSQL("create table temphistory("
				+ "id integer primary key autoincrement," + "rid integer not null,"
				+ "uid text not null," + "mid text not null," + "model text not null,"
				+ "runtime integer not null," + "calories integer not null,"
				+ "score text not null," + "datetime text not null,"
				+ "type text not null," + "serial text ,"
				+ "distance integer ," + "steps integer not null,"
				+ "sportdata text not null," + "is_upload integer not null" + ");");
		
		db.execSQL("create table treadmil("
				+ "id integer primary key autoincrement," + "model text not null,"
				+ "url text not null," + "image text not null,"
				+ "name text not null," + "manufacturer text not null,"
				+ "params text not null," + "remark text not null" + ");");
		
		// The three totals are stored as text, not integers, so any arithmetic on them needs a
		// conversion when read.
		db.execSQL("create table historySumData("
				+ "id integer primary key autoincrement," + "distanceSum text not null,"
				+ "caloriesSum text not null," + "runtimeSum text not null,"
				+ "uid text not null" + ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}

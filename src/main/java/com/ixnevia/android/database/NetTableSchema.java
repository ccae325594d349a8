/*
 * Creates NetTable with required Serial and Ssid, optional UpdateSerial and Time, and no
 * uniqueness rule, so the same Serial may appear in many rows. upgradeTable drops the table and
 * rebuilds it empty.
 */
package com.ixnevia.android.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class NetTableSchema {
	private static final String logTag = NetTableSchema.class.getSimpleName();

	public static void createTable(SQLiteDatabase database) {
		database.execSQL("create table " 
				+ "NetTable"
				+ "(_id integer primary key autoincrement, "
				+ "Serial text"
				+ " not null, "
				+ "Ssid text"
				+ " not null, "
				+ "UpdateSerial text, "
				+ "Time integer "
				+ ");");

	}

	public static void upgradeTable(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		Log.w(logTag, "Upgrading database from version " + oldVersion
				+ " to " + newVersion
				+ ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + "NetTable");
		createTable(db);
	}
}

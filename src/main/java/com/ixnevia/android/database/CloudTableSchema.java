/*
 * Creates CloudTable, keyed by an autoincrement _id, where every row must carry a non-null, unique
 * CloudVersion; inserting an existing CloudVersion replaces the old row. upgradeTable drops the
 * table and all its rows and rebuilds it through createTable, whatever the two version numbers
 * are.
 */
package com.ixnevia.android.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class CloudTableSchema {
	private static final String logTag = CloudTableSchema.class.getSimpleName();
	public static void createTable(SQLiteDatabase database) {
		database.execSQL("create table "
				+ "CloudTable"
				+ "(_id integer primary key autoincrement, "
				+ "CloudVersion text"
				+ " not null, "
				+ "CloudConnectTime integer, "
				+ "CloudFilename string, "
				
				+ "VersionInfoFile string, "
				
				+ "CloudFileSize string, "
				+ "CloudChecksum string, "
				
				+ "unique (CloudVersion) "
				+ "on conflict replace"
				+ ");");

	}
	
	public static void upgradeTable(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		Log.w(logTag, "Upgrading database from version " + oldVersion
				+ " to " + newVersion
				+ ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + "CloudTable");
		createTable(db);
	}


}

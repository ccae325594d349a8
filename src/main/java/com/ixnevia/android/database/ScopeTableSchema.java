/*
 * Creates ScopeTable, holding one row per Serial: Serial is required and unique with on conflict
 * replace, so writing an existing Serial replaces the whole old row. Columns the new row leaves
 * out take their defaults, which are null, or 0 for the two flag columns. upgradeTable drops the
 * table and its data, then recreates it.
 */
package com.ixnevia.android.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ScopeTableSchema {
	
	private static final String logTag = ScopeTableSchema.class.getSimpleName();

	public static void createTable(SQLiteDatabase database) {
		database.execSQL("create table "
				+ "ScopeTable"
				+ "(_id integer primary key autoincrement, "
				+ "Serial text"
				+ " not null, "
				+ "Ssid text, "
				+ "ScopeConnectTime integer, "
				
				+ "ScopeCheckUpdateTime integer, "
				+ "ScopeVersion string, "
				+ "ScopePlatform string, "
				+ "ScopeFilename string, "
				+ "BytesUsed string, "
				
				+ "CloudVersion string, "
				+ "UploadedVersion string, "
				+ "VersionInfoFile string, "
				
				+ "UpdateMode integer, "
				+ "UpdateStartTime integer, "
				+ "UpdateDownloadFlag integer default 0, "
				+ "UpdateUploadFlag integer default 0, "
				
				+ "unique (Serial) "
				+ "on conflict replace"
				+ ");");

	}


	public static void upgradeTable(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		Log.w(logTag, "Upgrading database from version " + oldVersion
				+ " to " + newVersion
				+ ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + "ScopeTable");
		createTable(db);
	}
}

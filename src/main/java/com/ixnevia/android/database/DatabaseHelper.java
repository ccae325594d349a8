/*
 * Opens tracking_point.db at schema version 47 and hands work to the three table schema classes.
 * onCreate builds all three tables in a new file, and onUpgrade, run when the stored version is
 * lower, drops and rebuilds each one, losing every stored row.
 */
package com.ixnevia.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	
	public DatabaseHelper(Context context) {
		super(context, "tracking_point.db", null,
				47);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
        ScopeTableSchema.createTable(database);
        CloudTableSchema.createTable(database);
        NetTableSchema.createTable(database);
	}

	
    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ScopeTableSchema.upgradeTable(db, oldVersion, newVersion);
        CloudTableSchema.upgradeTable(db, oldVersion, newVersion);
        NetTableSchema.upgradeTable(db, oldVersion, newVersion);
	}
}

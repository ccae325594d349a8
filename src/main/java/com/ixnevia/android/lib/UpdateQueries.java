/*
 * Reads and writes update bookkeeping through the app's content provider across three tables:
 * scope rows matched by Serial, version rows matched by CloudVersion or CloudFilename, and a
 * network row with _id 1 that holds the current and updating serial. Selections are built as
 * strings, with values quoted by sqlQuote. Getters return the first matching row's value, or null,
 * false or 0 when nothing is found. Setters return the provider's count of updated rows.
 */
package com.ixnevia.android.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.ixnevia.android.contentprovider.TpContentProvider;

public class UpdateQueries {
	
	// Placeholder check around table access; always reports false
	public static boolean checkUri(Context context, Uri uri){
		return false;
	}

	// Quotes a value for use in a selection string, escaping embedded quotes
	private static String sqlQuote(String value) {
		// sqlEscapeString wraps the text in single quotes and doubles any embedded ones, so ab'c
		// becomes 'ab''c'. String.valueOf turns null into the four letters null, so a null value
		// matches the text null rather than SQL NULL.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	// set UpdateUploadFlag = x where Serial = xxxx;
	public static int setUpdateUploadFlag(Context context, String serial, boolean bFlag) 
	{
		int numRowsSet = -1;

		ContentValues cv = new ContentValues(); 
		// The flag is stored as 1 or 0; readers treat any non-zero value as set.
		cv.put("UpdateUploadFlag", (bFlag) ? (1) : (0));
		
		String strSelect = "Serial = " + sqlQuote(serial);

		// The count returned is the provider's number of updated rows, which is 0 when no scope
		// has this serial.
		numRowsSet = context.getContentResolver().update(TpContentProvider.SCOPES_URI, cv, strSelect, null);
		
		return numRowsSet;
	}

	public static boolean isUploadFlagSet(Context context, String serial)
	{
		//- select UpdateUploadFlag where Serial = xxxx;
		
		String[] strProjFlag = {"UpdateUploadFlag"};

		String strSelect = "Serial = " + sqlQuote(serial);

		Cursor cursor = context.getContentResolver().query(TpContentProvider.SCOPES_URI, strProjFlag, strSelect, null, null);

		boolean bFlag = false;
		if (cursor != null) {
			// Only the first matching row is read; no row, or a null cursor, gives false.
			if (cursor.moveToFirst()) {
				bFlag = ((cursor.getInt(cursor
						.getColumnIndex("UpdateUploadFlag")) != 0) ? true : false);
			}
			cursor.close();
		}

		return bFlag;
	}
	
	// set UploadedVersion = (cloud version for filename) where Serial = xxxx;
	public static int setUploadedVersionByFilename(Context context, String serial, String filename) 
	{
		// The filename is resolved to a version through the version rows; when none matches, the
		// scope row is left unchanged.
		String cloudVersion = getCloudVersionByFilename(context, filename);
		
		if(cloudVersion != null){
			ContentValues cv = new ContentValues(); 
			cv.put("UploadedVersion", cloudVersion);

			String strSelect = "Serial = " + sqlQuote(serial);

			context.getContentResolver().update(TpContentProvider.SCOPES_URI, cv, strSelect, null);
		}
		
		// The result is 0 whether or not a row was updated, so callers cannot learn the outcome
		// from it.
		return 0;
	}

	public static boolean hasPendingUpload(Context context, String serial)
	{
		//- Select _id 
		//    where (Serial = xxxx) 
		//    and (CloudVersion is not null) 
		//    and (UploadedVersion is not null) 
		//    and (ScopeVersion <> UploadedVersion)

		String strSelect = 
				"(Serial = " + sqlQuote(serial) + ") and " +
				"(CloudVersion is not null ) and " +
				"(UploadedVersion is not null ) and "  + 
				"(ScopeVersion <> UploadedVersion)";
		
		String[] strProjFlag = {"_id"};

		// A row counts as pending only when both versions are present and differ, for example
		// ScopeVersion 2 with UploadedVersion 3. A null ScopeVersion makes the <> test unknown in
		// SQL, so that row is excluded.
		Cursor cursor = context.getContentResolver().query(TpContentProvider.SCOPES_URI, strProjFlag, strSelect, null, null);

		boolean bFlag = false;
		if (cursor != null) {
			// Any match is enough, so the row count is checked instead of reading a column.
			bFlag = (cursor.getCount() > 0);
			cursor.close();
		}
		
		return bFlag;
	}
	
	// set UpdateDownloadFlag = x where Serial = xxxx;
	public static int setUpdateDownloadFlag(Context context, String serial, boolean bFlag) 
	{
		int numRowsSet = -1;

		ContentValues cv = new ContentValues(); 
		// Same 1/0 encoding as the upload flag.
		cv.put("UpdateDownloadFlag", (bFlag) ? (1) : (0) );
		
		String strSelect = "Serial = " + sqlQuote(serial);

		numRowsSet = context.getContentResolver().update(TpContentProvider.SCOPES_URI, cv, strSelect, null);
		
		return numRowsSet;
	}

	public static boolean isDownloadFlagSet(Context context, String serial)
	{
		//- select UpdateDownloadFlag where Serial = xxxx;
		
		String[] strProjFlag = {"UpdateDownloadFlag"};

		String strSelect = "Serial = " + sqlQuote(serial);

		Cursor cursor = context.getContentResolver().query(TpContentProvider.SCOPES_URI, strProjFlag, strSelect, null, null);

		boolean bFlag = false;
		if (cursor != null) {
			// As with the upload flag, only the first row counts, and a missing row reads as
			// false.
			if (cursor.moveToFirst()) {
				bFlag = ((cursor.getInt(cursor
						.getColumnIndex("UpdateDownloadFlag")) != 0) ? true : false);
			}
			cursor.close();
		}

		return bFlag;
	}
	
	// set VersionInfoFile = x where Serial = xxxx and CloudVersion is not null;
	public static int setVersionInfoFile(Context context, String serial, String file){
		String strSelect;
		ContentValues cv;
		int numRowsSet;
		
		checkUri(context, TpContentProvider.SCOPES_URI);

		cv = new ContentValues(); 
		cv.put("VersionInfoFile", file);

		// Only scope rows that already have a CloudVersion receive the file, so a serial without
		// one updates nothing and returns 0.
		strSelect = "(Serial = " + sqlQuote(serial) + ") and (CloudVersion is not null )";

		numRowsSet = context.getContentResolver().update(TpContentProvider.SCOPES_URI, cv, strSelect, null);
		
		checkUri(context, TpContentProvider.SCOPES_URI);

		return numRowsSet;
	}

	// select CloudVersion where Serial = x;
	public static String getCloudVersion(Context context, String serial){
		String strSelect;
		String[] strProjFlag = {"CloudVersion"};
		String cloudVersion = null;
		
		strSelect = "Serial = " + sqlQuote(serial);

		Cursor cursor = context.getContentResolver().query(TpContentProvider.SCOPES_URI, strProjFlag, strSelect, null, null);

		if (cursor != null) {
			// The first matching row's CloudVersion is returned, and it may itself be null if the
			// column is empty.
			if (cursor.moveToFirst()) {
				cloudVersion = cursor.getString(cursor.getColumnIndex("CloudVersion"));
			}
			cursor.close();
		}

		return cloudVersion;
	}

	public static String getCloudVersionByFilename(Context context, String filename){
		String cloudVersion = null;
		// This reads the version rows, not the scope rows, keyed by the cloud filename.
		String strSelect = "CloudFilename = " + sqlQuote(filename);

		String[] strProjFlag = {"CloudVersion"};

		Cursor cursor = context.getContentResolver().query(TpContentProvider.VERSIONS_URI, strProjFlag, strSelect, null, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				cloudVersion = cursor.getString(cursor.getColumnIndex("CloudVersion"));
			}
			cursor.close();
		}

		return cloudVersion;
	}

	// select CloudFilename where CloudVersion = (CloudVersion for Serial = x);
	public static String getCloudFilename(Context context, String serial){
		String filename = null;
		// Two steps: first the serial's CloudVersion from the scope rows, then the CloudFilename
		// of the first version row with that version. Null from either step gives null.
		String cloudVersion = getCloudVersion(context, serial);
		
		if(cloudVersion != null){
			String strSelect = "CloudVersion = " + sqlQuote(cloudVersion);
			String[] strProjFlag = {"CloudFilename"};
	
			Cursor cursor = context.getContentResolver().query(TpContentProvider.VERSIONS_URI, strProjFlag, strSelect, null, null);
	
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					filename = cursor.getString(cursor.getColumnIndex("CloudFilename"));
				}
				cursor.close();
			}
		}
		
		return filename;
	}

	// select VersionInfoFile where CloudVersion = (CloudVersion for Serial = x);
	public static String getVersionInfoFile(Context context, String serial){
		String filename = null;
		// Reads VersionInfoFile from the version rows matched by the serial's CloudVersion, not
		// the scope-row column that setVersionInfoFile writes; getScopeVersionInfoFile reads that
		// one.
		String cloudVersion = getCloudVersion(context, serial);
		
		if(cloudVersion != null){
			String strSelect = "CloudVersion = " + sqlQuote(cloudVersion);
			String[] strProjFlag = {"VersionInfoFile"};
	
			Cursor cursor = context.getContentResolver().query(TpContentProvider.VERSIONS_URI, strProjFlag, strSelect, null, null);
	
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					filename = cursor.getString(cursor.getColumnIndex("VersionInfoFile"));
				}
				cursor.close();
			}
		}
		
		return filename;
	}

	// select CloudChecksum where CloudVersion = (CloudVersion for Serial = x);
	public static String getCloudChecksum(Context context, String serial){
		String checksum = null;
		// Same two-step lookup as getCloudFilename, but it returns the version row's
		// CloudChecksum.
		String cloudVersion = getCloudVersion(context, serial);
		
		if(cloudVersion != null){
			String strSelect = "CloudVersion = " + sqlQuote(cloudVersion);
			String[] strProjFlag = {"CloudChecksum"};
	
			Cursor cursor = context.getContentResolver().query(TpContentProvider.VERSIONS_URI, strProjFlag, strSelect, null, null);
	
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					checksum = cursor.getString(cursor.getColumnIndex("CloudChecksum"));
				}
				cursor.close();
			}
		}
		
		return checksum;
	}

	public static String getScopePlatform(Context context, String serial){
		String strSelect;
		String[] strProjFlag = {"ScopePlatform"};
		String platform = null;
		
		// A null serial returns null without querying, unlike the getters that quote it into the
		// text null.
		if(serial != null) {
			strSelect = "Serial = " + sqlQuote(serial);
	
			Cursor cursor = context.getContentResolver().query(TpContentProvider.SCOPES_URI, strProjFlag, strSelect, null, null);
	
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					platform = cursor.getString(cursor.getColumnIndex("ScopePlatform"));
				}
				cursor.close();
			}
		}
		return platform;
	}

	public static String getSerial(Context context) 
	{
		String serial = null;

		// No selection is given, so the first row the provider returns for the network table is
		// used.
		Cursor cursor = context.getContentResolver().query(
				TpContentProvider.NET_URI, new String[] { "Serial" }, null, null, null);
		// Make sure we have a valid cursor before accessing it
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				serial = cursor.getString(cursor.getColumnIndex("Serial"));
			}
			cursor.close();
		}
		return serial;
	}

	public static String getSsid(Context context) 
	{
		String ssid = null;

		// Same first-row read as getSerial, for the Ssid column.
		Cursor cursor = context.getContentResolver().query(
				TpContentProvider.NET_URI, new String[] { "Ssid" }, null, null, null);
		// Make sure we have a valid cursor before accessing it
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				ssid = cursor.getString(cursor.getColumnIndex("Ssid"));
			}
			cursor.close();
		}
		return ssid;
	}

	public static String getScopeVersion(Context context, String serial){
		String strSelect;
		String[] strProjFlag = {"ScopeVersion"};
		String scopeVersion = null;
		
		// The serial is not checked for null here, so a null serial is searched as the text null.
		strSelect = "Serial = " + sqlQuote(serial);

		Cursor cursor = context.getContentResolver().query(TpContentProvider.SCOPES_URI, strProjFlag, strSelect, null, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				scopeVersion = cursor.getString(cursor.getColumnIndex("ScopeVersion"));
			}
			cursor.close();
		}

		return scopeVersion;
	}

	public static String getScopeVersionInfoFile(Context context, String serial){
		String strSelect;
		String[] strProjFlag = {"VersionInfoFile"};
		String versionInfoFile = null;
		
		checkUri(context, TpContentProvider.SCOPES_URI);

		// The file is returned only when the scope already runs its cloud version: ScopeVersion
		// must equal CloudVersion, and both CloudVersion and VersionInfoFile must be non-null.
		// Otherwise the result is null.
		if(serial != null) {
			// Select VersionInfoFile where (Serial = ?) and (CloudVersion not null) and (VersionInfoFile not null) and (ScopeVersion = CloudVersion);
			strSelect = "(Serial = " + sqlQuote(serial) + ") " +
					"and (CloudVersion is not null ) " +
					"and (VersionInfoFile is not null ) " +
					"and (ScopeVersion = CloudVersion)";
			
			Cursor cursor = context.getContentResolver().query(TpContentProvider.SCOPES_URI, strProjFlag, strSelect, null, null);
	
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					versionInfoFile = cursor.getString(cursor.getColumnIndex("VersionInfoFile"));
				}
				cursor.close();
			}
		}
		
		return versionInfoFile;
	}

	public static int setCurrentSerial(Context context, String serial, String ssid, long stamp) 
	{
		int numRowsSet = -1;
		ContentValues cv = new ContentValues();

		// Serial, Ssid and the caller's timestamp overwrite the network row with _id 1. An update
		// never inserts, so without that row the result is 0.
		cv.put("Serial", serial);
		cv.put("Ssid", ssid);
		cv.put("Time", stamp);

		String strSelect = "_id = '1'";

		numRowsSet = context.getContentResolver().update(TpContentProvider.NET_URI, cv, strSelect, null);
		
		return numRowsSet;
	}

	public static int startUpdate(Context context, String serial, String ssid, int mode) 
	{
		int numRowsSet = 0;

		checkUri(context, TpContentProvider.SCOPES_URI);
		checkUri(context, TpContentProvider.NET_URI);
		
		// A null serial skips both writes and returns 0.
		if(serial != null){
			ContentValues cv = new ContentValues();
			cv.put("UpdateMode", mode);
			cv.put("Ssid", ssid);
			// The start time is the wall-clock time of this call, in milliseconds.
			cv.put("UpdateStartTime", System.currentTimeMillis());

			String strSelect = "Serial = " + sqlQuote(serial);

			numRowsSet = context.getContentResolver().update(TpContentProvider.SCOPES_URI, cv, strSelect, null);
			
			// The network row is touched only when a scope row was updated; an unknown serial
			// gives 0 here and leaves the network row as it was. The result is then the network
			// row's update count.
			if(numRowsSet > 0) {
				// Clearing lets the values object be reused without carrying the scope-only
				// columns into the network update.
				cv.clear();
				cv.put("UpdateSerial", serial);
				cv.put("Serial", serial);
				cv.put("Ssid", ssid);

				String strSelect2 = "_id = '1'";

				numRowsSet = context.getContentResolver().update(TpContentProvider.NET_URI, cv, strSelect2, null);
			}
		}

		checkUri(context, TpContentProvider.SCOPES_URI);
		checkUri(context, TpContentProvider.NET_URI);

		return numRowsSet;
	}

	public static void setUpdateMode(Context context, String serial, int mode) {
		
		// Like startUpdate, but without the Ssid and start time and with no result, so callers
		// cannot tell whether either row changed.
		if(serial != null){
			ContentValues cv = new ContentValues();
			cv.put("UpdateMode", mode);

			String strSelect = "Serial = " + sqlQuote(serial);

			int numRowsSet = context.getContentResolver().update(TpContentProvider.SCOPES_URI, cv, strSelect, null);
			
			if(numRowsSet > 0) {
				cv.clear();
				cv.put("UpdateSerial", serial);
				cv.put("Serial", serial);

				String strSelect2 = "_id = '1'";

				numRowsSet = context.getContentResolver().update(TpContentProvider.NET_URI, cv, strSelect2, null);
			}
		}
	}

	public static int getUpdateMode(Context context, String serial){
		// 0 is returned for a null serial, a missing row or a null cursor, so these cases cannot
		// be told apart from a stored mode of 0.
		int mode = 0;
		
		if(serial != null) {
			String strSelect = "Serial = " + sqlQuote(serial);

			String[] strProjFlag = { "UpdateMode" };

			Cursor cursor = context.getContentResolver().query(TpContentProvider.SCOPES_URI, strProjFlag, strSelect, null, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					mode = cursor.getInt(cursor.getColumnIndex("UpdateMode"));
				}
				cursor.close();
			}
		}
		return mode;
	}
	
	public static UpdateRecord getUpdateRecord(Context context) {
		UpdateRecord update = null;

		checkUri(context, TpContentProvider.SCOPES_URI);
		checkUri(context, TpContentProvider.NET_URI);
		
		String serial = null;

		// The serial being updated comes from UpdateSerial in network row 1, as written by
		// startUpdate or setUpdateMode.
		Cursor cursor = context.getContentResolver().query(
				TpContentProvider.NET_URI, new String[] { "UpdateSerial" }, "_id = '1'", null, null);
		// Make sure we have a valid cursor before accessing it
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				serial = cursor.getString(cursor.getColumnIndex("UpdateSerial"));
			}
			cursor.close();
		}

		// A record is returned only when the network row names a serial and that serial has a
		// scope row; otherwise the result is null.
		if (serial != null) {

			update = null;
			// == is SQLite's alternative spelling of =, so this matches the serial in the same way
			// as the other queries.
			cursor = context.getContentResolver().query(
					TpContentProvider.SCOPES_URI,
					new String[] { "UpdateMode",
					"UpdateStartTime", 
					"Ssid" },
					"Serial == " + sqlQuote(serial), null,
					null);
			// Make sure we have a valid cursor before accessing it
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					update = new UpdateRecord();

					update.updateMode = cursor.getInt(cursor
							.getColumnIndex("UpdateMode"));
					update.ssid = cursor.getString(cursor
							.getColumnIndex(("Ssid")));
					update.serial = serial;
					update.updateStartTime = cursor.getLong(cursor
							.getColumnIndex(("UpdateStartTime")));
				}
				cursor.close();
			}
			if (update != null) {
				// The platform comes from a separate query on the same scope row and may be null.
				update.scopePlatform = getScopePlatform(context, serial);
			}
		}

		checkUri(context, TpContentProvider.SCOPES_URI);
		checkUri(context, TpContentProvider.NET_URI);

		return update;
	}
}

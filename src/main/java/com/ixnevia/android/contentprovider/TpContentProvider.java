/*
 * Exposes ScopeTable, CloudTable and NetTable through content URIs under one authority. Each table
 * is reachable as a whole by its path, or as one row by a numeric id appended to that path. Every
 * data method first maps the URI through URI_MATCHER to one of six codes, picks the table from the
 * code, and throws IllegalArgumentException for a URI it does not handle. query, insert, update
 * and delete are synchronized on the provider and share the DatabaseHelper made in onCreate.
 * Writes notify observers of the URI passed in, and each query cursor is set to watch that same
 * URI.
 */
package com.ixnevia.android.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.ixnevia.android.database.DatabaseHelper;

public class TpContentProvider extends ContentProvider {
	// database
	private DatabaseHelper dbHelper = null;
	// used for the UriMatcher
	private static final int SCOPES = 10;
	private static final int SCOPE_ID = 20;
	private static final int VERSIONS = 11;
	private static final int VERSION_ID = 21;
	private static final int NETWORKS = 12;
	private static final int NETWORK_ID = 22;

	private static final String AUTHORITY = "com.ixnevia.android.contentprovider";

	private static final String SCOPES_PATH = "scopes";
	private static final String VERSIONS_PATH = "versions";
	private static final String NET_PATH = "net";

	public static final Uri SCOPES_URI = Uri.parse("content://" + AUTHORITY
			+ "/" + SCOPES_PATH);
	
	public static final Uri VERSIONS_URI = Uri.parse("content://" + AUTHORITY
			+ "/" + VERSIONS_PATH);

	public static final Uri NET_URI = Uri.parse("content://" + AUTHORITY
			+ "/" + NET_PATH);
	
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// Each path is registered twice: bare for the whole table, and with "/#", which UriMatcher
		// matches only against one all-digit segment. So scopes/5 gives SCOPE_ID, while scopes/abc
		// or scopes/5/x give NO_MATCH and reach the default branch.
		URI_MATCHER.addURI(AUTHORITY, SCOPES_PATH, SCOPES);
		URI_MATCHER.addURI(AUTHORITY, SCOPES_PATH + "/#", SCOPE_ID);

		URI_MATCHER.addURI(AUTHORITY, VERSIONS_PATH, VERSIONS);
		URI_MATCHER.addURI(AUTHORITY, VERSIONS_PATH + "/#", VERSION_ID);

		URI_MATCHER.addURI(AUTHORITY, NET_PATH, NETWORKS);
		URI_MATCHER.addURI(AUTHORITY, NET_PATH + "/#", NETWORK_ID);

	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {

		// Returns the count from SQLiteDatabase.delete. A collection URI with a null selection
		// deletes every row of its table, and an id that matches no row returns 0.
		int uriType = URI_MATCHER.match(uri);
		
		SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
		
		String id;
		int rowsDeleted = 0;

		switch (uriType) {
		
		case SCOPE_ID:
			// The "/#" match makes this segment all digits, so it goes into the clause as written,
			// e.g. _id=5.
			id = uri.getLastPathSegment();
			// With no caller selection, only the id limits the delete. Otherwise the id is ANDed
			// with the bracketed selection, so an OR in it stays within the row, and selectionArgs
			// bind only the selection's placeholders.
			if (TextUtils.isEmpty(selection)) {
				rowsDeleted = sqlDB.delete("ScopeTable",
						"_id" + "=" + id, 
						null);
			} else {
				rowsDeleted = sqlDB.delete("ScopeTable",
						"_id" + "=" + id 
						+ " and (" + selection + ")",
						selectionArgs);
			}
			break;
		case VERSION_ID:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsDeleted = sqlDB.delete("CloudTable",
						"_id" + "=" + id, 
						null);
			} else {
				rowsDeleted = sqlDB.delete("CloudTable",
						"_id" + "=" + id 
						+ " and (" + selection + ")",
						selectionArgs);
			}
			break;
		case NETWORK_ID:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsDeleted = sqlDB.delete("NetTable",
						"_id" + "=" + id, 
						null);
			} else {
				rowsDeleted = sqlDB.delete("NetTable",
						"_id" + "=" + id 
						+ " and (" + selection + ")",
						selectionArgs);
			}
			break;

		case SCOPES:
			rowsDeleted = sqlDB.delete("ScopeTable",
					selection,
					selectionArgs);
			break;
		case VERSIONS:
			rowsDeleted = sqlDB.delete("CloudTable",
					selection,
					selectionArgs);
			break;
		case NETWORKS:
			rowsDeleted = sqlDB.delete("NetTable",
					selection,
					selectionArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsDeleted;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		// Only collection URIs accept inserts; a single-row URI such as scopes/5 falls to default
		// and throws.
		int uriType = URI_MATCHER.match(uri);
		SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
		long id = 0;
		String link = "";

		switch (uriType) {

		case SCOPES:
			// Inserting a Serial already in ScopeTable, or a CloudVersion already in CloudTable,
			// replaces that row under the schema's on conflict replace rule and returns a new _id
			// instead of failing.
			id = sqlDB.insert("ScopeTable", null, values);
			link = TpContentProvider.SCOPES_PATH;
			break;

		case VERSIONS:
			id = sqlDB.insert("CloudTable", null, values);
			link = TpContentProvider.VERSIONS_PATH;
			break;

		case NETWORKS:
			id = sqlDB.insert("NetTable", null, values);
			link = TpContentProvider.NET_PATH;
			break;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		// The result is a relative Uri of path and row id, e.g. scopes/12. SQLiteDatabase.insert
		// reports failure as -1, which gives scopes/-1 rather than an exception.
		return Uri.parse(link + "/" + id);
	}

	@Override
	public boolean onCreate() {
		// The helper is only constructed here; the database file is opened, or created through
		// DatabaseHelper.onCreate, on the first getWritableDatabase call.
		dbHelper = new DatabaseHelper(getContext());
		return false;
	}

	@Override
	public synchronized Cursor query(Uri uri, 
			String[] projection, 
			String selection, 
			String[] selectionArgs,
			String sortOrder) {

		// For a single-row URI the id restriction goes in through appendWhere, and the builder
		// ANDs it with the caller's selection, so versions/3 with selection CloudVersion=? runs
		// with roughly (_id=3) AND (CloudVersion=?).
		SQLiteQueryBuilder query = new SQLiteQueryBuilder();

		int type = URI_MATCHER.match(uri);

		switch (type) {
		
		case SCOPES:
			query.setTables("ScopeTable");
			break;
		case VERSIONS:
			query.setTables("CloudTable");
			break;
		case NETWORKS:
			query.setTables("NetTable");
			break;

		case SCOPE_ID:
			query.setTables("ScopeTable");
			// Adding the ID to the original query
			query.appendWhere("_id"
					+ "=" + uri.getLastPathSegment());
			break;
		case VERSION_ID:
			query.setTables("CloudTable");
			// Adding the ID to the original query
			query.appendWhere("_id"
					+ "=" + uri.getLastPathSegment());
			break;
		case NETWORK_ID:
			query.setTables("NetTable");
			// Adding the ID to the original query
			query.appendWhere("_id"
					+ "=" + uri.getLastPathSegment());
			break;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = query.query(db, 
				projection, 
				selection, selectionArgs, 
				null, null,
				sortOrder);
		// make sure that potential listeners are getting notified
		cursor.setNotificationUri(getContext().getContentResolver(), 
				uri);

		return cursor;
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		// Collection updates pass selection and args through, so a null selection changes every
		// row; single-row updates combine id and selection the same way delete does.
		int uriType = URI_MATCHER.match(uri);
		SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
		int rowsUpdated = 0;
		String id;

		switch (uriType) {
		
		case SCOPES:
			rowsUpdated = sqlDB.update("ScopeTable", 
					values, 
					selection,
					selectionArgs);
			break;
			
		case VERSIONS:
			rowsUpdated = sqlDB.update("CloudTable", 
					values, 
					selection,
					selectionArgs);
			break;
			
		case NETWORKS:
			// NetTable updates act as an upsert: if nothing matches, values are inserted as a new
			// row and the result is that row's id, or -1 if the insert fails, rather than a count.
			// The insert succeeds only if values carry both Serial and Ssid, which NetTable
			// requires.
			rowsUpdated = sqlDB.update("NetTable", values, selection, selectionArgs);
			if (rowsUpdated==0) {
				rowsUpdated = (int)sqlDB.insert("NetTable", null, values);
			}
			break;
			
		case SCOPE_ID:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsUpdated = sqlDB.update("ScopeTable",
						values,
						"_id" + "=" + id, 
						null);
			} else {
				rowsUpdated = sqlDB.update("ScopeTable", 
						values,
						"_id" + "=" + id + 
						" and (" + selection + ")",
						selectionArgs);
			}
			break;

		case VERSION_ID:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsUpdated = sqlDB.update("CloudTable",
						values,
						"_id" + "=" + id, 
						null);
			} else {
				rowsUpdated = sqlDB.update("CloudTable", 
						values,
						"_id" + "=" + id + 
						" and (" + selection + ")",
						selectionArgs);
			}
			break;

		case NETWORK_ID:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsUpdated = sqlDB.update("NetTable",
						values,
						"_id" + "=" + id, 
						null);
			} else {
				rowsUpdated = sqlDB.update("NetTable", 
						values,
						"_id" + "=" + id + 
						" and (" + selection + ")",
						selectionArgs);
			}
			break;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// Observers of the given URI are notified even when no row changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsUpdated;
	}

	
}

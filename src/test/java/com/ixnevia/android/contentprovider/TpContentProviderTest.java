/*
 * Exercises TpContentProvider through the app's ContentResolver, so every call goes through the
 * provider's URI matching rather than straight into its tables. Rows are inserted and then read
 * back with query or through UpdateQueries, which reads the same tables. The tests cover the
 * scopes, versions and net tables, row-id paths appended to a table URI, URIs the provider
 * refuses, and the net table's update that inserts when nothing matches. The row-id test relies on
 * the two rows it inserts into each table getting ids 1 and 2.
 */
package com.ixnevia.android.contentprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.ixnevia.android.Phone;
import com.ixnevia.android.lib.UpdateQueries;
import com.ixnevia.android.lib.UpdateRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The provider serves scopes, versions and net through the content resolver. */
@RunWith(RobolectricTestRunner.class)
public class TpContentProviderTest {
	private final ContentResolver resolver = Phone.app().getContentResolver();

	@Test
	public void storesTheUpdateRecordAcrossTheThreeTables() {
		// This scope row links serial TP-0042 to platform x1 and cloud version 1.3.0. The versions
		// row below maps that version to a filename, which is how getCloudFilename gets from the
		// serial to pkg.bin.
		resolver.insert(TpContentProvider.SCOPES_URI, values("Serial", "TP-0042", "ScopePlatform", "x1", "CloudVersion", "1.3.0"));
		resolver.insert(TpContentProvider.VERSIONS_URI, values("CloudVersion", "1.3.0", "CloudFilename", "pkg.bin"));

		// startUpdate is expected to return 1. The record read next returns the mode 3 and SSID
		// given to startUpdate, plus the platform x1 from the scopes row, so it draws on more than
		// one table.
		assertEquals(1, UpdateQueries.startUpdate(Phone.app(), "TP-0042", "Scope TP-0042", 3));
		UpdateRecord update = UpdateQueries.getUpdateRecord(Phone.app());
		assertEquals(3, update.updateMode);
		assertEquals("Scope TP-0042", update.ssid);
		assertEquals("x1", update.scopePlatform);
		assertEquals("TP-0042", UpdateQueries.getSerial(Phone.app()));
		assertEquals("pkg.bin", UpdateQueries.getCloudFilename(Phone.app(), "TP-0042"));

		// The delete uses a selection with a bound argument and removes the single versions row.
		// With no row left for 1.3.0, the serial's filename lookup returns null rather than the
		// old name.
		assertEquals(1, resolver.delete(TpContentProvider.VERSIONS_URI, "CloudVersion = ?", new String[] {"1.3.0"}));
		assertNull(UpdateQueries.getCloudFilename(Phone.app(), "TP-0042"));
	}

	/**
	 * Runs the same steps on each of the three tables. Rows A and B get ids 1 and 2, and every
	 * call on the URI ending in /2 must act on row B only, with any selection ANDed to the id. For
	 * example, the update with "key = ? or other = ?" and args A, n would match both rows on its
	 * own, but it returns 1 because the id limits it to row B.
	 */
	@Test
	public void aRowIdPathReachesOnlyItsRowAndAndsTheSelection() {
		Uri[] tables = {TpContentProvider.SCOPES_URI, TpContentProvider.VERSIONS_URI, TpContentProvider.NET_URI};
		// These arrays line up with tables by index. The key column tells the two rows apart, and
		// the other column holds n in both rows.
		String[] keys = {"Serial", "CloudVersion", "Serial"};
		String[] others = {"Ssid", "CloudFilename", "Ssid"};
		for (int t = 0; t < 3; t++) {
			resolver.insert(tables[t], values(keys[t], "A", others[t], "n"));
			resolver.insert(tables[t], values(keys[t], "B", others[t], "n"));
			Uri second = ContentUris.withAppendedId(tables[t], 2);
			String[] a = {"A"};
			// Both rows hold "n": an OR in the selection still reaches only the addressed row.
			String either = keys[t] + " = ? or " + others[t] + " = ?";
			String[] an = {"A", "n"};

			// With a null selection, the id path returns row B's key.
			assertEquals("B", first(resolver.query(second, new String[] {keys[t]}, null, null, null)));
			assertEquals(1, resolver.update(second, values(others[t], "n"), either, an));
			// Selecting key = A on row 2 finds nothing, because row 2 holds B and the AND with the
			// id keeps row A out.
			assertNull(first(resolver.query(second, null, keys[t] + " = ?", a, null)));
			// An update whose selection excludes row B changes nothing. The same update with no
			// selection renames B to C.
			assertEquals(0, resolver.update(second, values(keys[t], "C"), keys[t] + " = ?", a));
			assertEquals(1, resolver.update(second, values(keys[t], "C"), null, null));
			// Delete follows the same rule: the A selection misses, and the bare id removes the
			// row. After that even the OR selection deletes nothing, because row 2 is gone and row
			// 1 is never reached.
			assertEquals(0, resolver.delete(second, keys[t] + " = ?", a));
			assertEquals(1, resolver.delete(second, null, null));
			assertEquals(0, resolver.delete(second, either, an));
			// None of the calls above touched row A, so it is still the first row of the table.
			assertEquals("A", first(resolver.query(tables[t], new String[] {keys[t]}, null, null, null)));
		}
	}

	/**
	 * Each URI matches no table or row-id pattern: an unknown table, a non-numeric id, and a path
	 * one segment too deep. Query, update and delete must each throw IllegalArgumentException.
	 * fail() is reached only if a call returns normally, and its AssertionError is not caught
	 * here.
	 */
	@Test
	public void unknownUrisAreRefused() {
		Uri base = Uri.parse("content://com.ixnevia.android.contentprovider");
		Uri[] unknown = {Uri.withAppendedPath(base, "others"), Uri.withAppendedPath(base, "scopes/first"),
				Uri.withAppendedPath(base, "scopes/1/2")};
		for (Uri uri : unknown) {
			try {
				resolver.query(uri, null, null, null, null);
				fail(uri.toString());
			} catch (IllegalArgumentException expected) {}
			try {
				resolver.update(uri, values("Serial", "A"), null, null);
				fail(uri.toString());
			} catch (IllegalArgumentException expected) {}
			try {
				resolver.delete(uri, null, null);
				fail(uri.toString());
			} catch (IllegalArgumentException expected) {}
		}
		try {
			// Insert is refused on a row-id URI, so new rows can only be added through a table
			// URI.
			resolver.insert(ContentUris.withAppendedId(TpContentProvider.SCOPES_URI, 1), values("Serial", "A"));
			fail();
		} catch (IllegalArgumentException expected) {}
	}

	@Test
	public void aNetUpdateThatMatchesNothingInserts() {
		// Row 1 holds A. The selection _id = '2' matches nothing, so the first update inserts B
		// and returns 2, the same number as the id that the next update then finds and changes,
		// returning 1.
		resolver.insert(TpContentProvider.NET_URI, values("Serial", "A", "Ssid", "n"));

		assertEquals(2, resolver.update(TpContentProvider.NET_URI, values("Serial", "B", "Ssid", "m"), "_id = '2'", null));
		assertEquals(1, resolver.update(TpContentProvider.NET_URI, values("Serial", "C", "Ssid", "m"), "_id = '2'", null));
		// These values have no Ssid and match nothing: the update gives -1 and adds no row, as the
		// count of 2 below shows.
		assertEquals(-1, resolver.update(TpContentProvider.NET_URI, values("Serial", "D"), "_id = '3'", null));
		// Sorting by _id puts row 2, now holding C, last.
		Cursor c = resolver.query(TpContentProvider.NET_URI, new String[] {"Serial"}, null, null, "_id");
		assertEquals(2, c.getCount());
		c.moveToLast();
		assertEquals("C", c.getString(0));
		c.close();
		// The insert-on-miss behaviour belongs to the net table only: on scopes, an update that
		// misses returns 0.
		assertEquals(0, resolver.update(TpContentProvider.SCOPES_URI, values("Serial", "B"), "_id = '9'", null));
	}

	/**
	 * pairs must have an even length, alternating column name and value. With an odd length,
	 * pairs[i + 1] runs past the end of the array.
	 */
	private static ContentValues values(String... pairs) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			v.put(pairs[i], pairs[i + 1]);
		}
		return v;
	}

	/** The first column of the first row, or null for no row; closes the cursor. */
	private static String first(Cursor c) {
		// The finally block closes the cursor even if getString throws, so callers can pass a
		// query result straight in.
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}

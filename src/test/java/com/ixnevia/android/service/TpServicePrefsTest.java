/*
 * Checks that TpService reads backgroundPref and downloadMediaPref from the shared preferences
 * when it is bound. It then checks that the service follows each committed change while it runs.
 * The download choice is stored as a string and appears as the int field downloadMode.
 */
package com.ixnevia.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.ixnevia.android.Phone;
import com.ixnevia.android.lib.StorageConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The running service follows the preferences that Settings writes. */
@RunWith(RobolectricTestRunner.class)
public class TpServicePrefsTest {
	static final String BACKGROUND = "com.ixnevia.android.backgroundPref", DOWNLOAD = "com.ixnevia.android.downloadMediaPref";

	@Test
	public void serviceLoadsThePreferencesAndPicksUpEachChange() {
		SharedPreferences prefs = Phone.app().getSharedPreferences("com.ixnevia.android.preferences",
				StorageConfig.storageMode);
		prefs.edit().putString(DOWNLOAD, "1").commit();
		TpService service = Phone.bindService();
		// backgroundPref has not been written yet, so it reads as false.
		assertFalse(service.backgroundEnabled);
		assertEquals(1, service.downloadMode);

		Phone.start();
		prefs.edit().putBoolean(BACKGROUND, true).putString(DOWNLOAD, "2").commit();
		// Phone.idle lets the committed change reach the service before the fields are checked.
		Phone.idle();
		assertTrue(service.backgroundEnabled);
		assertEquals(2, service.downloadMode);
		prefs.edit().putBoolean(BACKGROUND, false).putString(DOWNLOAD, "0").commit();
		Phone.idle();
		assertFalse(service.backgroundEnabled);
		assertEquals(0, service.downloadMode);
	}
}

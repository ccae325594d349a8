/*
 * Drives the Settings screen through Robolectric by clicking its list rows and choosing entries in
 * the download dialog, then checks the download preference's summary and enabled state and the
 * values that reach Main and TpService. Both tests share the click, pick and download helpers, and
 * pick relies on click opening the download dialog first.
 */
package com.ixnevia.android.tpapp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.widget.ListView;

import com.ixnevia.android.Phone;
import com.ixnevia.android.service.TpService;
import com.ixnevia.android.tpapp.R;
import com.ixnevia.android.tpapp.main.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Settings screen from the menu, its download summary and enabled state. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * These are list positions, so the tests assume the four preferences appear in this order.
	 * SUMMARIES is indexed by the stored download value, so "1" gives SUMMARIES[1].
	 */
	static final int SOUND = 0, VISUAL = 1, BACKGROUND = 2, DOWNLOAD = 3;
	static final String[] SUMMARIES = {"Never download media automatically",
			"Download media when no screen is open", "Always download media automatically"};

	/** Touches the row at the position, as the user does. */
	static void click(Settings settings, int position) {
		ListView list = settings.getListView();
		// The click passes a null view, and the position is also used as the row id.
		list.performItemClick(null, position, position);
		Phone.idle();
	}

	/** Picks an entry of the download list in its dialog. */
	static void pick(Settings settings, int entry) {
		click(settings, DOWNLOAD);
		// The latest dialog is the one the DOWNLOAD click just opened. The entry index is taken to
		// equal the stored value: picking 2 must give SUMMARIES[2].
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, entry, entry);
		Phone.idle();
	}

	static Preference download(Settings settings) {
		// This key must match the one written to SharedPreferences in the second test, where the
		// value is stored as a String such as "1".
		return settings.findPreference("com.ixnevia.android.downloadMediaPref");
	}

	@Test
	public void menuOpensSettingsWhoseChangesReachScreensAndService() {
		TpService service = Phone.bindService();
		Main main = Phone.start();
		shadowOf(main).clickMenuItem(R.id.menu_settings);
		Settings settings = Phone.open(Settings.class, shadowOf(main).getNextStartedActivity());
		// With no stored preferences, the summary is the value-0 text and the download row starts
		// disabled.
		assertEquals(SUMMARIES[0], download(settings).getSummary());
		assertFalse(download(settings).isEnabled());

		// Each of the three rows is clicked once. The expected results (sound on, visual off,
		// background on) therefore depend on each row's starting value.
		click(settings, SOUND);
		click(settings, VISUAL);
		click(settings, BACKGROUND);
		assertTrue(main.soundEnabled);
		assertFalse(main.visualEnabled);
		assertTrue(main.backgroundEnabled);
		// Turning background on is what enables the download row.
		assertTrue(download(settings).isEnabled());

		pick(settings, 2);
		assertEquals(SUMMARIES[2], download(settings).getSummary());
		// The service was bound before Main started, so the picked value can be read from it here.
		assertEquals(2, service.downloadMode);
	}

	@Test
	public void downloadSummaryFollowsEachValueAndIsEnabledOnlyWithBackground() {
		// The preferences are written before Settings opens so that the screen reads them on
		// creation. commit writes them synchronously.
		Phone.app().getSharedPreferences("com.ixnevia.android.preferences", Context.MODE_PRIVATE).edit()
				.putBoolean("com.ixnevia.android.backgroundPref", true)
				.putString("com.ixnevia.android.downloadMediaPref", "1").commit();
		Settings settings = Phone.open(Settings.class, new Intent(Phone.app(), Settings.class));
		assertEquals(SUMMARIES[1], download(settings).getSummary());
		assertTrue(download(settings).isEnabled());

		for (int value = 0; value < SUMMARIES.length; value++) {
			pick(settings, value);
			assertEquals(SUMMARIES[value], download(settings).getSummary());
		}
		// Turning background off disables the download row, and turning it back on re-enables it.
		click(settings, BACKGROUND);
		assertFalse(download(settings).isEnabled());
		click(settings, BACKGROUND);
		assertTrue(download(settings).isEnabled());
	}
}

/*
 * Calls ScopeSync.syncWithScope directly against a service bound in setUp, with the StandIn
 * holding five media files of which only some count. The tests check what the sync writes into a
 * Scope: the counts, serial, passcode and flag 64. They also check that a failing step stops the
 * sync partway. Finally, FlagMasks.matches is checked for four masks over a table of flag words.
 */
package com.ixnevia.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixnevia.android.Phone;
import com.ixnevia.android.lib.Scope;
import com.ixnevia.android.lib.UpdateQueries;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** The sync's rules: what it counts, how a failed step ends it, and the flag masks that gate the scope events. */
@RunWith(RobolectricTestRunner.class)
public class ScopeSyncTest {
	private final StandIn standIn = new StandIn();
	private TpService service;

	@Before
	public void scope() throws Exception {
		standIn.start(Integer.getInteger("http.proxyPort"));
		standIn.setNetwork(StandIn.Network.SCOPE);
		// There are two shot videos and one tag video; the jpg and the txt must not be counted.
		for (String name : new String[] {"shot_0001.mp4", "shot_0002.mp4", "tag_0001.mp4", "shot_0003.jpg", "notes.txt"}) {
			standIn.addMedia(name, new byte[8]);
		}
		service = Phone.bindService();
	}

	@After
	public void stop() {
		standIn.stop();
	}

	@Test
	public void countsShotAndTagVideosAndStoresTheScope() {
		standIn.setScope("TP-0311", "1.2.0", "x1");
		Scope scope = new Scope("Scope TP-0311");
		// With a serial present, the sync runs to the end. It sets the counts, the serial,
		// passcode Off and flag 64, and stores the scope version under the serial.
		assertTrue(ScopeSync.syncWithScope(service, scope));
		assertEquals(2, scope.getShotCount());
		assertEquals(1, scope.getTagCount());
		assertEquals("TP-0311", scope.getSerial());
		assertEquals("Off", scope.getPasscode());
		assertTrue(scope.hasFlag(64));
		assertEquals("1.2.0", UpdateQueries.getScopeVersion(service, "TP-0311"));
	}

	@Test
	public void aFailedStepEndsTheSync() {
		// A scope without a serial: serial_num/ answers without the key.
		standIn.setScope(null, "1.2.0", "x1");
		Scope scope = new Scope("Scope TP-0312");
		// Counting runs before the serial step, so the shot count of 2 is already set. The
		// version, passcode and flag 64 come later and stay unset.
		assertFalse(ScopeSync.syncWithScope(service, scope));
		assertEquals(2, scope.getShotCount());
		assertNull(scope.getVersion());
		assertNull(scope.getPasscode());
		assertFalse(scope.hasFlag(64));
	}

	@Test
	public void masksGateTheScopeEvents() {
		// ready holds every bit the masks require. unreachable is the same word with CONNECTED
		// swapped for ERROR.
		int ready = 1 | 64 | ScopeConnectionMonitor.HAS_NETWORK | ScopeConnectionMonitor.CONNECTED;
		int unreachable = ready & ~ScopeConnectionMonitor.CONNECTED | ScopeConnectionMonitor.ERROR;
		// flags, then SCOPE_READY, UPDATE_CHECK, MASK_D (upload) and MEDIA_DOWNLOAD
		Object[][] cases = {
				{ready, true, true, false, true},
				{ready | 8, true, true, true, true},
				{ready | 8 | 4, true, true, false, true},
				{ready | 32, false, true, false, false},
				{ready | 16, false, false, false, false},
				{ready | 2048, true, false, false, false},
				{ready & ~1, false, true, false, false},
				{unreachable, false, false, false, false},
		};
		// Column m + 1 of each case is the expected result for masks[m]. From the table: flag 16
		// and unreachable fail all four masks. 32 leaves only UPDATE_CHECK, and 2048 leaves only
		// SCOPE_READY. MASK_D needs 8 set and 4 clear. Clearing bit 1 leaves only UPDATE_CHECK.
		BitMask[] masks = {FlagMasks.SCOPE_READY, FlagMasks.UPDATE_CHECK, FlagMasks.MASK_D, FlagMasks.MEDIA_DOWNLOAD};
		for (Object[] c : cases) {
			for (int m = 0; m < masks.length; m++) {
				// The message gives the flags in hex and the mask index, so a failing case can be
				// found in the table.
				assertEquals("flags " + Integer.toHexString((Integer) c[0]) + " mask " + m, c[m + 1],
						FlagMasks.matches((Integer) c[0], masks[m]));
			}
		}
	}
}

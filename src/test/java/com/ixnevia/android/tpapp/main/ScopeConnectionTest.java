/*
 * Runs one Robolectric test through a cycle of scope connections. StandIn is started on the
 * http.proxyPort port and given a scope and three media files. The phone then joins and leaves
 * scope TP-0301, then TP-0302, then TP-0302 again. Each step waits with Phone.await for the
 * dashboard to show the expected status or dialog. It then checks view texts, the stored scope
 * version and serial, the notification text and the Wi-Fi icon. The helpers read a view's text,
 * the dialog fragment tagged tag1, and the text of notification 102.
 */
package com.ixnevia.android.tpapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevia.android.Phone;
import com.ixnevia.android.lib.UpdateQueries;
import com.ixnevia.android.tpapp.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/**
 * Joining the scope's Wi-Fi shows the synced scope on the dashboard; leaving it shows it gone;
 * another scope than the last one raises the "scope changed" dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ScopeConnectionTest {
	/**
	 * Stopped by stop after every test, so it is stopped even when an assertion fails.
	 */
	private final StandIn standIn = new StandIn();

	@After
	public void stop() {
		standIn.stop();
	}

	@Test
	public void joiningAndLeavingTheScopesWifi() throws Exception {
		standIn.start(Integer.getInteger("http.proxyPort"));
		standIn.setScope("TP-0301", "1.2.0", "x1");
		standIn.addMedia("shot_0001.mp4", new byte[2048]);
		standIn.addMedia("tag_0001.mp4", new byte[1024]);
		standIn.addMedia("notes.txt", new byte[16]);
		Phone.bindService();
		Main main = Phone.start();
		// The phone's Wi-Fi switched on; a fresh install's first scope is stored and named alone.
		Phone.app().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		standIn.setNetwork(StandIn.Network.SCOPE);
		Phone.joinWifi("Scope TP-0301");
		assertTrue(Phone.await(() -> changed(main) != null));
		DialogFragment first = changed(main);
		// The first scope's message has only the connected sentence and its two trailing spaces,
		// with no previous-scope sentence.
		assertEquals("You are now connected to scope Scope TP-0301.  ", first.getArguments().getString("message"));
		Phone.leaveWifi();
		assertTrue(Phone.await(() -> text(main, R.id.statusText).equals("Not connected")));

		standIn.setScope("TP-0302", "1.2.0", "x1");
		Phone.joinWifi("Scope TP-0302");
		// Waiting for a fragment other than first proves TP-0302 got its own dialog. Three files
		// were added, but two items are expected.
		assertTrue(Phone.await(() -> text(main, R.id.infoText1).equals("2 items") && changed(main) != first));
		assertEquals("Scope TP-0302", text(main, R.id.statusText));
		assertEquals("Passcode is off", text(main, R.id.infoText5));
		assertEquals("Connected to Scope TP-0302", notice());
		assertEquals("1.2.0", UpdateQueries.getScopeVersion(main, "TP-0302"));
		assertEquals("TP-0302", UpdateQueries.getSerial(main));
		// Now the message also names the scope joined before.
		assertEquals("You are now connected to scope Scope TP-0302.  The previous scope was Scope TP-0301.",
				changed(main).getArguments().getString("message"));

		Phone.leaveWifi();
		assertTrue(Phone.await(() -> text(main, R.id.statusText).equals("Not connected")));
		assertEquals("Scope not connected", text(main, R.id.infoText1));
		assertEquals(main.getString(R.string.notify_service_disconnected), notice());
		// Wi-Fi still on without a scope: the still icon, no animation.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ImageView icon = (ImageView) main.findViewById(R.id.wifiView);
		// getCreatedFromResId gives the drawable resource the icon's background was loaded from.
		assertEquals(R.drawable.wifion, shadowOf(icon.getBackground()).getCreatedFromResId());

		// The same scope again: no new dialog.
		DialogFragment shown = changed(main);
		Phone.joinWifi("Scope TP-0302");
		assertTrue(Phone.await(() -> text(main, R.id.infoText1).equals("2 items")));
		// assertSame on the fragment shows that rejoining the last scope leaves the tag1 dialog in
		// place.
		assertSame(shown, changed(main));
	}

	private static String text(Main main, int id) {
		return String.valueOf(((TextView) main.findViewById(id)).getText());
	}

	private static DialogFragment changed(Main main) {
		// Null until a dialog has been added under tag1.
		return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("tag1");
	}

	private static String notice() {
		// The key android.text holds Notification.EXTRA_TEXT, so this returns the body of
		// notification 102.
		return String.valueOf(shadowOf(Phone.app().getSystemService(NotificationManager.class)).getNotification(102)
				.extras.getCharSequence("android.text"));
	}
}

/*
 * Opens the Support screen from Main's button3 and checks what it shows with and without a scope,
 * when the support number dials, and how the factory-reset dialogs behave. Before each test a
 * StandIn HTTP server starts on the port named by the http.proxyPort system property and is given
 * a serial, version and platform; after each test it stops.
 */
package com.ixnevia.android.tpapp.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.ixnevia.android.Phone;
import com.ixnevia.android.tpapp.R;
import com.ixnevia.android.tpapp.main.Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIn;

/** The Support screen from Main, with and without a scope, and its factory reset. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {
	StandIn standIn = new StandIn();

	@Before
	public void setUp() throws Exception {
		// Integer.getInteger returns null when the property is unset, and unboxing that null into
		// start(int) throws NullPointerException, so runs need -Dhttp.proxyPort.
		standIn.start(Integer.getInteger("http.proxyPort"));
		// The StandIn network stays at its default of NONE until setNetwork is called. Until then
		// it answers every request with 502, so the screen first sees no scope.
		standIn.setScope("TP-0042", "1.2.0", "x1");
	}

	@After
	public void tearDown() {
		// Stopping after each test frees the port for the next setUp.
		standIn.stop();
	}

	static String text(Support support, int id) {
		return String.valueOf(((TextView) support.findViewById(id)).getText());
	}

	@Test
	public void showsTheScopeDialsAndResetsTheScope() {
		Phone.bindService();
		Main main = Phone.start();
		main.findViewById(R.id.button3).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("com.ixnevia.android.intent.SUPPORT", intent.getAction());
		Support support = Phone.open(Support.class, intent);

		// Without a scope: the app version, no serial, and no reset.
		assertEquals("1.0", text(support, R.id.supportAppValue));
		// With no scope reachable, the serial field is empty and reset is disabled.
		assertEquals("", text(support, R.id.supportSerialValue));
		assertFalse(support.findViewById(R.id.supportSetDefault).isEnabled());

		// The support number dials only where the phone has telephony.
		shadowOf(support.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
		support.findViewById(R.id.supportCallValue).performClick();
		// With telephony off, the click starts no activity, so there is nothing to read.
		assertNull(shadowOf(support).getNextStartedActivity());
		shadowOf(support.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		support.findViewById(R.id.supportCallValue).performClick();
		Intent call = shadowOf(support).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:1-800-555-0100", call.getDataString());

		// Once the network is SCOPE, requests whose Host is the scope address are answered from
		// the values set in setUp.
		standIn.setNetwork(StandIn.Network.SCOPE);
		Phone.joinWifi("Scope TP-0042");
		// The serial only appears after the Wi-Fi join, so the test waits on the condition instead
		// of asserting at once.
		assertTrue(Phone.await(() -> text(support, R.id.supportSerialValue).equals("TP-0042")));
		assertEquals("1.2.0", text(support, R.id.supportVersionValue));
		assertEquals("Scope TP-0042", text(support, R.id.supportStatusText));
		assertTrue(support.findViewById(R.id.supportSetDefault).isEnabled());

		// Reset: Cancel leaves the scope alone, OK resets it and the busy dialog closes on the reply.
		standIn.setPasscode("1234");
		// After setPasscode("1234") the passcode is Unlocked. The reset's set_factory_defaults
		// call sets it back to null, which the final assert checks.
		support.findViewById(R.id.supportSetDefault).performClick();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Phone.idle();
		// Cancel must open no further dialog, so the warning is still the latest one.
		assertSame(warning, ShadowAlertDialog.getLatestAlertDialog());
		support.findViewById(R.id.supportSetDefault).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After OK, the latest dialog is the busy one. It must be showing at first and close only
		// when the reply arrives.
		AlertDialog busy = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(busy.isShowing());
		assertTrue(Phone.await(() -> !busy.isShowing()));
		assertNull(standIn.getPasscode());
	}
}

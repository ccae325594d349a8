/*
 * Checks that starting the app leaves Main with five buttons, the Not connected status and one
 * client bound to TpService. It also checks that each TpServiceConnection unbinds exactly once,
 * whether disconnect comes before the binding completes or is called twice after it.
 */
package com.ixnevia.android.tpapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ServiceConnection;
import android.widget.Button;
import android.widget.TextView;

import com.ixnevia.android.Phone;
import com.ixnevia.android.lib.TpServiceConnection;
import com.ixnevia.android.service.TpService;
import com.ixnevia.android.tpapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The launcher opens the dashboard, which binds TpService. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashOpensMainThatBindsTheService() {
		TpService service = Phone.bindService();
		Main main = Phone.start();

		int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5};
		for (int id : buttons) {
			assertTrue(main.findViewById(id) instanceof Button);
		}
		assertEquals("Not connected", ((TextView) main.findViewById(R.id.statusText)).getText().toString());
		// A count of one shows that Main bound the service once.
		assertEquals(1, service.clientCount());
	}

	@Test
	public void aScreensBindingIsReleasedOnceWhetherOrNotTheServiceHadConnected() {
		Phone.bindService();
		TpServiceConnection early = new TpServiceConnection(Phone.app(), null);
		early.connect(Main.class.getCanonicalName());
		// early disconnects before Phone.idle lets its binding go through.
		early.disconnect();
		TpServiceConnection late = new TpServiceConnection(Phone.app(), null);
		late.connect(Main.class.getCanonicalName());
		Phone.idle();
		late.disconnect();
		// The repeated disconnect must not unbind again: the expected list holds late only once,
		// after early.
		late.disconnect();
		assertEquals(Arrays.<ServiceConnection>asList(early, late), shadowOf(Phone.app()).getUnboundServiceConnections());
	}
}

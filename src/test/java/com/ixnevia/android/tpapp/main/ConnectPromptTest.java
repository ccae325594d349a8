/*
 * With the service bound but no scope Wi-Fi joined, clicks button1, button2 and button5 on Main
 * and checks that each shows the scope Wi-Fi prompt. The negative button dismisses the prompt
 * without starting anything. The positive button starts the system's Wi-Fi picker. button3 then
 * starts an intent that resolves to Support, and Support stays open.
 */
package com.ixnevia.android.tpapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.ixnevia.android.Phone;
import com.ixnevia.android.tpapp.R;
import com.ixnevia.android.tpapp.support.Support;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Without a scope, Media, Configure and Passcode ask for the scope's Wi-Fi; Support opens. */
@RunWith(RobolectricTestRunner.class)
public class ConnectPromptTest {
	@Test
	public void scopeButtonsAskForTheScopesWifiAndSupportOpens() {
		Phone.bindService();
		Main main = Phone.start();
		for (int button : new int[] {R.id.button1, R.id.button2, R.id.button5}) {
			AlertDialog prompt = prompt(main, button);
			prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			Phone.idle();
			assertFalse(prompt.isShowing());
			// After the negative button, no activity is queued to start.
			assertNull(shadowOf(main).getNextStartedActivity());

			prompt(main, button).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Phone.idle();
			assertEquals(WifiManager.ACTION_PICK_WIFI_NETWORK, shadowOf(main).getNextStartedActivity().getAction());
		}

		main.findViewById(R.id.button3).performClick();
		Intent support = shadowOf(main).getNextStartedActivity();
		// The intent is resolved through the package manager, which works whether it names Support
		// directly or reaches it through an intent filter.
		assertEquals(Support.class.getName(), main.getPackageManager().resolveActivity(support, 0).activityInfo.name);
		assertFalse(Phone.open(Support.class, support).isFinishing());
	}

	/**
	 * Clicks the button and runs pending work. It then checks that the latest alert dialog is
	 * showing with the scope Wi-Fi message, and returns that dialog.
	 */
	private static AlertDialog prompt(Main main, int button) {
		main.findViewById(button).performClick();
		Phone.idle();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals(main.getString(R.string.wifi_scope_msg),
				((TextView) prompt.findViewById(R.id.wifiDialogText)).getText().toString());
		return prompt;
	}
}

/*
 * Tests the passcode flows end to end. connect starts StandIn, opens Main and waits for the
 * passcode label. The Passcode screen's buttons open PasscodeGrabber, whose four digit fields
 * enter fills one digit each. Checks compare the scope's passcode state and code, the button texts
 * and Main's infoText5. Errors appear as DialogFragments tagged by action (PasscodeOn,
 * PasscodeOff, PasscodeChange, PasscodeBlock), which awaitMessage reads and dismisses; the last
 * test checks how focus moves between the digit fields.
 */
package com.ixnevia.android.tpapp.passcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnevia.android.Phone;
import com.ixnevia.android.tpapp.R;
import com.ixnevia.android.tpapp.main.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** The Passcode screen and the unlock, on, off and change entries against the stand-in scope. */
@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {
	private static final String NO_MATCH = "The passcode does not match. Please try again.";
	private static final String NOT_SENT = "The passcode could not be sent to the scope. Please try again.";
	/**
	 * Stopped after each test, even when an assertion fails.
	 */
	private final StandIn scope = new StandIn();
	private Main main;

	@After
	public void stop() {
		scope.stop();
	}

	@Test
	public void turnOnChangeAndOff() throws Exception {
		Passcode passcode = connectAndOpenPasscode();
		assertEquals("Turn passcode on", passcode.primaryButton.getText().toString());
		// Change stays disabled while the passcode is off.
		assertFalse(passcode.secondaryButton.isEnabled());

		PasscodeGrabber on = grabber(passcode, passcode.primaryButton);
		enter(on, "1234");
		assertEquals("Enter the passcode again", on.messageText.getText().toString());
		// The second, matching entry confirms; the grabber finishes itself once the scope has the
		// code.
		enter(on, "1234");
		assertTrue(Phone.await(on::isFinishing));
		// State and code joined into one string so a single assertion checks both.
		assertEquals("Unlocked 1234", scope.getPasscodeState() + " " + scope.getPasscode());
		assertEquals("Turn passcode off", passcode.primaryButton.getText().toString());
		assertTrue(passcode.secondaryButton.isEnabled());
		assertEquals("Passcode is on", text(main, R.id.infoText5));

		PasscodeGrabber change = grabber(passcode, passcode.secondaryButton);
		enter(change, "1234");
		// The current code is checked first, so the prompt for the new one is waited for.
		assertTrue(Phone.await(() -> text(change, R.id.grabPasscodeMessage).equals("Enter the new passcode")));
		enter(change, "5678");
		enter(change, "5678");
		assertTrue(Phone.await(change::isFinishing));
		assertEquals("Unlocked 5678", scope.getPasscodeState() + " " + scope.getPasscode());

		PasscodeGrabber off = grabber(passcode, passcode.primaryButton);
		enter(off, "5678");
		assertTrue(Phone.await(off::isFinishing));
		assertEquals("Off", scope.getPasscodeState());
		assertEquals("Turn passcode on", passcode.primaryButton.getText().toString());

		Phone.leaveWifi();
		// Leaving the scope's Wi-Fi closes the Passcode screen.
		assertTrue(Phone.await(passcode::isFinishing));
	}

	@Test
	public void lockedScopeOpensTheUnlockScreen() throws Exception {
		scope.setPasscode("4321");
		// The code is set before a restart, so the test expects the scope to come up Locked.
		scope.restart();
		// With the scope locked, connect waits for infoText5 to be empty.
		connect("");
		// Main itself opens the unlock screen, without any button press.
		PasscodeGrabber unlock = Phone.open(PasscodeGrabber.class, shadowOf(main).getNextStartedActivity());
		String locked = "The scope is locked. Enter the passcode to unlock it.";
		assertEquals(locked, unlock.messageText.getText().toString());

		enter(unlock, "1111");
		assertEquals(NO_MATCH, awaitMessage(unlock, "PasscodeBlock"));
		assertEquals(locked, unlock.messageText.getText().toString());
		// A wrong code clears the fields and keeps the locked message.
		assertEquals("", unlock.digitField1.getText().toString());
		assertEquals("Locked", scope.getPasscodeState());

		enter(unlock, "4321");
		assertTrue(Phone.await(unlock::isFinishing));
		assertEquals("Unlocked", scope.getPasscodeState());
		assertTrue(Phone.await(() -> text(main, R.id.infoText5).equals("Passcode is on")));
	}

	@Test
	public void mismatchOrWrongCodeStartsOverAndFailedRequestShowsTheError() throws Exception {
		Passcode passcode = connectAndOpenPasscode();
		PasscodeGrabber on = grabber(passcode, passcode.primaryButton);
		enter(on, "1234");
		enter(on, "5678");
		// A confirmation that differs starts over at the first entry.
		assertEquals(NO_MATCH, awaitMessage(on, "PasscodeOn"));
		assertEquals("Enter the passcode", on.messageText.getText().toString());
		enter(on, "2222");
		enter(on, "2222");
		assertTrue(Phone.await(on::isFinishing));
		assertEquals("2222", scope.getPasscode());

		PasscodeGrabber change = grabber(passcode, passcode.secondaryButton);
		enter(change, "1111");
		assertEquals(NO_MATCH, awaitMessage(change, "PasscodeChange"));
		assertEquals("Enter the current passcode", change.messageText.getText().toString());
		assertEquals("Unlocked 2222", scope.getPasscodeState() + " " + scope.getPasscode());
		// A failed check of the current passcode asks for it again.
		scope.setNetwork(StandIn.Network.NONE);
		enter(change, "2222");
		// The failed send is reported as NOT_SENT, not as a mismatch.
		assertEquals(NOT_SENT, awaitMessage(change, "PasscodeChange"));
		scope.setNetwork(StandIn.Network.SCOPE);
		enter(change, "2222");
		assertTrue(Phone.await(() -> text(change, R.id.grabPasscodeMessage).equals("Enter the new passcode")));
		enter(change, "2222");
		enter(change, "2222");
		assertTrue(Phone.await(change::isFinishing));

		PasscodeGrabber off = grabber(passcode, passcode.primaryButton);
		scope.setNetwork(StandIn.Network.NONE);
		enter(off, "2222");
		assertEquals(NOT_SENT, awaitMessage(off, "PasscodeOff"));
		assertEquals("Unlocked", scope.getPasscodeState());
		scope.setNetwork(StandIn.Network.SCOPE);
		// Only field 4 is retyped: the test expects fields 1 to 3 to keep their 2s after the
		// error, so the retry sends 2222.
		off.digitField4.setText("2");
		assertTrue(Phone.await(off::isFinishing));
		assertEquals("Off", scope.getPasscodeState());
	}

	@Test
	public void digitFieldsMoveFocusOnEntryAndBackspace() throws Exception {
		Passcode passcode = connectAndOpenPasscode();
		PasscodeGrabber g = grabber(passcode, passcode.primaryButton);
		assertTrue(g.digitField1.hasFocus());
		g.digitField1.setText("1");
		assertTrue(g.digitField2.hasFocus());
		// IME next on an empty field keeps focus there.
		g.digitField2.onEditorAction(EditorInfo.IME_ACTION_NEXT);
		assertTrue(g.digitField2.hasFocus());

		// Backspace on an empty field 2 clears field 1 and moves focus back to it.
		backspace(g.digitField2);
		assertEquals("", g.digitField1.getText().toString());
		assertTrue(g.digitField1.hasFocus());

		g.digitField1.setText("1");
		g.digitField2.setText("2");
		g.digitField3.setText("3");
		assertTrue(g.digitField4.hasFocus());
		backspace(g.digitField4);
		assertEquals("", g.digitField3.getText().toString());
		assertTrue(g.digitField3.hasFocus());
		backspace(g.digitField3);
		// The concatenation being just 1 shows that fields 2 and 3 are both empty.
		assertEquals("1", g.digitField1.getText().toString() + g.digitField2.getText() + g.digitField3.getText());
		assertTrue(g.digitField2.hasFocus());

		// A backspace on a filled field 4 clears only that field.
		g.digitField3.setText("3");
		g.digitField4.setText("4");
		// The cursor is placed after the digit, so the backspace falls on field 4's own text.
		g.digitField4.setSelection(1);
		backspace(g.digitField4);
		assertEquals("3", g.digitField3.getText().toString() + g.digitField4.getText());
		assertTrue(g.digitField4.hasFocus());
	}

	private void connect(String label) throws Exception {
		scope.setScope("TP-0042", "1.2.0", "x1");
		scope.start(Integer.getInteger("http.proxyPort"));
		scope.setNetwork(StandIn.Network.SCOPE);
		Phone.bindService();
		main = Phone.start();
		Phone.joinWifi("Scope TP-0042");
		// Waits for both the app's scope and the expected passcode label.
		assertTrue(Phone.await(() -> main.getAppState().scope != null && text(main, R.id.infoText5).equals(label)));
	}

	private Passcode connectAndOpenPasscode() throws Exception {
		connect("Passcode is off");
		main.findViewById(R.id.button5).performClick();
		return Phone.open(Passcode.class, shadowOf(main).getNextStartedActivity());
	}

	private static PasscodeGrabber grabber(Passcode passcode, TextView button) {
		button.performClick();
		return Phone.open(PasscodeGrabber.class, shadowOf(passcode).getNextStartedActivity());
	}

	/** Types one digit into each field, as the keyboard commits them. */
	private static void enter(PasscodeGrabber g, String code) {
		EditText[] fields = {g.digitField1, g.digitField2, g.digitField3, g.digitField4};
		for (int i = 0; i < 4; i++) {
			// Each setText acts like a keyboard commit; the focus test shows a filled field moves
			// focus on.
			fields[i].setText(code.substring(i, i + 1));
		}
		Phone.idle();
	}

	private static void backspace(EditText field) {
		// A key down followed by its key up, as one press of delete.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
	}

	/** Waits for the message dialog the action shows, returns its text and closes it. */
	private static String awaitMessage(PasscodeGrabber g, String tag) {
		assertTrue(Phone.await(() -> g.getSupportFragmentManager().findFragmentByTag(tag) != null));
		DialogFragment dialog = (DialogFragment) g.getSupportFragmentManager().findFragmentByTag(tag);
		dialog.dismiss();
		Phone.idle();
		// The arguments are read after dismiss; the fragment object still holds them.
		return dialog.getArguments().getString("message");
	}

	private static String text(Activity a, int id) {
		return String.valueOf(((TextView) a.findViewById(id)).getText());
	}
}

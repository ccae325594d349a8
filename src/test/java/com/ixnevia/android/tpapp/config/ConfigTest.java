/*
 * Opens the Config screen the way a user would. Main connects to a scope whose settings list is
 * set on the StandIn, Configure's button is clicked, and the started intent is built into a Config
 * activity. Each setting becomes a row in configRoot, with its label at view id 2 and its control
 * at id 3. Switch types get a CheckBox, and slider and picker types get a Spinner. A change is
 * posted to the StandIn while a dialog shows, and the tests wait until it is gone. Further tests
 * cover conditional and malformed rows, an unchanged value not being posted, and the screen's
 * refresh and closing across its lifecycle.
 */
package com.ixnevia.android.tpapp.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixnevia.android.Phone;
import com.ixnevia.android.tpapp.R;
import com.ixnevia.android.tpapp.main.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

/** The Configure screen against the stand-in scope, from Main's Configure button. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
	static final String NIGHT = "{'label':'Night','id':'night','name':'night','base_url_path':'/cfg/','type':'switch',"
			+ "'current_value':'OFF'}";
	/**
	 * The values entry is a JSON array held inside a string. After Java and JSON unescaping, its
	 * third value is 3"x, which contains a double quote.
	 */
	static final String ZOOM = "{'label':'Zoom','id':'zoom','name':'zoom','base_url_path':'/zoom/','type':'PICKER',"
			+ "'current_value':'1x','values':'[\"1x\",\"2x\",\"3\\\\\"x\"]'}";

	final StandIn standIn = new StandIn();

	@After
	public void stop() {
		standIn.stop();
	}

	/** Main, connected to a scope holding the items, opens Configure; returns it once its rows show. */
	ActivityController<Config> open(String... items) throws Exception {
		// The StandIn is started inside open, and stop in @After ends it.
		standIn.start(Integer.getInteger("http.proxyPort"));
		standIn.setScope("TP-0042", "1.2.0", "x1");
		standIn.setSettings("[" + String.join(",", items) + "]");
		standIn.setNetwork(StandIn.Network.SCOPE);
		Phone.bindService();
		Main main = Phone.start();
		Phone.joinWifi("Scope TP-0042");
		// Configure is clicked only after Main's info text contains item. The result of this wait
		// is not asserted.
		Phone.await(() -> ((TextView) main.findViewById(R.id.infoText1)).getText().toString().contains("item"));
		main.findViewById(R.id.button2).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// setup() takes the activity through create, start and resume. Rows load after that, so
		// the wait needs both rows present and no showing dialog.
		ActivityController<Config> controller = Robolectric.buildActivity(Config.class, intent).setup();
		assertTrue(Phone.await(() -> rows(controller.get()).getChildCount() > 0 && !busy()));
		return controller;
	}

	static ViewGroup rows(Config config) {
		return (ViewGroup) config.findViewById(R.id.configRoot);
	}

	/** The control of the row (id 3 within it). */
	static View control(Config config, int row) {
		// The control is looked up by id 3 within the row, so every row must give its control that
		// id.
		return rows(config).getChildAt(row).findViewById(3);
	}

	static String label(Config config, int row) {
		return ((TextView) rows(config).getChildAt(row).findViewById(2)).getText().toString();
	}

	static boolean busy() {
		// Only the latest dialog is checked. The tests treat it still showing as a load or post
		// not yet finished.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing();
	}

	@Test
	public void configureShowsTheScopesSettingsAndPostsChanges() throws Exception {
		String bright = "{'label':'Bright','id':'bright','name':'bright','base_url_path':'/cfg/','type':'slider',"
				+ "'current_value':'Low','values':'[\"Low\",\"High\"]','conditional_id':'night','conditional_value':'ON'}";
		String lock = "{'label':'Lock','id':'lock','name':'lock','base_url_path':'/lock/','type':'passcode_switch',"
				+ "'current_value':'OFF'}";
		Config config = open(NIGHT, bright, ZOOM, lock).get();
		// Bright depends on night being ON, so its Spinner starts disabled while night is OFF.
		assertEquals(4, rows(config).getChildCount());
		assertTrue(control(config, 0) instanceof CheckBox);
		assertTrue(control(config, 1) instanceof Spinner);
		assertTrue(control(config, 2) instanceof Spinner);
		assertTrue(control(config, 3) instanceof CheckBox);
		assertFalse(control(config, 1).isEnabled());

		// Clicking row 0, not the CheckBox itself, toggles night. The post sends ON, the box
		// becomes checked, and Bright is enabled.
		rows(config).getChildAt(0).performClick();
		assertTrue(busy());
		assertTrue(Phone.await(() -> "ON".equals(standIn.getSetting("night")) && !busy()
				&& ((CheckBox) control(config, 0)).isChecked() && control(config, 1).isEnabled()));

		((Spinner) control(config, 2)).setSelection(1);
		// Selecting index 1 posts 2x, and the spinner still shows it once the post ends.
		assertTrue(Phone.await(() -> "2x".equals(standIn.getSetting("zoom"))
				&& "2x".equals(((Spinner) control(config, 2)).getSelectedItem()) && !busy()));

		// A value with a quote is posted as that value.
		((Spinner) control(config, 2)).setSelection(2);
		assertTrue(Phone.await(() -> "3\"x".equals(standIn.getSetting("zoom")) && !busy()));
	}

	@Test
	public void conditionalRowsFollowTheirParentAndMalformedRowsAreDropped() throws Exception {
		String on = "{'label':'On','id':'a','name':'a','base_url_path':'/cfg/','type':'switch','current_value':'OFF',"
				+ "'conditional_id':'night','conditional_value':'ON'}";
		String off = "{'label':'Off','id':'b','name':'b','base_url_path':'/cfg/','type':'switch','current_value':'OFF',"
				+ "'conditional_id':'night','conditional_value':'OFF'}";
		String orphan = "{'label':'Orphan','id':'c','name':'c','base_url_path':'/cfg/','type':'switch',"
				+ "'current_value':'OFF','conditional_id':'gone','conditional_value':'ON'}";
		String noName = "{'label':'NoName','id':'d','base_url_path':'/cfg/','type':'switch','current_value':'OFF'}";
		String badValues = "{'label':'Bad','id':'e','name':'e','base_url_path':'/cfg/','type':'slider',"
				+ "'current_value':'x','values':'x'}";
		// Six items give four rows. noName has no name and badValues has values that are not an
		// array, so both are dropped. On, Night, Off and Orphan keep their order. On needs night
		// ON and starts disabled. Off needs night OFF and is enabled. Orphan depends on gone,
		// which has no row, and stays enabled.
		Config config = open(on, noName, NIGHT, badValues, off, orphan).get();

		assertEquals(4, rows(config).getChildCount());
		assertEquals("On", label(config, 0));
		assertEquals("Night", label(config, 1));
		assertFalse(control(config, 0).isEnabled());
		assertTrue(control(config, 2).isEnabled());
		assertTrue(control(config, 3).isEnabled());
	}

	@Test
	public void aValueEqualToTheLoadedOneIsNotPosted() throws Exception {
		// The loaded value 2X differs from the picker's 2x only in case. The spinner selects 2x
		// and pendingUpdateId stays -1, so no post is started.
		String zoom = ZOOM.replace("'current_value':'1x'", "'current_value':'2X'");
		Config config = open(zoom).get();
		Spinner spinner = (Spinner) control(config, 0);
		assertEquals("2x", spinner.getSelectedItem());
		assertEquals(-1, config.pendingUpdateId);
	}

	@Test
	public void theWatchRunsWhileShownAgainAndLosingTheScopeClosesTheScreen() throws Exception {
		ActivityController<Config> controller = open(NIGHT);
		Config config = controller.get();
		// While the screen is shown it rereads the settings, so the rename to Dark reaches the
		// label.
		standIn.setSettings("[" + NIGHT.replace("Night", "Dark") + "]");
		assertTrue(Phone.await(() -> "Dark".equals(label(config, 0))));

		// After pause and stop, the rename to Dim is not picked up even after 2.5 s. After restart
		// it is.
		controller.pause().stop();
		standIn.setSettings("[" + NIGHT.replace("Night", "Dim") + "]");
		Thread.sleep(2500);
		Phone.idle();
		assertEquals("Dark", label(config, 0));

		controller.restart().start().resume();
		assertTrue(Phone.await(() -> "Dim".equals(label(config, 0))));

		// Leaving the Wi-Fi finishes the screen.
		Phone.leaveWifi();
		assertTrue(Phone.await(config::isFinishing));
	}
}

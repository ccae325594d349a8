package com.ixnevia.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.os.SystemClock;

import com.ixnevia.android.Phone;
import com.ixnevia.android.lib.StorageConfig;
import com.ixnevia.android.tpapp.main.Main;
import com.ixnevia.android.tpapp.media.MediaTest;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** With background on, the service downloads the scope's media by itself. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundDownloadTest {
	private final StandIn standIn = new StandIn();

	@Before
	public void setUp() throws Exception {
		standIn.start(Integer.getInteger("http.proxyPort"));
		standIn.setScope("TP-0042", "1.2.0", "x1");
		standIn.setNetwork(StandIn.Network.SCOPE);
		standIn.addMedia("shot_0001.mp4", new byte[3000]);
		standIn.addMedia("tag_0001.mp4", new byte[1000]);
	}

	@After
	public void tearDown() {
		standIn.stop();
	}

	@Test
	public void choiceOneDownloadsOnlyWhileNoScreenIsBound() throws Exception {
		Main main = start("1");
		long end = SystemClock.uptimeMillis() + 15000;  // three of the service's polls
		assertTrue(MediaTest.tick(() -> SystemClock.uptimeMillis() > end));
		assertEquals(2, standIn.listMedia().size());
		new Instrumentation().callActivityOnPause(main);  // Home: Main unbinds
		assertTrue(MediaTest.tick(this::downloaded));
	}

	@Test
	public void choiceTwoDownloadsWhileAScreenIsBound() throws Exception {
		start("2");
		assertTrue(MediaTest.tick(this::downloaded));
	}

	/** Background on and the download choice set, as Settings stores them; Main open on the scope. */
	private Main start(String choice) {
		Phone.app().getSharedPreferences("com.ixnevia.android.preferences", StorageConfig.storageMode).edit()
				.putBoolean("com.ixnevia.android.backgroundPref", true)
				.putString("com.ixnevia.android.downloadMediaPref", choice).commit();
		TpService service = Phone.bindService();
		Main main = Phone.start();
		Phone.joinWifi("Scope TP-0042");
		assertTrue(Phone.await(() -> main.getAppState().scopeConnected));
		assertEquals(1, service.clientCount());
		return main;
	}

	/** Both files are in the phone's per-day folders and no longer on the scope. */
	private boolean downloaded() {
		return standIn.listMedia().isEmpty() && new File(MediaTest.folder("_shots"), "shot_0001.mp4").length() == 3000
				&& new File(MediaTest.folder("_tags"), "tag_0001.mp4").length() == 1000;
	}
}

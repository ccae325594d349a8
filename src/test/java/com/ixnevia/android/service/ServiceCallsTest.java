/*
 * Binds TpService, reaches the Requests binder through onBind and getServiceBinder, and registers
 * a Replies object. Each answer then arrives through a send callback that carries the id of the
 * request it answers. Requests return at once, so the tests wait with Phone.await until those ids
 * appear in Replies. One test runs with the scope network set, one with no network set, and one
 * calls GpsTracker.isBetterLocation on hand-built fixes. Location and notification state is driven
 * through Robolectric shadows of the system services.
 */
package com.ixnevia.android.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.ixnevia.android.Phone;
import com.ixnevia.android.lib.Scope;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import standin.StandIn;

/** Service calls without a screen, through the Requests binder that TpService hands out. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCallsTest {
	private final StandIn standIn = new StandIn();
	/**
	 * JUnit creates a new instance for each test, so each test gets its own Replies and ids never
	 * carry over between tests.
	 */
	private final Replies replies = new Replies();

	@Before
	public void setUp() throws Exception {
		standIn.start(Integer.getInteger("http.proxyPort"));
	}

	@After
	public void tearDown() {
		standIn.stop();
	}

	@Test
	public void requestsAreAnsweredUnderTheirIds() throws Exception {
		String settings = "[{\"label\":\"Beep\",\"id\":\"1\",\"name\":\"beep\",\"base_url_path\":\"/beep/\","
				+ "\"current_value\":\"ON\",\"type\":\"switch\"}]";
		standIn.setSettings(settings);
		standIn.addMedia("shot_0001.mp4", new byte[2048]);
		standIn.addMedia("tag_0001.mp4", new byte[1024]);
		standIn.setNetwork(StandIn.Network.SCOPE);
		// GPS is switched off before binding, so the service shows notification 1. The
		// notification must go away once the provider is enabled again.
		shadowOf(locations()).setProviderEnabled("gps", false);
		Requests requests = bind();
		assertNotNull(gpsNotice());
		shadowOf(locations()).setProviderEnabled("gps", true);
		assertTrue(Phone.await(() -> gpsNotice() == null));

		// At first the only fix available has accuracy 500. getFix(4, 50) gets no reply from it,
		// even after 1.5 s of real time.
		shadowOf(locations()).simulateLocation(fix(500));
		requests.getFix(4, 50);
		Thread.sleep(1500);
		assertFalse(replies.has(4));
		// the tracker asks for a fix at most every 500 ms
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		// After the clock moves on a second, a fix with accuracy 20 arrives. This fix answers id
		// 4, as the accuracy check below confirms.
		shadowOf(locations()).simulateLocation(fix(20));
		// setLocation posts the fix to the scope. The StandIn records the body as JSON with
		// height, long and lat.
		requests.setLocation(5, fix(20));
		requests.getMediaInfo(6);
		requests.getConfig(11);

		assertTrue(Phone.await(() -> replies.has(4) && replies.has(5) && replies.has(6) && replies.has(11)));
		assertEquals(20, ((Location) replies.get(4)).getAccuracy(), 0);
		assertEquals(true, replies.get(5));
		assertEquals("{\"height\":12,\"long\":7.5,\"lat\":46.25}", standIn.getGpsPosts().get(0));
		// Two media files are reported as a count and a long byte total: 2048 + 1024 = 3072.
		assertArrayEquals(new Object[] {2, 3072L}, (Object[]) replies.get(6));
		// Both sides are parsed and printed again, so only the JSON content is compared, not its
		// formatting.
		assertEquals(new JSONArray(settings).toString(), new JSONArray((String) replies.get(11)).toString());
	}

	@Test
	public void anUnreachableScopeGivesFalseNothingAndNull() throws Exception {
		// No network is set here. setLocation replies false both for a fix and for null, media
		// info is 0 files and 0 bytes, config is null, and nothing is posted.
		standIn.addMedia("shot_0001.mp4", new byte[2048]);
		Requests requests = bind();
		requests.setLocation(5, fix(20));
		requests.setLocation(7, null);
		requests.getMediaInfo(6);
		requests.getConfig(11);

		assertTrue(Phone.await(() -> replies.has(5) && replies.has(7) && replies.has(6) && replies.has(11)));
		assertEquals(false, replies.get(5));
		assertEquals(false, replies.get(7));
		assertArrayEquals(new Object[] {0, 0L}, (Object[]) replies.get(6));
		assertNull(replies.get(11));
		assertTrue(standIn.getGpsPosts().isEmpty());
	}

	@Test
	public void isBetterLocationWeighsAgeThenAccuracy() {
		GpsTracker gps = new GpsTracker(Phone.app(), "test", 500);
		// The reference fix has time 1000000, accuracy 100 and latitude 0. Each case below builds
		// a fix relative to it with at().
		Location ref = at(0, 100, 0);
		assertTrue(gps.isBetterLocation(ref, null));
		// Beyond two minutes, age alone decides. A fix 121000 ms newer wins even with accuracy
		// 900, and a fix 121000 ms older loses even with accuracy 5.
		assertTrue(gps.isBetterLocation(at(121000, 900, 0), ref));
		assertFalse(gps.isBetterLocation(at(-121000, 5, 1), ref));
		// Within that window, an older fix wins only if it is more accurate (50 against 100). An
		// older fix of equal accuracy loses.
		assertTrue(gps.isBetterLocation(at(-60000, 50, 0), ref));
		assertFalse(gps.isBetterLocation(at(-60000, 100, 1), ref));
		// A newer fix that is 50 worse (150) wins when its latitude differs by 0.001 and loses at
		// the same latitude. A fix 201 worse (301) loses even with the latitude change. A newer
		// fix of equal accuracy wins.
		assertTrue(gps.isBetterLocation(at(30000, 150, 0.001), ref));
		assertFalse(gps.isBetterLocation(at(30000, 150, 0), ref));
		assertFalse(gps.isBetterLocation(at(30000, 301, 0.001), ref));
		assertTrue(gps.isBetterLocation(at(30000, 100, 0), ref));
		gps.shutdown();
	}

	/**
	 * Each call binds the service again and registers replies with setReplies before any request
	 * is sent.
	 */
	private Requests bind() throws Exception {
		TpService service = Phone.bindService();
		Requests requests = RequestsStub.asInterface(MainServiceStub.asInterface(
				service.onBind(new Intent(Phone.app(), TpService.class))).getServiceBinder("test"));
		requests.setReplies(1, replies);
		return requests;
	}

	private static LocationManager locations() {
		return Phone.app().getSystemService(LocationManager.class);
	}

	/**
	 * Notification 1 is the GPS notice; null means it is not showing.
	 */
	private static Object gpsNotice() {
		return shadowOf(Phone.app().getSystemService(NotificationManager.class)).getNotification(1);
	}

	/**
	 * The fix gets the current wall-clock and elapsed-realtime times, so age checks treat it as
	 * fresh.
	 */
	private static Location fix(float accuracy) {
		Location l = new Location("gps");
		l.setLatitude(46.25);
		l.setLongitude(7.5);
		l.setAltitude(12);
		l.setAccuracy(accuracy);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		return l;
	}

	/** A fix at an age and accuracy relative to a reference, degrees north of it. */
	private static Location at(long ms, float accuracy, double north) {
		Location l = new Location("gps");
		l.setTime(1000000 + ms);
		l.setAccuracy(accuracy);
		l.setLatitude(north);
		return l;
	}

	/** The caller's side: each reply kept under its request id. */
	static class Replies extends RepliesStub {
		private final Map<Long, Object> got = Collections.synchronizedMap(new HashMap<Long, Object>());

		boolean has(long id) { return got.containsKey(id); }
		Object get(long id) { return got.get(id); }

		@Override public void sendLocation(long id, Location l) { got.put(id, l); }
		@Override public void sendLocationSent(long id, boolean ok) { got.put(id, ok); }
		@Override public void sendMediaInfo(long id, int n, long bytes) { got.put(id, new Object[] {n, bytes}); }
		@Override public void sendConfig(long id, String text) { got.put(id, text); }
		/**
		 * The tests here do not check these events, so they are ignored.
		 */
		@Override public void sendVersionsRefreshed(long id, boolean b) {}
		@Override public void sendMediaResult(long id, int v) {}
		@Override public void sendStringEvent(long id, String s) {}
		@Override public void sendScope(long id, Scope s) {}
		@Override public void sendTagsProgress(long id, int v) {}
		@Override public void sendCloudVersion(long id, String s) {}
		@Override public void sendAllMediaProgress(long id, int v) {}
		@Override public void sendPackageFilename(long id, String s) {}
		@Override public void sendShotsProgress(long id, int v) {}
		@Override public void sendUploadProgress(long id, int v) {}
		@Override public void sendPasscodeResult(long id, int v) {}
		@Override public void sendDeleteProgress(long id, int v) {}
		@Override public void sendUploadFailure(long id, int v) {}
		@Override public void sendDownloadProgress(long id, int v) {}
		@Override public void sendInstallProgress(long id, int v) {}
		@Override public void sendFactoryDefaultsResult(long id, int v) {}
		@Override public void sendDownloadResult(long id, int v) {}
	}
}

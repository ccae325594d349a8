/*
 * Tests the Media screen opened from Main with a scope connected. Its four panels (shots, tags,
 * all, delete) are driven by their buttons. The checks cover count texts, enabled buttons,
 * progress bars, files written under the per-day folders of Movies/TrackingPoint and the media the
 * scope still lists. tick advances the main looper's clock until a condition holds, and the arrays
 * BUTTONS, BARS and INFOS share one index order, so index i names the same panel in each.
 */
package com.ixnevia.android.tpapp.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnevia.android.Phone;
import com.ixnevia.android.lib.ServiceStateController;
import com.ixnevia.android.tpapp.R;
import com.ixnevia.android.tpapp.main.Main;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.IntConsumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** The Media screen's counts, downloads into the Movies folder and delete. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
	static final int[] BUTTONS = {R.id.mediaButton1, R.id.mediaButton2, R.id.mediaButton3, R.id.mediaButton4};
	static final int[] BARS = {R.id.mediaBar1, R.id.mediaBar2, R.id.mediaBar3, R.id.mediaBar4};
	static final int[] INFOS = {R.id.mediaInfoText1, R.id.mediaInfoText2, R.id.mediaInfoText3, R.id.mediaInfoText4};

	private final StandIn standIn = new StandIn();

	@Before
	public void setUp() throws Exception {
		standIn.start(Integer.getInteger("http.proxyPort"));
		standIn.setScope("TP-0042", "1.2.0", "x1");
		standIn.setNetwork(StandIn.Network.SCOPE);
	}

	@After
	public void tearDown() {
		standIn.stop();
	}

	@Test
	public void panelsDownloadShotsTagsAllIntoMoviesAndDelete() throws Exception {
		standIn.addMedia("shot_0001.mp4", bytes(3000, 1));
		standIn.addMedia("shot_0002.mp4", bytes(2000, 2));
		standIn.addMedia("tag_0001.mp4", bytes(1000, 3));
		Media media = openMedia();
		// Two shots and one tag give three for both All and Delete; the leading spaces are part of
		// the expected texts.
		assertTrue(tick(() -> infos(media).equals(Arrays.asList(" 2 items", " 1 item", "3 items", "3 items"))));

		// Shots: while the scope is slow to answer, the bar shows and All and Delete wait.
		synchronized (standIn) {
			media.findViewById(R.id.mediaButton1).performClick();
			assertTrue(Phone.await(() -> media.findViewById(R.id.mediaBar1).getVisibility() == View.VISIBLE));
			// While Shots runs, Shots and Tags stay enabled and All and Delete are off.
			assertEquals(Arrays.asList(true, true, false, false), enabled(media));
		}
		// After the run the Shots and All counts are blank, while Tags and Delete show the one tag
		// left.
		assertTrue(tick(() -> infos(media).equals(Arrays.asList(" ", " 1 item", " ", "1 item"))));
		assertTrue(finished(media));
		assertArrayEquals(bytes(3000, 1), Files.readAllBytes(new File(folder("_shots"), "shot_0001.mp4").toPath()));
		assertArrayEquals(bytes(2000, 2), Files.readAllBytes(new File(folder("_shots"), "shot_0002.mp4").toPath()));
		// Downloaded shots are gone from the scope; only the tag is listed.
		assertEquals(Arrays.asList("tag_0001.mp4"), standIn.listMedia());

		media.findViewById(R.id.mediaButton2).performClick();
		assertTrue(tick(() -> standIn.listMedia().isEmpty() && infos(media).equals(Arrays.asList(" ", " ", " ", " "))));
		assertTrue(finished(media));
		assertArrayEquals(bytes(1000, 3), Files.readAllBytes(new File(folder("_tags"), "tag_0001.mp4").toPath()));

		// The counts come back when the scope holds new media; All takes both kinds.
		standIn.addMedia("shot_0003.mp4", bytes(500, 4));
		standIn.addMedia("tag_0002.mp4", bytes(700, 5));
		// Counts return once the scope lists new media.
		assertTrue(tick(() -> infos(media).equals(Arrays.asList(" 1 item", " 1 item", "2 items", "2 items"))));
		media.findViewById(R.id.mediaButton3).performClick();
		assertTrue(tick(() -> standIn.listMedia().isEmpty() && infos(media).get(3).equals(" ")));
		assertTrue(finished(media));
		assertTrue(new File(folder("_shots"), "shot_0003.mp4").isFile());
		assertTrue(new File(folder("_tags"), "tag_0002.mp4").isFile());

		standIn.addMedia("shot_0004.mp4", bytes(100, 6));
		standIn.addMedia("tag_0003.mp4", bytes(100, 7));
		assertTrue(tick(() -> infos(media).get(3).equals("2 items")));
		media.findViewById(R.id.mediaButton4).performClick();
		assertTrue(tick(() -> standIn.listMedia().isEmpty() && infos(media).get(3).equals(" ")));
		assertTrue(finished(media));
		// Delete saves nothing: _shots still holds only shots 1 to 3 from earlier runs.
		assertEquals(3, folder("_shots").list().length);
	}

	@Test
	public void aRunningPanelDisablesTheOnesThatClash() throws Exception {
		standIn.addMedia("shot_0001.mp4", bytes(10, 1));
		standIn.addMedia("tag_0001.mp4", bytes(10, 2));
		Media media = openMedia();
		List<Boolean> all = Arrays.asList(true, true, true, true);
		assertTrue(tick(() -> enabled(media).equals(all)));
		// Calls the observer's callbacks directly, so runs can be started and ended without any
		// transfer.
		ServiceStateController events = media.serviceObserver;
		// The service's progress event of each run: shots, tags, all, delete.
		IntConsumer[] runs = {v -> events.onShotsProgress(1L, v), v -> events.onTagsProgress(1L, v),
				v -> events.onAllMediaProgress(1L, v), v -> events.onDeleteProgress(1L, v)};
		// Row i is the expected enabled set while run i is at 40: Shots and Tags may run together,
		// All and Delete each run alone.
		List<List<Boolean>> clash = Arrays.asList(Arrays.asList(true, true, false, false),
				Arrays.asList(true, true, false, false), Arrays.asList(false, false, true, false),
				Arrays.asList(false, false, false, true));
		for (int i = 0; i < 4; i++) {
			ProgressBar bar = media.findViewById(BARS[i]);
			runs[i].accept(40);
			Phone.idle();
			assertEquals(clash.get(i), enabled(media));
			assertEquals(View.VISIBLE, bar.getVisibility());
			assertEquals(40, bar.getProgress());
			// Progress 100 ends the run, after which all four buttons must come back.
			runs[i].accept(100);
			assertTrue(tick(() -> enabled(media).equals(all)));
			assertTrue(finished(media));
		}
	}

	@Test
	public void emptyOrFailingListingLeavesNothingToRun() throws Exception {
		Media media = openMedia();
		List<Boolean> none = Arrays.asList(false, false, false, false);
		// With no media listed, every button is off.
		assertTrue(tick(() -> enabled(media).equals(none)));

		standIn.addMedia("shot_0001.mp4", bytes(10, 1));
		assertTrue(tick(() -> infos(media).get(0).equals(" 1 item")));
		// The scope stops answering: the run ends with nothing saved and the panels back.
		standIn.setNetwork(StandIn.Network.NONE);
		media.findViewById(R.id.mediaButton1).performClick();
		// After the failed run the test expects Shots and Delete on and Tags and All off.
		assertTrue(tick(() -> finished(media) && enabled(media).equals(Arrays.asList(true, false, false, true))));
		// folder throws if no _shots folder exists, so this also requires the folder to exist with
		// no files saved.
		assertEquals(0, folder("_shots").list().length);
		assertEquals(Arrays.asList("shot_0001.mp4"), standIn.listMedia());
	}

	/** Opens Media from Main's button with the stand-in scope connected. */
	private Media openMedia() {
		Phone.bindService();
		Main main = Phone.start();
		Phone.joinWifi("Scope TP-0042");
		// Media is only opened once Main reports the scope connected.
		assertTrue(Phone.await(() -> main.getAppState().scopeConnected));
		main.findViewById(R.id.button1).performClick();
		return Phone.open(Media.class, shadowOf(main).getNextStartedActivity());
	}

	/** Lets the app's clock run (polls, fades) until the condition holds, for up to ten seconds. */
	public static boolean tick(Callable<Boolean> condition) throws Exception {
		// The ten-second limit is wall-clock time. Each round moves looper time 500 ms and sleeps
		// 20 ms so background threads can run.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Thread.sleep(20);
		}
		return true;
	}

	/** No panel runs, every bar is back at 0 and no button waits on a run. */
	static boolean finished(Media media) {
		for (int i = 0; i < 4; i++) {
			// A run counts as finished only when every bar is at 0 and none of the four active
			// flags is set.
			if (((ProgressBar) media.findViewById(BARS[i])).getProgress() != 0) {
				return false;
			}
		}
		return !media.getAppState().shotsActive && !media.getAppState().tagsActive
				&& !media.getAppState().allMediaActive && !media.getAppState().deleteActive;
	}

	static List<String> infos(Media media) {
		String[] texts = new String[4];
		for (int i = 0; i < 4; i++) {
			texts[i] = String.valueOf(((TextView) media.findViewById(INFOS[i])).getText());
		}
		return Arrays.asList(texts);
	}

	static List<Boolean> enabled(Media media) {
		Boolean[] on = new Boolean[4];
		for (int i = 0; i < 4; i++) {
			on[i] = media.findViewById(BUTTONS[i]).isEnabled();
		}
		return Arrays.asList(on);
	}

	/** The per-day folder of the phone's Movies folder whose name ends with the suffix. */
	public static File folder(String suffix) {
		File root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "TrackingPoint");
		// The first entry in listing order whose name ends with the suffix wins; no match throws
		// AssertionError.
		for (File f : root.listFiles()) {
			if (f.getName().endsWith(suffix)) {
				return f;
			}
		}
		throw new AssertionError("no folder *" + suffix);
	}

	static byte[] bytes(int size, int seed) {
		byte[] b = new byte[size];
		for (int i = 0; i < size; i++) {
			// Byte i is i*seed cut to 8 bits, for example seed 3 and i 100 give 300, stored as 44,
			// so each seed gives files with different contents.
			b[i] = (byte) (i * seed);
		}
		return b;
	}
}

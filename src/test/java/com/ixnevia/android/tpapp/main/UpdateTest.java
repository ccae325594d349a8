/*
 * Walks the firmware update screen by screen. Main's Update button prompts for a Wi-Fi switch, and
 * the phone moves between the internet network and the scope's. Each screen Main starts (Download,
 * Info, Upload, UpToDate, UpdateEnd) is taken from Main's intent with next and built by hand.
 * screen pauses Main and shows that activity; back passes its result to Main and resumes it, so
 * the two calls are always paired in that order. Setup clears stored packages, serves package
 * 1.3.0 for a scope at 1.2.0 and waits until Main sees the scope.
 */
package com.ixnevia.android.tpapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixnevia.android.Phone;
import com.ixnevia.android.lib.StorageConfig;
import com.ixnevia.android.lib.UpdateQueries;
import com.ixnevia.android.tpapp.R;
import com.ixnevia.android.tpapp.update.Download;
import com.ixnevia.android.tpapp.update.Info;
import com.ixnevia.android.tpapp.update.UpToDate;
import com.ixnevia.android.tpapp.update.UpdateEnd;
import com.ixnevia.android.tpapp.update.Upload;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import standin.StandIn;

/** The firmware update from Main's Update button, across the internet and the scope's Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * Patterned bytes, so a truncated or zero-filled copy fails the MD5 check; for example index 7
	 * gives 7*31 + 7/7 = 218, stored as the byte -38.
	 */
	static final byte[] PKG = new byte[300000];
	static {
		for (int i = 0; i < PKG.length; i++) {
			PKG[i] = (byte) (i * 31 + i / 7);
		}
	}
	final StandIn standIn = new StandIn();
	Main main;
	ActivityController<Main> home;
	/**
	 * The activity built by the last screen call, which back later takes down.
	 */
	ActivityController<? extends Activity> shown;

	@Before
	public void connect() throws Exception {
		// Downloaded packages stay in the phone's storage between tests.
		File[] stored = new File(StorageConfig.storagePath).listFiles();
		// listFiles returns null when the folder does not exist yet, which counts here as nothing
		// to delete.
		for (File f : stored == null ? new File[0] : stored) {
			f.delete();
		}
		standIn.start(Integer.getInteger("http.proxyPort"));
		standIn.setScope("TP-0042", "1.2.0", "x1");
		standIn.addPackage("TP-0042", "x1", "1.3.0", "tp-130.pkg", PKG, "<p>Sharper aim</p>");
		Phone.bindService();
		// As Phone.start(), keeping Main's lifecycle at hand.
		Robolectric.buildActivity(Splash.class).setup();
		// Lets ten seconds of main-looper time pass before looking for the Main start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// Main is built from the very intent Splash started, taken from the queue by next.
		home = Robolectric.buildActivity(Main.class, next(Main.class.getName())).setup();
		main = home.get();
		standIn.setNetwork(StandIn.Network.SCOPE);
		Phone.joinWifi("Scope TP-0042");
		connected();
	}

	@After
	public void stop() {
		home.pause().stop().destroy();
		standIn.stop();
	}

	@Test
	public void updateWalksFromMainToUpdateEnd() throws Exception {
		main.findViewById(R.id.button4).performClick();
		// Update first shows an AlertDialog asking to join an internet Wi-Fi.
		assertEquals(main.getString(R.string.wifi_cloud_msg), dialogText(R.id.wifiDialogText));
		wifi(StandIn.Network.INTERNET, "Home");

		Intent request = next(Download.class.getName());
		Download download = screen(Download.class, request);
		// Download finishes itself when the transfer ends.
		assertTrue(Phone.await(download::isFinishing));
		assertEquals("100%", text(download, R.id.downPercentText));
		File pkg = new File(StorageConfig.storagePath, "tp-130.pkg");
		// Equal MD5s of the served and stored bytes show the package arrived whole.
		assertEquals(StandIn.md5(PKG), StandIn.md5(Files.readAllBytes(pkg.toPath())));
		back(request);

		request = next(Info.class.getName());
		Info info = screen(Info.class, request);
		WebView notes = info.findViewById(R.id.scopeUpdateInfoWebView1);
		assertTrue(Phone.await(() -> shadowOf(notes).getLastLoadedUrl() != null));
		// The release notes given to addPackage are loaded from tp-130.html in the storage folder,
		// named after the package.
		assertEquals("file://" + StorageConfig.storagePath + "tp-130.html", shadowOf(notes).getLastLoadedUrl());
		info.findViewById(R.id.updateInfoOk4).performClick();
		back(request);

		// Back in Main, the prompt now asks to join the scope's Wi-Fi.
		assertTrue(dialogText(R.id.wifiDialogText).startsWith(main.getString(R.string.wifi_scope_msg2)));
		wifi(StandIn.Network.SCOPE, "Scope TP-0042");
		request = next(Upload.class.getName());
		Upload upload = screen(Upload.class, request);
		assertTrue(Phone.await(upload::isFinishing));
		assertEquals("100%", text(upload, R.id.upPercentText));
		// The scope received the file under its name and now reports the new version.
		assertEquals("tp-130.pkg", standIn.getUploadName());
		assertEquals("1.3.0", standIn.getVersion());
		back(request);
		// UpToDate's start is taken off the queue, but that screen is not built.
		next(UpToDate.class.getName());

		// The scope restarts with the new version.
		wifi(StandIn.Network.SCOPE, "Scope TP-0042");
		ActivityController<UpdateEnd> end = Robolectric.buildActivity(UpdateEnd.class,
				next("com.ixnevia.android.intent.UPDATE03")).setup();
		assertEquals("Scope TP-0042 " + main.getString(R.string.has_been_updated) + " 1.3.0.",
				text(end.get(), R.id.update03TextView1));
		WebView endNotes = end.get().findViewById(R.id.update03WebView1);
		assertEquals("file://" + StorageConfig.storagePath + "tp-130.html", shadowOf(endNotes).getLastLoadedUrl());
		// Turning the phone recreates the screen, which keeps the files until it is closed.
		end.recreate();
		// recreate destroys and rebuilds the activity; the package still being there shows the
		// files are kept until the button closes the screen.
		assertTrue(pkg.exists());
		end.get().findViewById(R.id.update03Button1).performClick();
		end.pause().stop().destroy();
		assertFalse(pkg.exists());
	}

	@Test
	public void damagedPackageShowsTheErrorWithRetryAndCancel() throws Exception {
		// The cloud's newest entry names the file again with other bytes: the served file fails its checksum.
		standIn.addPackage("TP-0042", "x1", "1.3.0", "tp-130.pkg", new byte[1000], "<p>Sharper aim</p>");
		main.findViewById(R.id.button4).performClick();
		wifi(StandIn.Network.INTERNET, "Home");
		Intent request = next(Download.class.getName());
		screen(Download.class, request);
		// The bad checksum ends in an error dialog carrying error_downloading.
		assertTrue(Phone.await(() -> main.getString(R.string.error_downloading).equals(dialogText(R.id.msgDialogText))));
		// OK retries: the download runs again and fails again; Cancel ends the update.
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A different dialog object, not the old one still showing, proves the retry ran and
		// failed again.
		assertTrue(Phone.await(() -> ShadowAlertDialog.getLatestAlertDialog() != error
				&& main.getString(R.string.error_downloading).equals(dialogText(R.id.msgDialogText))));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Phone.idle();
		back(request);
		// Stage 0 is the value cancelReturnsToNoUpdate also expects after Cancel.
		assertEquals(0, main.getAppState().stage);
		// The failed package is not left in storage.
		assertFalse(new File(StorageConfig.storagePath, "tp-130.pkg").exists());
	}

	@Test
	public void aPackageTheScopeCannotInstallShowsTheUploadError() throws Exception {
		new File(StorageConfig.storagePath).mkdirs();
		// A 1000-byte zero file under the package's name: the test expects Info next without a
		// Download, and the scope then fails to install it.
		Files.write(new File(StorageConfig.storagePath, "tp-130.pkg").toPath(), new byte[1000]);
		main.findViewById(R.id.button4).performClick();
		wifi(StandIn.Network.INTERNET, "Home");
		Intent request = next(Info.class.getName());
		screen(Info.class, request).findViewById(R.id.updateInfoOk4).performClick();
		back(request);
		wifi(StandIn.Network.SCOPE, "Scope TP-0042");
		Upload upload = screen(Upload.class, next(Upload.class.getName()));
		assertTrue(Phone.await(() -> main.getString(R.string.error_uploading).equals(dialogText(R.id.msgDialogText))));
		// The scope stays at its old version.
		assertEquals("1.2.0", standIn.getVersion());
		// Its reset keeps the scope's network name in the stored update.
		upload.findViewById(R.id.updateCancel01).performClick();
		// The update record read back after Cancel keeps the scope's SSID.
		assertEquals("Scope TP-0042", UpdateQueries.getUpdateRecord(main).ssid);
	}

	@Test
	public void aPromptLeftOpenIsClosedWhenTheUpdateMovesOnWhileMainIsAway() {
		main.findViewById(R.id.button4).performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		// Main is paused with the prompt still showing; the move to Download must close it.
		home.pause();
		wifi(StandIn.Network.INTERNET, "Home");
		next(Download.class.getName());
		assertFalse(prompt.isShowing());
	}

	@Test
	public void cancelReturnsToNoUpdate() {
		main.findViewById(R.id.button4).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Phone.idle();
		assertEquals(0, main.getAppState().stage);
		// Besides Main's stage, the update mode stored for this scope is back to 0.
		assertEquals(0, UpdateQueries.getUpdateMode(main, "TP-0042"));

		main.findViewById(R.id.button4).performClick();
		wifi(StandIn.Network.INTERNET, "Home");
		Intent request = next(Download.class.getName());
		// Cancelling during Download also returns to stage 0.
		screen(Download.class, request).findViewById(R.id.updateCancel02).performClick();
		back(request);
		assertEquals(0, main.getAppState().stage);
	}

	@Test
	public void sameVersionIsUpToDateAndAStoredPackageSkipsTheDownload() throws Exception {
		// A package at the scope's own version 1.2.0 leads to UpToDate instead of Download.
		standIn.addPackage("TP-0042", "x1", "1.2.0", "tp-120.pkg", PKG, null);
		main.findViewById(R.id.button4).performClick();
		wifi(StandIn.Network.INTERNET, "Home");
		next(UpToDate.class.getName());
		assertEquals(0, main.getAppState().stage);

		standIn.addPackage("TP-0042", "x1", "1.3.0", "tp-130.pkg", PKG, "<p>Sharper aim</p>");
		new File(StorageConfig.storagePath).mkdirs();
		// PKG itself, stored under tp-130.pkg, lets the next Update go straight to Info, whose
		// info extra names the notes file.
		Files.write(new File(StorageConfig.storagePath, "tp-130.pkg").toPath(), PKG);
		wifi(StandIn.Network.SCOPE, "Scope TP-0042");
		// Waits for the scope again, since Update is pressed after the reconnect.
		connected();
		main.findViewById(R.id.button4).performClick();
		wifi(StandIn.Network.INTERNET, "Home");
		assertEquals("tp-130.html", next(Info.class.getName()).getStringExtra("info"));
	}

	/** The phone leaves its Wi-Fi and, once the app shows it disconnected, joins another. */
	void wifi(StandIn.Network network, String ssid) {
		Phone.leaveWifi();
		// Both flags must be clear, read under Main's lock, before the network is switched and the
		// new SSID joined.
		assertTrue(Phone.await(() -> {
			synchronized (main) {
				return !main.getAppState().scopeConnected && !main.getAppState().scopeOffline;
			}
		}));
		standIn.setNetwork(network);
		Phone.joinWifi(ssid);
	}

	/** Waits until Main's observers have been told of the scope (its controller sets the state under Main's lock). */
	void connected() {
		assertTrue(Phone.await(() -> {
			synchronized (main) {
				return main.getAppState().scopeConnected;
			}
		}));
		Phone.idle();
	}

	/** Waits for the app to start the activity named by class or action. */
	static Intent next(String name) {
		Intent[] found = new Intent[1];
		// name is the failure message if no matching start shows up.
		assertTrue(name, Phone.await(() -> {
			// Drains the started-activity queue and drops intents that do not match, so an older
			// start cannot satisfy a later call.
			for (Intent i; (i = shadowOf(Phone.app()).getNextStartedActivity()) != null; ) {
				// A match is on the action or on the component's class name. Because && binds
				// tighter than ||, a null component is never dereferenced.
				if (name.equals(i.getAction()) || i.getComponent() != null && name.equals(i.getComponent().getClassName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		}));
		// A one-element array carries the match out of the lambda, which cannot assign a local.
		return found[0];
	}

	/** Main goes to the background while the screen it started is shown. */
	<T extends Activity> T screen(Class<T> type, Intent request) {
		// Main is paused before the new screen is built, as when one activity starts another.
		home.pause();
		shown = Robolectric.buildActivity(type, request).setup();
		Phone.idle();
		return type.cast(shown.get());
	}

	/** The finished screen's result reaches Main, which comes back to the front. */
	void back(Intent request) {
		Activity screen = shown.get();
		// Every screen must have finished itself before its result is handed back.
		assertTrue(screen.isFinishing());
		shown.pause();
		// Main gets the screen's result code and intent for the request that started it.
		shadowOf(main).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		// Main resumes after receiving the result, the same order as onActivityResult before
		// onResume.
		home.resume();
		// The screen is stopped and destroyed only after Main is in front again.
		shown.stop().destroy();
		Phone.idle();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String dialogText(int id) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when the latest dialog is closed, so waits can tell that no prompt is showing.
		return dialog.isShowing() ? ((TextView) dialog.findViewById(id)).getText().toString() : null;
	}
}

package com.ixnevia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.ixnevia.android.service.TpService;
import com.ixnevia.android.tpapp.main.Main;
import com.ixnevia.android.tpapp.main.Splash;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.concurrent.Callable;

/**
 * Plays the host's part for the tests and the start: Android's service binding and the phone's
 * Wi-Fi, as BUILD.md describes, and waits for the app's background queues.
 */
public final class Phone {
	private Phone() {}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Creates TpService and hands its binder to every bindService of the app. */
	public static TpService bindService() {
		TpService service = Robolectric.buildService(TpService.class).create().get();
		Intent intent = new Intent(app(), TpService.class);
		shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app(), TpService.class), service.onBind(intent));
		// As on Android, unbinding does not call onServiceDisconnected (Robolectric does by default).
		shadowOf(app()).setUnbindServiceCallsOnServiceDisconnected(false);
		return service;
	}

	/** Launches Splash and lets it hand over to Main, as the launcher does. */
	public static Main start() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
		return open(Main.class, shadowOf(splash).getNextStartedActivity());
	}

	/** Opens the activity that an app's intent names. */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** The phone joins a Wi-Fi network; the stand-in decides whether the scope is there. */
	public static void joinWifi(String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("\"" + ssid + "\"");
		WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(info);
		NetworkInfo net = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		changeNetwork(net, net, false);
	}

	/** The phone leaves its Wi-Fi network. */
	public static void leaveWifi() {
		NetworkInfo net = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
		changeNetwork(null, net, true);
	}

	/** Sets the active network and tells the app of the Wi-Fi change, as Android's broadcast does. */
	private static void changeNetwork(NetworkInfo active, NetworkInfo net, boolean noConnectivity) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(active);
		Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		intent.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, net);
		intent.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, noConnectivity);
		app().sendBroadcast(intent);
		idle();
	}

	/** Runs what the main thread has been posted. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main thread until the condition holds, for up to ten seconds. */
	public static boolean await(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				idle();
				if (condition.call()) {
					return true;
				}
				if (System.currentTimeMillis() > end) {
					return false;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}

/*
 * Drives the service's version refresh from start to finish. Scopes and an old versions row are
 * stored through the provider, and package files are written under StorageConfig.storagePath. The
 * refresh is then requested over the Requests binder that TpService.onBind leads to. Replies come
 * back through a ServiceDataEvents proxy that keeps only sendVersionsRefreshed, keyed by request
 * id. The checks then read the stored version, filename, checksum and info file for each serial,
 * and which package files are still on disk.
 */
package com.ixnevia.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.ixnevia.android.Phone;
import com.ixnevia.android.contentprovider.TpContentProvider;
import com.ixnevia.android.lib.StorageConfig;
import com.ixnevia.android.lib.UpdateQueries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandIn;

/** The service refreshes the cloud version of every stored scope and drops packages no scope needs. */
@RunWith(RobolectricTestRunner.class)
public class CloudVersionsTest {
	@Test
	public void refreshStoresEachScopesNewestVersionAndRemovesStalePackages() throws Exception {
		// StandIn is stopped in the finally block, so it ends even when an assertion fails.
		StandIn standIn = new StandIn();
		standIn.start(Integer.getInteger("http.proxyPort"));
		try {
			byte[] pkg = "package 1.3.0".getBytes();
			// Both serials are given the same 1.3.0 package file and notes.
			standIn.addPackage("TP-0042", null, "1.3.0", "tp-130.pkg", pkg, "<p>Sharper aim</p>");
			standIn.addPackage("TP-0077", null, "1.3.0", "tp-130.pkg", pkg, "<p>Sharper aim</p>");
			TpService service = Phone.bindService();
			// The network mode is set before joining Home, so the join already sees it.
			standIn.setNetwork(StandIn.Network.INTERNET);
			Phone.joinWifi("Home");
			Context app = Phone.app();
			// TP-0042 is behind at 1.2.0 while TP-0077 already has 1.3.0. Both must still end up
			// with 1.3.0 as their cloud version.
			scope("TP-0042", "1.2.0");
			scope("TP-0077", "1.3.0");
			// This versions row for 1.1.0 is referred to by no scope. Its file, tp-110.pkg, is the
			// one the refresh must delete.
			ContentValues old = new ContentValues();
			old.put("CloudVersion", "1.1.0");
			old.put("CloudFilename", "tp-110.pkg");
			app.getContentResolver().insert(TpContentProvider.VERSIONS_URI, old);
			// mkdirs comes first because Files.write does not create missing parent folders.
			new File(StorageConfig.storagePath).mkdirs();
			File stale = new File(StorageConfig.storagePath, "tp-110.pkg");
			File needed = new File(StorageConfig.storagePath, "tp-130.pkg");
			Files.write(stale.toPath(), pkg);
			Files.write(needed.toPath(), pkg);

			Map<Long, Object> replies = new ConcurrentHashMap<>();
			// onBind yields the main service binder, and getServiceBinder("test") yields the
			// Requests binder for this caller.
			Requests requests = RequestsStub.asInterface(MainServiceStub.asInterface(
					service.onBind(new Intent(app, TpService.class))).getServiceBinder("test"));
			// Every event method is void, so the proxy returns null for all of them and keeps only
			// the refresh result.
			requests.setReplies(1, (ServiceDataEvents) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] {ServiceDataEvents.class}, (proxy, method, args) -> {
						if (method.getName().equals("sendVersionsRefreshed")) {
							replies.put((Long) args[0], args[1]);
						}
						return null;
					}));
			// The request id 2 comes back as the first argument of sendVersionsRefreshed, so the
			// wait looks for key 2L.
			requests.refreshVersions(2, null);
			assertTrue(Phone.await(() -> replies.containsKey(2L)));

			assertEquals(true, replies.get(2L));
			for (String serial : new String[] {"TP-0042", "TP-0077"}) {
				assertEquals("1.3.0", UpdateQueries.getCloudVersion(app, serial));
				assertEquals("tp-130.pkg", UpdateQueries.getCloudFilename(app, serial));
				assertEquals(StandIn.md5(pkg), UpdateQueries.getCloudChecksum(app, serial));
			}
			// The info file's name follows the package name tp-130, and the file is written to the
			// same folder as the packages.
			assertEquals("tp-130.html", UpdateQueries.getVersionInfoFile(app, "TP-0042"));
			assertTrue(new File(StorageConfig.storagePath, "tp-130.html").exists());
			// TP-0042 still needs 1.3.0; no scope needs 1.1.0 any more.
			assertTrue(needed.exists());
			assertFalse(stale.exists());
			// Both the 1.1.0 row and its file are gone, so a lookup by that filename finds no
			// version.
			assertNull(UpdateQueries.getCloudVersionByFilename(app, "tp-110.pkg"));
		} finally {
			standIn.stop();
		}
	}

	/**
	 * Stores a scopes row with only the serial and the scope version; the other columns stay
	 * unset.
	 */
	static void scope(String serial, String version) {
		ContentValues row = new ContentValues();
		row.put("Serial", serial);
		row.put("ScopeVersion", version);
		Phone.app().getContentResolver().insert(TpContentProvider.SCOPES_URI, row);
	}
}

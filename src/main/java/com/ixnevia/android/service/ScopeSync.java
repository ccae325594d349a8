package com.ixnevia.android.service;

import android.content.ContextWrapper;
import android.util.Log;

import com.ixnevia.android.lib.Scope;
import com.ixnevia.android.lib.StorageConfig;
import com.ixnevia.android.lib.UpdateQueries;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScopeSync {

  private static final String TAG = ScopeSync.class.getSimpleName();

  /**
   * Keys are SSID strings and values are Scope objects. Compound steps lock the map itself, the
   * same lock synchronizedMap uses.
   */
  private static final Map scopes = Collections.synchronizedMap(new HashMap());

  public static Scope getOrCreateScope(ContextWrapper ctx, String ssid) {
    synchronized(scopes) {
      Scope scope = (Scope) scopes.get(ssid);
      if (scope == null) {
        scope = new Scope(ssid);
        scopes.put(ssid, scope);
      }
      // The sync, including its network calls, runs while the map lock is held, so concurrent
      // callers for any SSID wait until it finishes.
      syncWithScope(ctx, scope);
      return scope;
    }
  }

  public static Scope findScope(String ssid) {
    // Does not sync. It may return a scope whose sync is still running.
    return (Scope) scopes.get(ssid);
  }

  /**
   * Returns true only when every step completes. If a step throws, the values already applied to
   * the scope stay in place.
   */
  public static boolean syncWithScope(ContextWrapper ctx, Scope scope) {

    boolean synced = false;

    // Unless flag 16 is set, retrieve the state
    // information from the http interface.

    try {
      // With flag 16 set, nothing is read and the result is false.
      if (!scope.hasFlag(16)) {
        String serial;
        int shotCount = 0;
        int tagCount = 0;
        long idSum = 0;

        // List the scope's files and count the shot and tag videos.
        List files = HttpClient.fetchFileList();
        for (Iterator iter = files.iterator(); iter.hasNext();) {
          NamedId nid = (NamedId) iter.next();
          // The sum of the file ids becomes the update time. For example, ids 3, 5 and 9 give 17.
          idSum += nid.id;
          if (nid.name.startsWith("shot") && nid.name.endsWith(".mp4")) {
            shotCount += 1;
          } else if (nid.name.startsWith("tag") && nid.name.endsWith(".mp4")) {
            tagCount += 1;
          }
        }

        // The total counts every listed file. For example, shot1.mp4, tag2.mp4 and notes.txt give
        // 3, 1 and 1.
        scope.setMediaCounts(files.size(), shotCount, tagCount);
        scope.setUpdateTime(idSum);

        // Read the serial number from the scope.
        String serialJson = null;
        JSONObject json = HttpClient.getJson("http://192.168.1.1/serial_num/");

        // A null reply skips this step. A reply missing the key throws JSONException and ends the
        // sync with false.
        if (json != null) {
          serialJson = json.getString("serial_num");
          // The scope keeps the serial number, and the lookups below use it.
          scope.setSerial(serialJson);
        }

        // Read the version and, if present, the platform from the scope.
        String version = null;
        json = HttpClient.getJson("http://192.168.1.1/version/");

        if (json != null) {
          // Version errors are swallowed so a bad version reply does not end the sync. The
          // platform is optional.
          try {
            version = json.getString("version");
            scope.setVersion(version);
            if (json.has("platform")) {
              String platform = json.getString("platform");
              scope.setFilename(platform);
            }
          } catch (JSONException e) {
          }
        }

        // Read the passcode from the scope.
        String passcode = null;
        json = HttpClient.getJson("http://192.168.1.1/get_passcode/");

        if (json != null) {
          passcode = json.getString("Passcode");
          scope.setPasscode(passcode);
        }

        // The info is saved only when a serial number was read.
        if (serialJson != null) {
          ScopeUpdater.saveScopeInfo(scope);
        }

        // Set flag 8 when an upload is pending for the Scope.
        serial = scope.getSerial();

        if (UpdateQueries.hasPendingUpload(ctx, serial)) {
          scope.addFlag(8);
        }

        // Otherwise set or clear flag 2 depending on whether the
        // Scope's cloud file exists in local storage.
        if (!scope.hasFlag(8)) {
          // Flag 2 is re-evaluated only when flag 8 is clear, including a flag 8 left from an
          // earlier sync. With no cloud filename, flag 2 keeps its prior value.
          String cacheFilename = UpdateQueries.getCloudFilename(ctx, serial);
          if (cacheFilename != null) {
            File cacheFile = new File(StorageConfig.storagePath, cacheFilename);
            if (cacheFile.exists()) {
              scope.addFlag(2);
            } else {
              scope.removeFlag(2);
            }
          }
        }

        // Flag 64 is reached only after every step above succeeded.
        scope.addFlag(64);

        synced = true;
      }
    } catch (IOException e) {
      Log.w(TAG, "syncWithScope(): " + e);
    } catch (JSONException e) {
      Log.w(TAG, "syncWithScope(): " + e);
    }

    return synced;
  }

}

/*
 * Broadcast receiver that copies preference changes into the owning TpService when it receives the
 * PREFS action. The background flag is taken straight from the intent extra. The download mode is
 * re-read from the shared preferences file whenever the intent carries that extra.
 */
package com.ixnevia.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixnevia.android.lib.StorageConfig;

class PrefsReceiver extends BroadcastReceiver {
    final TpService service;

    PrefsReceiver(TpService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        SharedPreferences prefs = service.getSharedPreferences("com.ixnevia.android.preferences",
                StorageConfig.storageMode);

        if (action.equals("com.ixnevia.android.intent.PREFS")) {
            if (intent.hasExtra("com.ixnevia.android.backgroundPref")) {
                service.backgroundEnabled = intent.getBooleanExtra("com.ixnevia.android.backgroundPref", false);
            }
            if (intent.hasExtra("com.ixnevia.android.downloadMediaPref")) {
                String value = prefs.getString("com.ixnevia.android.downloadMediaPref", "0");
                // Throws NumberFormatException if the stored string is not a decimal integer; the
                // default "0" gives mode 0.
                service.downloadMode = Integer.parseInt(value);
            }
        }
    }
}

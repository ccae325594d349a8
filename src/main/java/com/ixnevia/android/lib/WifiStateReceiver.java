/*
 * Listens for wifi state broadcasts on behalf of a ServiceStateController, records enabled or
 * disabled in the shared state, and dispatches it so observers such as WifiIndicator update. Edits
 * are made under the activity monitor, the same lock the controller's handlers use.
 */
package com.ixnevia.android.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

class WifiStateReceiver extends BroadcastReceiver {
    final ServiceStateController controller;

    WifiStateReceiver(ServiceStateController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only disabled and enabled change state; disabling and enabling are ignored, and unknown
        // is the default.
        switch(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)) {
            case WifiManager.WIFI_STATE_DISABLED:
                // A receiver registered without a handler gets onReceive on the main thread, so
                // the dialog check in dispatch also runs there.
                synchronized(this.controller.activity) {
                    ConnectionState state = this.controller.activity.getAppState();
                    state.wifiEnabled = false;
                    this.controller.dispatch(0L, 0, state);
                }
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                synchronized(this.controller.activity) {
                    ConnectionState state = this.controller.activity.getAppState();
                    state.wifiEnabled = true;
                    this.controller.dispatch(0L, 0, state);
                }
        }

    }
}

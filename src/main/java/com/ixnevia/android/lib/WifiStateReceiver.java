package com.ixnevia.android.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Updates wifiEnabled from the Wi-Fi state broadcast.
 */
class WifiStateReceiver extends BroadcastReceiver {
    final ServiceStateController controller;

    WifiStateReceiver(ServiceStateController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // wifi_state uses WifiManager's codes: 1 disabled, 3 enabled, 4 unknown (the default).
        // Only 1 and 3 change state, and 0 and 2 (disabling, enabling) are ignored.
        switch(intent.getIntExtra("wifi_state", 4)) {
            case 1:
                synchronized(this.controller.activity) {
                    ConnectionState state = this.controller.activity.getAppState();
                    state.wifiEnabled = false;
                    this.controller.dispatch(0L, 0, state);
                }
                break;
            case 3:
                synchronized(this.controller.activity) {
                    ConnectionState state = this.controller.activity.getAppState();
                    state.wifiEnabled = true;
                    this.controller.dispatch(0L, 0, state);
                }
        }

    }
}

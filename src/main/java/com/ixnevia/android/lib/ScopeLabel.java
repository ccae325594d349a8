/*
 * Shows the connected scope's SSID, the last SSID while offline, or the disconnected string. New
 * text slides in only when it differs from the value shown last.
 */
package com.ixnevia.android.lib;

import android.widget.TextView;

import com.ixnevia.android.tpapp.R;

public class ScopeLabel extends StateObserver {
    private ScopeDialog activity = null;
    private TextView label = null;
    private String lastText = "";
    private TextSlideAnimator formatter = null;

    public ScopeLabel(ScopeDialog activity, int id) {
        this.activity = activity;
        this.label = (TextView) activity.findViewById(id);
        this.formatter = new TextSlideAnimator(this.label);
        synchronized (activity) {
            // Seeds the shared statusText from the label's layout text, under the activity lock
            // used for all state edits.
            activity.getAppState().statusText = (String) this.label.getText();
        }
    }

    @Override
    public ConnectionState onStateChanged(long timestamp, int type, ConnectionState connectionState) {
        String nextText = "";
        if (connectionState.scopeConnected) {
            if (connectionState.scope != null) {
                nextText = connectionState.scope.getSsid();
            }
        } else if (connectionState.scopeOffline) {
            nextText = connectionState.ssid;
        } else {
            nextText = this.activity.getResources().getString(R.string.disconnected);
        }

        // Repeated dispatches with the same name, such as progress updates, leave the label alone;
        // a change from the disconnected string to an SSID triggers one animation.
        if (lastText.equals(nextText) == false) {
            lastText = nextText;
            this.formatter.setText(this.lastText, this.activity.visualEnabled, this.activity.soundEnabled);
        }

        return connectionState;
    }

}

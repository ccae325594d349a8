/*
 * Base for observers that drive a button with an optional progress bar and status text, each
 * looked up by view id in the ScopeDialog. A zero id leaves that view and its animator null, so
 * subclasses must check before using them. The button starts visible but disabled, and the
 * progress bar starts invisible. The base onStateChanged changes nothing and returns the state,
 * leaving reactions to subclasses.
 */
package com.ixnevia.android.lib;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class ProgressPanel extends StateObserver {
    public final ScopeDialog activity;
    protected final ProgressBar progressBar;
    protected final ViewFader progressHelper;
    protected final TextView statusText;
    protected final TextFadeAnimator statusHelper;
    protected final Button button;
    protected final ScalePulseAnimator buttonHelper;

    public ProgressPanel(ScopeDialog activity, int buttonId, int progressId, int statusId) {
        this.activity = activity;

        if(progressId != 0) {
            this.progressBar = (ProgressBar) this.activity.findViewById(progressId);
            this.progressBar.setVisibility(View.INVISIBLE);
            this.progressHelper = new ViewFader(this.progressBar);
        } else {
            this.progressBar = null;
            this.progressHelper = null;
        }

        if(statusId != 0) {
            this.statusText = (TextView) this.activity.findViewById(statusId);
            this.statusHelper = new TextFadeAnimator(this.statusText);
        } else {
            this.statusText = null;
            this.statusHelper = null;
        }

        // The button id has no zero check, so every panel needs a real button view.
        this.button = (Button) this.activity.findViewById(buttonId);
        this.button.setVisibility(View.VISIBLE);
        this.button.setEnabled(false);
        this.buttonHelper = new ScalePulseAnimator(button);
    }

    @Override
    public ConnectionState onStateChanged(long timestamp, int type, ConnectionState state) {
        return state;
    }
}

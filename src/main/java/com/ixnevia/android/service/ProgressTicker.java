/*
 * Self-rescheduling Runnable that adds step to a fractional progress value every period
 * milliseconds on the given handler. Each new whole value, capped at limit, goes to every
 * ReplyListener in the set and to the optional notification. It reposts itself on every run, so it
 * keeps running until its callbacks are removed from the handler.
 */
package com.ixnevia.android.service;

import android.os.Handler;

import java.util.Set;

class ProgressTicker implements Runnable
{
    private final ProgressNotification notification;
    private final Handler handler;
    private final double period;
    private int current = 0, max = 0;
    private double step = 0, progress;
    private long sessionId = 0;
    private Set listeners = null;

    ProgressTicker(ProgressNotification notification, Handler handler, double period, int current, int limit, double step, long sessionId, Set listeners)
    {
        this.notification = notification;
        this.period = period;
        this.handler = handler;
        this.current = current;
        this.progress = (double) current;
        this.max = limit;
        this.step = step;
        this.sessionId = sessionId;
        this.listeners = listeners;
    }
    public void run()
    {
        // Example: progress 10.0 and step 0.4 give 10 and then 10 again, so nothing is reported;
        // the third run gives 11, which is above 10.8, so 11 is sent.
        current = (int) (progress + step);
        if(current > progress)
        {
            if (current > max)
                current = max;
            for (Object obj : listeners)
            {
                ReplyListener l = (ReplyListener) obj;
                l.onUploadProgress(sessionId, current);
            }

            if (notification != null)
                notification.setProgress(current);
        }
        progress += step;
        handler.postDelayed(this, (long) period);
    }
}

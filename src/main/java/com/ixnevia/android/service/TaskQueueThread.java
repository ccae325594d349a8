/*
 * Runs tasks on a separate HandlerThread that run() creates. The posting methods wrap each task in
 * a TrackedTask so that activeCount and completedCount change under this object's lock. The
 * handler exists only once run() has executed, so the thread must be started and run() finished
 * before any post or quit. quit posts a LooperQuitTask at the front of the queue, so it runs ahead
 * of work already queued.
 */
package com.ixnevia.android.service;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;

public class TaskQueueThread extends Thread {
    static final String TAG = TaskQueueThread.class.getSimpleName();

    private String threadName = TAG;
    private Handler handler = null;
    private int submittedCount = 0;
    int completedCount = 0;
    int activeCount = 0;

    public TaskQueueThread(String name) {
        this.threadName = name;
    }

    public Handler getHandler() {
        return handler;
    }
    
    /**
     * A negative delay posts at the front of the queue, zero posts normally and a positive delay
     * posts delayed. With a client token the task is tagged with that token, and a nonzero delay
     * is then used as an absolute uptime in milliseconds.
     */
    public synchronized boolean postTask(ClientConnection client, Runnable task, long delayMillis) {
        boolean result = false;
        Runnable r = new TrackedTask(this, task);
        if (client == null) {
            if (delayMillis < 0) {
                result = this.handler.postAtFrontOfQueue(r);
            } else if (delayMillis == 0) {
                result = this.handler.post(r);
            } else if (delayMillis > 0) {
                result = this.handler.postDelayed(r, delayMillis);
            }
        } else if (delayMillis == 0) {
            result = this.handler.postAtTime(r, client, SystemClock.uptimeMillis());
        } else {
            result = this.handler.postAtTime(r, client, delayMillis);
        }
        if (!result) {
            Log.e(TAG, "enqueueTask(): failed to post new task");
        }
        activeCount += 1;
        submittedCount += 1;
        return result;
    }
    
    public synchronized boolean postAtFront(Runnable task) {
        return this.postTask(null, task, -1);
    }

    public synchronized boolean postDelayed(Runnable task, long delay) {
        return this.postTask(null, task, delay);
    }

    public Thread getLooperThread() {
        return this.handler.getLooper().getThread();
    }

    public synchronized boolean post(Runnable task) {
        return this.postTask(null, task, 0);
    }

    public synchronized void quit() {
        this.handler.postAtFrontOfQueue(new LooperQuitTask(this));
    }

    public synchronized int getActiveCount() {
        return activeCount;
    }

    @Override
    public void run() {
        // The looper lives on the HandlerThread, not on this thread, which ends as soon as the
        // handler is assigned.
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }
}

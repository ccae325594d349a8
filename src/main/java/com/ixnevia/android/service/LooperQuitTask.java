/*
 * Runnable that quits the Looper of whichever thread runs it, ending that thread's message loop.
 */
package com.ixnevia.android.service;

import android.os.Looper;

class LooperQuitTask implements Runnable {
    final TaskQueueThread owner;

    LooperQuitTask(TaskQueueThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Looper.myLooper().quit();
    }
}

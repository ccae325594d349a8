/*
 * Wraps a task so that any Throwable it throws is caught and logged, and afterwards moves one
 * count from the owner's active to its completed total under the owner's lock.
 */
package com.ixnevia.android.service;

import android.util.Log;

class TrackedTask implements Runnable {
    final TaskQueueThread owner;
    final Runnable task;

    TrackedTask(TaskQueueThread owner, Runnable task) {
        this.owner = owner;
        this.task = task;
    }

    public void run() {
        try {
            this.task.run();
        } catch (Throwable e) {
            Log.w(TaskQueueThread.TAG, "run(): Throwable: " + e);
            e.printStackTrace();
        } finally {
            synchronized (owner) {
                owner.activeCount -= 1;
                owner.completedCount += 1;
            }
        }
    }
}

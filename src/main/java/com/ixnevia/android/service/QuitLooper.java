/*
 * Quits the looper of whichever thread runs this task.
 */
package com.ixnevia.android.service;

import android.os.Looper;

final class QuitLooper implements Runnable
{
    public void run()
    {
        Looper.myLooper().quit();
    }
}

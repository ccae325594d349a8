package com.ixnevia.android.service;

import android.os.Looper;

/**
 * Posted to a looper thread so that thread ends its own loop.
 */
final class LooperQuitTask2 implements Runnable
{
	@Override
	public void run( ) {
		Looper.myLooper( ).quit( );
	}
}

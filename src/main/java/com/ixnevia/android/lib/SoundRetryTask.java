package com.ixnevia.android.lib;

import android.util.Log;

final class SoundRetryTask implements Runnable {
	final int soundIndex;
	
	SoundRetryTask(int index){
		soundIndex = index;
	}

	@Override
	public void run() {
		// A handle of 0 or less counts as failure. The pool is then released and reinitialized
		// from the stored context, and this sound is not replayed. The SoundManager lock keeps
		// other plays, releases and inits out until the pool is whole again.
		synchronized (SoundManager.class) {
			int soundHandle = -1;

			// Play a sound
			soundHandle = SoundManager.soundPool.play(
					SoundManager.sounds.get(soundIndex), 1f, 1f, 0, 0, 1f);

			// If sound play failed, reinitialize SoundManager
			if (soundHandle <= 0) {
				Log.w(SoundManager.logTag, "SoundPool play failed.  reopening");
				SoundManager.release();

				SoundManager.init(SoundManager.context);
			}
		}
	}
}

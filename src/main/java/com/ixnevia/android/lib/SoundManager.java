/*
 * Keeps one process-wide SoundPool and maps the keys 1, 2 and 3 to the sound ids of three raw
 * resources. playSound does nothing until init has created the pool. init loads the sounds only
 * while the map is empty, so repeated calls reuse them. release frees the pool and empties the
 * map, so the next init creates and loads everything again.
 */
package com.ixnevia.android.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseArray;

import com.ixnevia.android.tpapp.R;

@SuppressLint("UseSparseArrays")
public class SoundManager {
    static final String logTag = 
    		SoundManager.class.getSimpleName();
    
    static SoundPool soundPool = null;
    static SparseArray<Integer> sounds = new SparseArray<Integer>();
    static Context context = null;
    
    public static synchronized void release() {
    	if (SoundManager.soundPool != null) {
    		SoundManager.soundPool.release();
    		SoundManager.soundPool = null;
    	}
    	SoundManager.sounds.clear();
    }

    /**
     * Hands the key to a SoundRetryTask on a new thread and returns at once.
     */
    public static void playSound(int which // the sound to play
    		) {
    	if (null != SoundManager.soundPool) {
    		(new Thread(new SoundRetryTask(which))).start();
    	}
    	
    }

	public static synchronized void init(Context context) {
		SoundManager.context  = context;
		if (null == SoundManager.soundPool) {
			// At most 2 sounds play at once, on the notification stream; the last argument is the
			// sample quality.
			SoundManager.soundPool = new SoundPool(2, AudioManager.STREAM_NOTIFICATION, 0);
		}
    	if (SoundManager.sounds.size() == 0) {
    		SoundManager.sounds.put(
    				1, 
    				SoundManager.soundPool.load(context, R.raw.bolt_open_1sec, 1));
    		SoundManager.sounds.put(
    				2, 
    				SoundManager.soundPool.load(context, R.raw.bolt_close_3sec, 1));
    		SoundManager.sounds.put(
    				3, 
    				SoundManager.soundPool.load(context, R.raw.woosh_3sec, 1));
    	}
	}

}

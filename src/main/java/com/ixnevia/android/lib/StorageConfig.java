package com.ixnevia.android.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

@SuppressLint("InlinedApi")
public class StorageConfig {
	public static int storageMode = 0;

	/**
	 * Evaluated once at class load, from the external storage root.
	 */
	public static final String storagePath = Environment
			.getExternalStorageDirectory().toString() + "/Ixnevia/";

	static {
		// MODE_MULTI_PROCESS exists only from API 11, so older versions use MODE_PRIVATE.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			storageMode = Context.MODE_PRIVATE;
		} else {
			storageMode = Context.MODE_MULTI_PROCESS; // api 11 and up
		}
	}

}

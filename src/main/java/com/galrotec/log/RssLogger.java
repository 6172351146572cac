/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.galrotec.log;

import android.util.Log;

public class RssLogger {

	private static final String TAG = "RssLogger";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}

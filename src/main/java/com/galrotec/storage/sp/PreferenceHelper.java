/*
 * Stores booleans and longs in one private shared-preferences file through static helpers, each of
 * which takes a context.
 */
package com.galrotec.storage.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The news reader's own settings. A value set is seen at once by the next get.
 */
public class PreferenceHelper {

	private static final String NAME = "rss_preference";

	/**
	 * Each call looks the file up by name; the platform hands back the same SharedPreferences
	 * object for that name, so all callers share its values.
	 */
	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return get(context).getBoolean(key, defValue);
	}

	/**
	 * apply() updates the in-memory copy at once and writes to disk in the background.
	 */
	public static void setBoolean(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).apply();
	}

	public static long getLong(Context context, String key, long defValue) {
		return get(context).getLong(key, defValue);
	}

	public static void setLong(Context context, String key, long value) {
		get(context).edit().putLong(key, value).apply();
	}
}

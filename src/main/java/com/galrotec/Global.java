package com.galrotec;

import android.content.Context;

/**
 * Keeps the application context, so that code running after its fragment has left the activity
 * still reaches it.
 */
public class Global {

	private static Context sContext;

	/**
	 * Returns the application context of the given one, or the one kept from an earlier call when
	 * it is null.
	 */
	public static Context getContext(Context context) {
		if (context != null) {
			sContext = context.getApplicationContext();
		}
		return sContext;
	}
}

package nativesdk.ad.adsdk.common.utils;

import android.util.Log;

/**
 * Debug log of one or more values of any type, joined by spaces.
 */
public class L {

    private static final String TAG = "AdSdk";

    public static void d(Object... values) {
        StringBuilder sb = new StringBuilder();
        for (Object value : values) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(value);
        }
        Log.d(TAG, sb.toString());
    }
}

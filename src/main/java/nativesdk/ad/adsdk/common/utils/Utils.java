/*
 * Integer-dp form of the pixel conversion, passing through to Tools.dip2px with its rounding.
 */
package nativesdk.ad.adsdk.common.utils;

import android.content.Context;

import com.galrotec.util.Tools;

public class Utils {

    public static int dp2px(Context context, int dp) {
        return Tools.dip2px(context, dp);
    }
}

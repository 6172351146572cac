package nativesdk.ad.adsdkcore.widget;

import android.content.Context;
import android.view.View;

import com.galrotec.util.Tools;

public class WidgetUtil {

    /**
     * Sets the named asset image as the view's background.
     */
    public static void setBackgroundPictureForView(Context context, View view, String assetName) {
        view.setBackgroundDrawable(Tools.getAssetDrawable(context, assetName));
    }
}

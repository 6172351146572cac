package nativesdk.ad.adsdk.common.network;

import android.content.Context;

import com.galrotec.net.HttpTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import nativesdk.ad.adsdk.common.network.data.FetchMdspNativeResult;
import nativesdk.ad.adsdk.common.utils.L;

public class NetworkUtils {

    private static final String MDSP_NATIVE_URL = "http://ad.example/dsp/native";

    /**
     * The DSP ad of the ad server, or null when the request or its answer fails. Fields the
     * answer lacks stay empty.
     */
    public static FetchMdspNativeResult fetchMdspNative(Context context) {
        String body = HttpTools.httpGet(MDSP_NATIVE_URL, context);
        if (body == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(body);
            FetchMdspNativeResult result = new FetchMdspNativeResult();
            result.code = json.getInt("code");
            result.clickurl = json.optString("clickurl");
            result.imageUrl = json.optString("imageurl");
            JSONArray beacons = json.optJSONArray("beacon");
            for (int i = 0; beacons != null && i < beacons.length(); i++) {
                result.beaconUrl.add(beacons.getString(i));
            }
            return result;
        } catch (JSONException e) {
            L.d("fetchMdspNative bad answer", e.getMessage());
            return null;
        }
    }

    /**
     * Requests the beacon URL; true when the server took it.
     */
    public static boolean reportDspDisplay(Context context, String url) {
        return HttpTools.httpGet(url, context) != null;
    }
}

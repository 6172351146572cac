package nativesdk.ad.adsdk.common.network.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One DSP ad as the ad server answered it; code 0 is a filled answer.
 */
public class FetchMdspNativeResult {

    public int code;
    public List<String> beaconUrl = new ArrayList<>();
    public String clickurl = "";
    public String imageUrl = "";

    public static boolean isFailed(FetchMdspNativeResult result) {
        return result == null || result.code != 0;
    }
}

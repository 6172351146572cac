/*
 * Callback for MdspAdView.inflateAd: beacon URLs on success, or failure.
 */
package nativesdk.ad.adsdkcore.task;

import java.util.List;

public interface DspNativeResult {
    public void onDspAdLoaded(List<String> beacon);

    public void onDspAdFail();
}

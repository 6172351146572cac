package nativesdk.ad.adsdkcore.task;

import nativesdk.ad.adsdk.common.network.data.FetchMdspNativeResult;

/**
 * Callbacks from AdLoadMdspTask. Each run gets one of them, from onPostExecute, or a failure from
 * onCancelled.
 */
public interface AdLoadMdspTaskListener {
    void onLoadDspAdSuccess(FetchMdspNativeResult result);

    void onLoadDspAdListFail(Error error);
}

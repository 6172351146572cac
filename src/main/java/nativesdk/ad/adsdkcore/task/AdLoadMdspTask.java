/*
 * Runs one fetch of a network native ad off the main thread and reports the outcome to an
 * AdLoadMdspTaskListener on the main thread. doInBackground turns a failed result into null, and
 * onPostExecute passes the outcome to one of the listener's two methods. onCancelled reports a
 * failure instead. With a null listener, every outcome goes unreported.
 */
package nativesdk.ad.adsdkcore.task;

import android.content.Context;

import nativesdk.ad.adsdk.common.network.NetworkUtils;
import nativesdk.ad.adsdk.common.network.data.FetchMdspNativeResult;
import nativesdk.ad.adsdk.common.utils.L;
import nativesdk.ad.adsdk.libs.task.PoolAsyncTask;

public class AdLoadMdspTask extends
        PoolAsyncTask<Void, Void, FetchMdspNativeResult> {

    private final static String TAG = AdLoadMdspTask.class.getSimpleName();
    private Context mContext;
    private AdLoadMdspTaskListener mListener;

    public AdLoadMdspTask(Context context, AdLoadMdspTaskListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        L.d("onPreExecute");
    }

    @Override
    protected FetchMdspNativeResult doInBackground(Void... params) {
        L.d("load dsp ad");
        FetchMdspNativeResult result = NetworkUtils.fetchMdspNative(mContext);
        //if there is no data in this time, set result to null
        return FetchMdspNativeResult.isFailed(result) ? null : result;
    }

    @Override
    protected void onPostExecute(FetchMdspNativeResult result) {

        if (FetchMdspNativeResult.isFailed(result) && mListener != null) {
            L.d(TAG, "load ad failed");
            mListener.onLoadDspAdListFail(new Error("fetch raw data error"));
        } else if(mListener != null) {
            mListener.onLoadDspAdSuccess(result);
        }

    }

    /**
     * Runs instead of onPostExecute when the task is cancelled, as when MdspAdView replaces a
     * running load, so the listener still gets an answer.
     */
    @Override
    protected void onCancelled() {
        if (mListener != null) {
            mListener.onLoadDspAdListFail(new Error("load cancelled"));
        }
    }
}

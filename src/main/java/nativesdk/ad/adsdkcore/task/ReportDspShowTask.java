/*
 * Sends a display report for one ad to the given URL on a background thread; the Boolean outcome
 * is only logged and never reaches the caller.
 */
package nativesdk.ad.adsdkcore.task;

import android.content.Context;

import nativesdk.ad.adsdk.common.network.NetworkUtils;
import nativesdk.ad.adsdk.common.utils.L;
import nativesdk.ad.adsdk.libs.task.PoolAsyncTask;

public class ReportDspShowTask extends PoolAsyncTask<Void, Void, Boolean> {

    private Context mContext;
    private String mUrl;

    public ReportDspShowTask(Context context, String url) {
        mContext = context;
        mUrl = url;
    }

    @Override
    protected void onPreExecute() {
        L.d("onPreExecute");
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Without a context no request is made, and the task reports false.
        if (mContext != null) {
            return NetworkUtils.reportDspDisplay(mContext, mUrl);
        } else {
            return false;
        }

    }

    @Override
    protected void onPostExecute(Boolean result) {
        L.d("upload dsp impression", result);
    }

}

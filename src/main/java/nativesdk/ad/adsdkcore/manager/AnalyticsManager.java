package nativesdk.ad.adsdkcore.manager;

import android.content.Context;

import com.galrotec.net.HttpTools;

import nativesdk.ad.adsdk.common.utils.L;
import nativesdk.ad.adsdk.libs.task.PoolAsyncTask;

/**
 * Sends event URLs, such as ad impressions, to the ad server.
 */
public class AnalyticsManager {

    private static AnalyticsManager sInstance;
    private final Context mContext;

    private AnalyticsManager(Context context) {
        mContext = context;
    }

    public static synchronized AnalyticsManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AnalyticsManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Requests the URL off the main thread; the outcome is only logged.
     */
    public void doUpload(final String url, final String type) {
        new PoolAsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return HttpTools.httpGet(url, mContext) != null;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                L.d("doUpload", type, result);
            }
        }.execute();
    }
}

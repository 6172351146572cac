/*
 * Supplies Facebook native ads to callers for one of two placements, chosen by a type string,
 * through one shared instance. loadAd reads the enable flag and placement id for that type from
 * the sdk_preference store. It then either hands back ads from the NativeAdsManager kept from the
 * last load, when that manager is recent enough and built for the same placement, or starts a new
 * load through loadAdFromSdk. Both paths fill mAdlist and answer through ThirdPartyAdLoadResult. A
 * successful network load also stores the success time that the reuse check reads.
 */
package nativesdk.ad.adsdkcore.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;

import nativesdk.ad.adsdk.common.utils.L;

public class ThirdPartyAdManager {

    private Context mContext;
    private NativeAdsManager manager;
    private List<NativeAd> mAdlist;
    private static ThirdPartyAdManager mInstance;
    /**
     * Manager from the latest network load; loadAd reuses it while it still holds ads, is at most
     * 20 minutes old and matches mPlacementId.
     */
    private NativeAdsManager mCachedFacebookAdManager;
    private boolean mIsEnabled;
    /**
     * Type of the latest loadAd call; loadAdFromSdk reads it to pick the batch size.
     */
    private String mType;
    private NativeAd mCacheNativeAd;

    /**
     * Placement id the cached manager was built with; it is set only just before a network load.
     */
    private String mPlacementId;

    /**
     * onAdError receives 999 for this class's own no-ads cases, otherwise the SDK's error code and
     * message.
     */
    public interface ThirdPartyAdLoadResult {

        void onAdError(int code, String errorMsg);

        void onAdReady(List<NativeAd> ads);
    }

    private ThirdPartyAdManager(Context context) {
        mContext = context;
    }

    /**
     * Only the first non-null context builds the instance and later contexts are ignored; a null
     * context before that returns null.
     */
    public static ThirdPartyAdManager getInstance(Context context) {
        if (mInstance == null && context != null)
            mInstance = new ThirdPartyAdManager(context);
        return mInstance;
    }

    public void loadAd(final ThirdPartyAdLoadResult result,String type) {
        if (result == null) {
            L.d("result is null");
            return;
        }
        mType = type;
        String placementId;
        SharedPreferences sp = mContext.getSharedPreferences("sdk_preference", Context.MODE_PRIVATE);
        // Only "type_app_market" selects the market keys, and every other type uses the news keys;
        // type must be non-null.
        if(mType.equals("type_app_market")){
            mIsEnabled = sp
                    .getBoolean("enable_facebook_ad_in_market", false);
            // get input placementid
            placementId = sp.getString(
                    "market_facebook_placement_id", "");
        }else{
            mIsEnabled = sp
                    .getBoolean("enable_facebook_ad_in_news", false);
            // get input placementid
            placementId = sp.getString(
                    "news_feed_fb_native_placement_id", "");
        }
        if (mIsEnabled && !TextUtils.isEmpty(placementId)) {

            long lastGetTime = sp.getLong(
                    "last_get_facebook_ad_success_time", -1L);
            // Reuse needs all four conditions: a kept manager, at least one unique ad, at most
            // 1,200,000 ms (20 × 60 × 1000, or 20 minutes) since the last stored success, and an
            // unchanged placement id. With no stored time, the default of -1 makes the gap exceed
            // the limit. Type is not compared, so a manager built with the other type's batch size
            // is reused when the ids match.
            if (mCachedFacebookAdManager != null
                    && mCachedFacebookAdManager.getUniqueNativeAdCount() > 0
                    // if last save time < 20min return
                    && System.currentTimeMillis() - lastGetTime <= 1200000L
                    && mPlacementId.equals(placementId)) {
                mAdlist = new ArrayList<>();
                for (int i = 0; i < mCachedFacebookAdManager
                        .getUniqueNativeAdCount(); i++) {
                    mAdlist.add(mCachedFacebookAdManager.nextNativeAd());
                }
                // On reuse this callback runs synchronously inside loadAd; a network load answers
                // later from the listener.
                result.onAdReady(mAdlist);
            }else{
                L.d("loadAdFromSdk");
                mPlacementId = placementId;
                loadAdFromSdk(result);
            }

        }else {
            result.onAdError(999, "no ads");
            L.d("placementId is null");
        }
    }

    private void loadAdFromSdk(final ThirdPartyAdLoadResult result) {
            // Requests up to 8 ads for the market and 5 for the news feed.
            if(mType.equals("type_app_market")){
                L.d("TYPE_APP_MARKET");
                mCachedFacebookAdManager = new NativeAdsManager(mContext, mPlacementId,
                        8);
            }else{
                L.d("TYPE_NEWS_MARKET");
                mCachedFacebookAdManager = new NativeAdsManager(mContext, mPlacementId,
                        5);
            }

            // Auto refresh is off, so the manager's ads change only through an explicit load.
            mCachedFacebookAdManager.disableAutoRefresh();
            // A later load may replace the field before this one answers, so the listener reads
            // its own manager.
            final NativeAdsManager adsManager = mCachedFacebookAdManager;

            NativeAdsManager.Listener listener = new NativeAdsManager.Listener() {

                @Override
                public void onAdsLoaded() {
                    // A load can succeed with zero unique ads; that case is reported with the same
                    // 999 error that loadAd uses.
                    if (adsManager.getUniqueNativeAdCount() < 1) {
                        result.onAdError(999, "no ads");
                        return;
                    }

                    mAdlist = new ArrayList<NativeAd>();
                    for (int i = 0; i < adsManager
                            .getUniqueNativeAdCount(); i++) {
                        mAdlist.add(adsManager.nextNativeAd());
                    }
                    result.onAdReady(mAdlist);
                    // The success time is written after the callback and is shared by both types,
                    // so a load of either type restarts the 20-minute window.
                    SharedPreferences sp = mContext.getSharedPreferences("sdk_preference", Context.MODE_PRIVATE);
                    sp.edit().putLong("last_get_facebook_ad_success_time",
                            System.currentTimeMillis()).apply();
                }

                @Override
                public void onAdError(AdError error) {
                    L.d("loadAd error", error.getErrorMessage());
                    result.onAdError(error.getErrorCode(), error.getErrorMessage());
                }

            };
            mCachedFacebookAdManager.setListener(listener);
            mCachedFacebookAdManager.loadAds(NativeAd.MediaCacheFlag.ALL);
    }

}

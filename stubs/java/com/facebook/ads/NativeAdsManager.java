// Stand-in for the Facebook Audience Network SDK, which is an ad service and not served; see README.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads up to the requested count of native ads from {@link #fill}, which callers fill; with none
 * there, a load ends in onAdError (no fill). Unless auto refresh is off, a filled manager loads
 * again after a while.
 */
public class NativeAdsManager {

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }

    /** The ads the stand-in has to serve. */
    public static final List<NativeAd> fill = new ArrayList<>();

    private final int mCount;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<NativeAd> mAds = new ArrayList<>();
    private Listener mListener;
    private boolean mAutoRefresh = true;
    private int mNext;

    public NativeAdsManager(Context context, String placementId, int count) {
        mCount = count;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void disableAutoRefresh() {
        mAutoRefresh = false;
    }

    public void loadAds(NativeAd.MediaCacheFlag flag) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAds.clear();
                mNext = 0;
                mAds.addAll(fill.subList(0, Math.min(mCount, fill.size())));
                if (mListener == null) {
                    return;
                }
                if (mAds.isEmpty()) {
                    mListener.onAdError(AdError.NO_FILL);
                    return;
                }
                mListener.onAdsLoaded();
                if (mAutoRefresh) {
                    mHandler.postDelayed(this, AdView.REFRESH_MS);
                }
            }
        });
    }

    public int getUniqueNativeAdCount() {
        return mAds.size();
    }

    /**
     * The loaded ads in turn, from the first again after the last; null when none is loaded.
     */
    public NativeAd nextNativeAd() {
        if (mAds.isEmpty()) {
            return null;
        }
        return mAds.get(mNext++ % mAds.size());
    }
}

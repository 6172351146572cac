// Stand-in for the Facebook Audience Network SDK, which is an ad service and not served; see README.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A full-screen ad. A load fills only while a caller has set {@link #fill}; showing a loaded one
 * puts up a plain "Interstitial ad" notice.
 */
public class InterstitialAd implements Ad {

    /** Whether the stand-in has an interstitial to serve. */
    public static boolean fill;

    private final Context mContext;
    private AdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context, String placementId) {
        mContext = context;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoaded = fill;
                if (mAdListener == null) {
                    return;
                }
                if (mLoaded) {
                    mAdListener.onAdLoaded(InterstitialAd.this);
                } else {
                    mAdListener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    /**
     * Shows the loaded ad; false when none is loaded.
     */
    public boolean show() {
        if (!mLoaded) {
            return false;
        }
        mLoaded = false;
        Toast.makeText(mContext, "Interstitial ad", Toast.LENGTH_LONG).show();
        return true;
    }
}

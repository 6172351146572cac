// Stand-in for the Facebook Audience Network SDK, which is an ad service and not served; see README.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A banner. A load fills only while a caller has set {@link #fill}; a filled banner shows a plain
 * "Ad" box of the size's height and, unless auto refresh is off, loads again after a while.
 */
public class AdView extends TextView implements Ad {

    /** Whether the stand-in has a banner to serve. */
    public static boolean fill;

    static final long REFRESH_MS = 30000;

    private final AdSize mAdSize;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdListener mAdListener;
    private boolean mAutoRefresh = true;
    private boolean mDestroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        mAdSize = adSize;
        setGravity(Gravity.CENTER);
    }

    public void disableAutoRefresh() {
        mAutoRefresh = false;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed || mAdListener == null) {
                    return;
                }
                if (!fill) {
                    mAdListener.onError(AdView.this, AdError.NO_FILL);
                    return;
                }
                setText("Ad");
                setBackgroundColor(0xffdde3f0);
                setMinHeight((int) (mAdSize.mHeightDp * getResources().getDisplayMetrics().density));
                mAdListener.onAdLoaded(AdView.this);
                if (mAutoRefresh) {
                    mHandler.postDelayed(this, REFRESH_MS);
                }
            }
        });
    }

    public void destroy() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
    }
}

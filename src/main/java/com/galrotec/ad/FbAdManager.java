/*
 * Shows a Facebook interstitial on demand. It reads the placement id from the ad SDK's shared
 * preferences and skips when that id is empty or the Facebook app is absent. Otherwise it loads an
 * InterstitialAd and shows it from its onAdLoaded callback. The single instance holds the context
 * that Global returns.
 */
package com.galrotec.ad;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.galrotec.Global;
import com.galrotec.log.RssLogger;
import com.galrotec.util.Tools;

/**
 * The Facebook interstitial of the news detail screen.
 */
public class FbAdManager {

	private final String TAG = this.getClass().getSimpleName();

	private static FbAdManager sInstance;
	private final Context mContext;

	private FbAdManager(Context context) {
		mContext = context;
	}

	public static synchronized FbAdManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new FbAdManager(Global.getContext(context));
		}
		return sInstance;
	}

	/**
	 * Loads an interstitial and shows it once loaded, when the Facebook app is installed and an
	 * interstitial placement id is set.
	 */
	public void showIntertitialAdIfMatch() {
		// Read on every call, so a placement id stored later takes effect at the next call.
		String placementId = mContext.getSharedPreferences("sdk_preference", Context.MODE_PRIVATE)
				.getString("news_feed_fb_interstitial_placement_id", "");
		if (TextUtils.isEmpty(placementId) || !Tools.isFacebookAppExist(mContext)) {
			return;
		}
		final InterstitialAd interstitialAd = new InterstitialAd(mContext, placementId);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				RssLogger.d(TAG + " interstitial onError " + adError.getErrorMessage());
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Shown only once loading has finished; a failed load is only logged, so no ad
				// appears.
				interstitialAd.show();
			}

			@Override
			public void onAdClicked(Ad ad) {
				RssLogger.d(TAG + " interstitial onAdClicked ");
			}
		});
		interstitialAd.loadAd();
	}
}

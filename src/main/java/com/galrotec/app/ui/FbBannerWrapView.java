/*
 * Wraps a single 50-high Facebook banner view in a vertical layout. The view is built in the
 * constructor from the placement id. loadAd attaches a listener and starts the request; the
 * caller's AdCallBack runs only when an ad loads, and an error destroys the view and clears the
 * field.
 */
package com.galrotec.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.galrotec.log.RssLogger;

public class FbBannerWrapView extends LinearLayout {

	/**
	 * Reports success only; callers get no call when loading fails.
	 */
	public interface AdCallBack {
		
		public void onLoadSuccess();

	}
	private final String TAG = this.getClass().getSimpleName();

	private Context mContext;
	private String mFbPlaceId;

	private AdView mAdView;

	public FbBannerWrapView(Context context, String placeId) {
		super(context);
		
		mFbPlaceId =placeId;
		
		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);

		mAdView = new AdView(mContext, mFbPlaceId, AdSize.BANNER_HEIGHT_50);
		addView(mAdView);
	}
	
	private View createDividerView() {
		View v = new View(mContext);
		int color = Color.parseColor("#e8e8ea");
		v.setBackgroundColor(color);
		return v;
	}

	private View createDividerView2() {
		View v = new View(mContext);
		int color = 0xffeaeaea;
		v.setBackgroundColor(color);
		return v;
	}
	
	public void loadAd(final AdCallBack callBack) {
		RssLogger.d(TAG + " loadAd ");

		mAdView.setAdListener(new AdListener() {
			// Limits teardown to the first onError call, so the view is destroyed only once.
			boolean hasError = false;

			@Override
			public void onError(Ad ad, AdError adError) {
				RssLogger.d(TAG + " onError " + adError.getErrorMessage());

				if (!hasError) {
					hasError = true;
					if (mAdView != null) {
						mAdView.setAdListener(null);
						mAdView.destroy();
						mAdView = null;
					}

				}
			}

			@Override
			public void onAdLoaded(Ad ad) {
				RssLogger.d(TAG + " onAdLoaded ");
				// callBack may be null, and then a successful load is only logged.
				if (callBack != null) {
					callBack.onLoadSuccess();
				}
			}

			@Override
			public void onAdClicked(Ad ad) {
				RssLogger.d(TAG + " onAdClicked ");
			}
		});
		mAdView.loadAd();
	}
}

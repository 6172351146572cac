package com.galrotec.ad;

import android.content.Context;

import com.facebook.ads.NativeAd;
import com.galrotec.Global;

import java.util.ArrayList;
import java.util.List;

import nativesdk.ad.adsdkcore.database.AdInfo;
import nativesdk.ad.adsdkcore.manager.ThirdPartyAdManager;

/**
 * Loads the news list's ads: the APX ones and the Facebook native ones, side by side.
 */
public class NewsAdLoader {

	public interface NativeAdCallBack {
		void onLoaderDone(List<NativeAdWrap> nativeAdList);
	}

	private static NewsAdLoader sInstance;
	private final Context mContext;

	private NewsAdLoader(Context context) {
		mContext = context;
	}

	public static synchronized NewsAdLoader getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new NewsAdLoader(Global.getContext(context));
		}
		return sInstance;
	}

	/**
	 * Calls back once, when both sources have answered, with the APX ads then the Facebook ones;
	 * a source that failed adds none.
	 */
	public void loadNative(final NativeAdCallBack callBack) {
		final Answers answers = new Answers(callBack);

		ApxAdManager.getInstance(mContext).loadAd(new ApxAdManager.CallBack() {
			@Override
			public void onAdReady(List<AdInfo> adInfoList) {
				answers.mApx = wrap(NativeAdWrap.TYPE_APX, adInfoList);
				answers.callBackIfDone();
			}

			@Override
			public void onAdError(String errorCode, String errorMsg) {
				answers.mApx = new ArrayList<>();
				answers.callBackIfDone();
			}
		});

		ThirdPartyAdManager.getInstance(mContext).loadAd(new ThirdPartyAdManager.ThirdPartyAdLoadResult() {
			@Override
			public void onAdReady(List<NativeAd> ads) {
				answers.mFacebook = wrap(NativeAdWrap.TYPE_FACEBOOK, ads);
				answers.callBackIfDone();
			}

			@Override
			public void onAdError(int code, String errorMsg) {
				answers.mFacebook = new ArrayList<>();
				answers.callBackIfDone();
			}
		}, "type_news");
	}

	private static List<NativeAdWrap> wrap(int type, List<?> ads) {
		List<NativeAdWrap> wraps = new ArrayList<>();
		for (Object ad : ads) {
			wraps.add(new NativeAdWrap(type, ad));
		}
		return wraps;
	}

	/**
	 * The two sources' answers of one load; both come on the main thread.
	 */
	private static class Answers {
		private final NativeAdCallBack mCallBack;
		private List<NativeAdWrap> mApx;
		private List<NativeAdWrap> mFacebook;

		Answers(NativeAdCallBack callBack) {
			mCallBack = callBack;
		}

		void callBackIfDone() {
			if (mApx != null && mFacebook != null) {
				List<NativeAdWrap> all = new ArrayList<>(mApx);
				all.addAll(mFacebook);
				mCallBack.onLoaderDone(all);
			}
		}
	}
}

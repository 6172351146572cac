/*
 * Fetches a JSON list of ads from one fixed server URL on a pool thread, turns each element of its
 * "ads" array into an AdInfo, and answers the caller's CallBack on the main thread. It also opens
 * an ad's click URL as a view intent. One instance is kept per process, holding the context that
 * Global returns.
 */
package com.galrotec.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galrotec.Global;
import com.galrotec.log.RssLogger;
import com.galrotec.net.HttpTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import nativesdk.ad.adsdk.libs.task.PoolAsyncTask;
import nativesdk.ad.adsdkcore.database.AdInfo;

/**
 * Loads the APX ads from the ad server and opens their targets.
 */
public class ApxAdManager {

	public interface CallBack {
		void onAdReady(List<AdInfo> adInfoList);

		void onAdError(String errorCode, String errorMsg);
	}

	private static final String APX_URL = "http://ad.example/apx/ads";

	/**
	 * Created on the first getInstance call; later calls ignore their context argument.
	 */
	private static ApxAdManager sInstance;
	private final Context mContext;

	private ApxAdManager(Context context) {
		mContext = context;
	}

	public static synchronized ApxAdManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ApxAdManager(Global.getContext(context));
		}
		return sInstance;
	}

	/**
	 * Fetches the ads off the main thread and answers on the main thread: onAdReady with at least
	 * one ad, else onAdError.
	 */
	public void loadAd(final CallBack callBack) {
		new PoolAsyncTask<Void, Void, List<AdInfo>>() {
			// Set on the pool thread only when doInBackground returns null, then read in
			// onPostExecute as the message for onAdError.
			private String mError;

			@Override
			protected List<AdInfo> doInBackground(Void... params) {
				String body = HttpTools.httpGet(APX_URL, mContext);
				if (body == null) {
					mError = "network error";
					return null;
				}
				try {
					JSONArray array = new JSONObject(body).getJSONArray("ads");
					List<AdInfo> list = new ArrayList<>();
					for (int i = 0; i < array.length(); i++) {
						list.add(new AdInfo(array.getJSONObject(i)));
					}
					// An empty "ads" array is reported as an error, not as an empty list, so
					// onAdReady only ever gets one ad or more.
					if (list.isEmpty()) {
						mError = "no fill";
						return null;
					}
					return list;
				} catch (JSONException e) {
					// A missing "ads" key or a malformed element also lands here, since
					// getJSONArray and getJSONObject throw JSONException.
					mError = "bad answer: " + e.getMessage();
					return null;
				}
			}

			@Override
			protected void onPostExecute(List<AdInfo> adInfos) {
				RssLogger.d("ApxAdManager loadAd " + (adInfos != null ? adInfos.size() : mError));
				if (adInfos != null) {
					callBack.onAdReady(adInfos);
				} else {
					// Every failure uses the code "-1"; only the message tells a network, empty or
					// parse failure apart.
					callBack.onAdError("-1", mError);
				}
			}
		}.execute();
	}

	/**
	 * Opens the ad's target.
	 */
	public void JumpToMarket(Context context, AdInfo adInfo) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.clickurl));
		// Needed because the given context may be a non-activity context, which can start an
		// activity only as a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

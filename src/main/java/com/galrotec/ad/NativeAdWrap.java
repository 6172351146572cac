package com.galrotec.ad;

/**
 * A news-list ad: type 0 wraps an AdInfo, type 1 a Facebook NativeAd.
 */
public class NativeAdWrap {

	public static final int TYPE_APX = 0;
	public static final int TYPE_FACEBOOK = 1;

	private final int mType;
	private final Object mData;

	public NativeAdWrap(int type, Object data) {
		mType = type;
		mData = data;
	}

	public int getType() {
		return mType;
	}

	public Object getData() {
		return mData;
	}
}

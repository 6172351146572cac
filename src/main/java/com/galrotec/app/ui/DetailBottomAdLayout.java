/*
 * Shows a dismissible ad strip at the bottom of a screen, kept hidden until an ad loads. loadAd
 * picks a Facebook banner when the Facebook app is installed and a banner placement id was given;
 * otherwise it takes the native path. A banner error destroys the banner and falls back to the
 * native path. That path starts an Apx request and a Facebook native request side by side, each
 * setting its own done flag when finished. notifyOneOfTaskEnd waits for both flags, merges the
 * results into one interleaved list and gives it to the flipper through NatvieAdAdapter.
 */
package com.galrotec.app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.galrotec.ad.ApxAdManager;
import com.galrotec.log.RssLogger;
import com.galrotec.util.Tools;

import java.util.ArrayList;
import java.util.List;

import nativesdk.ad.adsdk.modules.activityad.imageloader.widget.BasicLazyLoadImageView;
import nativesdk.ad.adsdkcore.database.AdInfo;

public class DetailBottomAdLayout extends LinearLayout {

	private final String TAG = this.getClass().getSimpleName();
	
	private Context mContext;
	private ImageView mCloseImageView;
	private GalleryFlipper mNatvieAdFlipper;
	private AdView mFbAdView;
	private RightGradientView mRightGradientView;
	private String mFbPlaceId;
	
	private List<Object> mNativeAdList;
	private List<AdInfo> mApxNativeAdList;
	private List<NativeAd> mFbNativeAdList;
	/**
	 * Each flag is set when its source finishes, whether with ads or with an error, so the merge
	 * runs only after both sources have reported.
	 */
	private boolean mApxNatvieAdDone;
	private boolean mFbNatvieAdDone;
	
	public DetailBottomAdLayout(Context context,String placeId) {
		super(context);
		mFbPlaceId = placeId;
		init(context);
	}
	
	private void init(Context context){
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Starts GONE and becomes visible only in notifyFbAdLoadSuccess or
		// notifyNativeAdLoadSuccess, so a failed load never shows an empty strip.
		setVisibility(View.GONE);
		initViews();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Releases the banner and its listener when the view leaves the window; afterwards
		// mFbAdView is null.
		destroyFbAd();
	}

	private void initViews(){
		//top gradient bkg
		TopGradientView topGD = new TopGradientView(mContext);
		this.addView(topGD, LayoutParams.MATCH_PARENT, Tools.dip2px(mContext, 9));
		
		//relative layout
		RelativeLayout relativeLayout = new RelativeLayout(mContext);
		relativeLayout.setBackgroundColor(Color.WHITE);
		this.addView(relativeLayout,LayoutParams.MATCH_PARENT,Tools.dip2px(mContext, 85));
		
		//FbAdView
		mFbAdView = createFBBannerAd();
		RelativeLayout.LayoutParams fbLayoutLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fbLayoutLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		relativeLayout.addView(mFbAdView,fbLayoutLP);
		// The banner and the flipper share the same centred slot and both start GONE; only the one
		// whose load succeeds is made visible.
		mFbAdView.setVisibility(View.GONE);
	
		//other native ads
		mNatvieAdFlipper = createGalleryFlipper();
		RelativeLayout.LayoutParams fbNatvieAdLayoutLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		fbNatvieAdLayoutLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		relativeLayout.addView(mNatvieAdFlipper,fbNatvieAdLayoutLP);
		mNatvieAdFlipper.setVisibility(View.GONE);
		
		//gradient
		mRightGradientView = new RightGradientView(mContext);
		// A 30-wide fade over the right edge. It lies under the close button and is hidden when
		// the banner is shown.
		RelativeLayout.LayoutParams rightGradientViewLP = new RelativeLayout.LayoutParams(Tools.dip2px(mContext, 30), LayoutParams.MATCH_PARENT);
		rightGradientViewLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeLayout.addView(mRightGradientView,rightGradientViewLP);
		
		//close imageView.
		mCloseImageView = createCloseImageView();
		int closeViewSize = Tools.dip2px(mContext, 21);
		RelativeLayout.LayoutParams closeViewLP = new RelativeLayout.LayoutParams(closeViewSize, closeViewSize);
		closeViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeViewLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Added last, so it draws over the banner, the flipper and the fade in the top-right
		// corner.
		relativeLayout.addView(mCloseImageView,closeViewLP);
		
		initViewsListener();
	}
	
	private void initViewsListener(){
		
		mNatvieAdFlipper.setOnItemClickListener(new GalleryFlipper.OnItemClickListener() {
			
			@Override
			public void onItemClick(int position, View view) {
				// The position indexes mNativeAdList, the same list the adapter was given. Only
				// Apx entries are handled here; Facebook native rows get their clicks through
				// registerViewForInteraction in the adapter.
				Object obj = mNativeAdList.get(position);
				if(obj instanceof AdInfo){
					ApxAdManager.getInstance(mContext).JumpToMarket(mContext, (AdInfo) obj);
				}
			}
		});
		
		mCloseImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only hides the strip; the loaded ads and the banner stay until the view is
				// detached.
				setVisibility(View.GONE);
			}
		});
	}
	
	private ImageView createCloseImageView(){
		BasicLazyLoadImageView closeImageView = new BasicLazyLoadImageView(mContext);
		closeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		closeImageView.setImageBitmap(Tools.getAssetBitmap(mContext, "adrss_ic_ad_close.png"));
		return closeImageView;
	}
	
	private GalleryFlipper createGalleryFlipper(){
		GalleryFlipper galleryFlipper = new GalleryFlipper(mContext);
		galleryFlipper.setBackgroundColor(Color.WHITE);
		return galleryFlipper;
	}
	
	private AdView createFBBannerAd(){
		AdView fbAd = new AdView(mContext,mFbPlaceId,AdSize.BANNER_HEIGHT_50);
		// With auto refresh off, the banner shows one ad per loadAd call.
		fbAd.disableAutoRefresh();
		return fbAd;
	}
	
	public void loadAd(){
		if(Tools.isFacebookAppExist(mContext) && !TextUtils.isEmpty(mFbPlaceId)){
			loadFbAd();
		}else{
			loadNativeAd();
		}
	}
	
	/**
	 * 加载faceBook的ad.
	 */
	private void loadFbAd(){
		
		RssLogger.d(TAG + " loadFbAd ");
		
		mFbAdView.setAdListener(new AdListener() {
			
			// The flag limits teardown and the native fallback to the first onError call, so
			// repeated errors never start a second native load.
			boolean hasError = false;
			
			@Override
			public void onError(Ad ad, AdError adError) {
				if(!hasError){
					hasError = true;
					destroyFbAd();
					loadNativeAd();
				}
			}
			
			@Override
			public void onAdLoaded(Ad ad) {
				notifyFbAdLoadSuccess();
			}
			
			@Override
			public void onAdClicked(Ad ad) {
				RssLogger.d(TAG + " onAdClicked ");
			}
		});
		mFbAdView.loadAd();
	}
	
	private void loadNativeAd(){
		RssLogger.d(TAG + " loadNativeAd ");
		loadApxAd();
		loadFaceNativeAd();
	}
	
	/**
	 * 加载apx广告.
	 */
	private void loadApxAd(){
		RssLogger.d(TAG + " loadApxAd ");
		ApxAdManager adManager = ApxAdManager.getInstance(mContext);
		adManager.loadAd(new ApxAdManager.CallBack() {
			
			@Override
			public void onAdReady(List<AdInfo> adInfoList) {
				mApxNativeAdList = adInfoList; 
				mApxNatvieAdDone = true;
				notifyOneOfTaskEnd();
			}
			
			@Override
			public void onAdError(String errorCode, String errorMsg) {
				// A failure still counts as finished, so the merge is not left waiting for Apx.
				mApxNatvieAdDone = true;
				notifyOneOfTaskEnd();
			}
		});
	}
	
	private void notifyOneOfTaskEnd(){
		//both apx and fb native done?
		if(mApxNatvieAdDone && mFbNatvieAdDone){
			//初始化列表.
			List<Object> objectList = new ArrayList<Object>();
			//add Fb Natvie ad to list.
			if(mFbNativeAdList != null){
				RssLogger.d(TAG +" notifyOneOfTaskEnd "  + mFbNativeAdList.size());
				for(NativeAd nativeAd : mFbNativeAdList){
					objectList.add(nativeAd);
				}
			}
			//add apx to list, interleaved with the fb ads
			if(mApxNativeAdList != null){
				RssLogger.d(TAG + " notifyOneOfTaskEnd " + mApxNativeAdList.size());
				for(int i =0 ; i < mApxNativeAdList.size(); i++){
					AdInfo info = mApxNativeAdList.get(i);
					// Facebook ads go in first. Each Apx ad i is then inserted at 2i+1 if the list
					// is longer than that, otherwise appended while the list has fewer than 8
					// items. With F0 F1 F2 and A0 A1 A2: A0 goes to index 1 and A1 to index 3,
					// giving F0 A0 F1 A1 F2, then A2 is appended at the end. With no Facebook ads,
					// Apx ads are appended until the list holds 8.
					int pos = 2*i + 1;
					if(objectList.size() > pos){
						objectList.add(pos, info);
					}else if(objectList.size() < 8){
						objectList.add(info);
					}
				}
			}
			
			// If neither source returned any ads, the strip stays hidden.
			if(objectList.size() > 0){
				notifyNativeAdLoadSuccess(objectList);
			}
		}
	}
	
	/**
	 * 加载face book 的 native type的ad。
	 * 
	 */
	private void loadFaceNativeAd(){
		
		RssLogger.d(TAG + " loadFaceNativeAd ");
		
		// The native placement id comes from shared preferences, not from the constructor. An
		// empty id or a missing Facebook app marks this source done at once, so the Apx result
		// alone can fill the list.
		SharedPreferences preferences = mContext.getSharedPreferences("sdk_preference", Context.MODE_PRIVATE);
		String placemnetID = preferences.getString("news_feed_fb_native_placement_id", "");
		if(TextUtils.isEmpty(placemnetID) || !Tools.isFacebookAppExist(mContext)){
			mFbNatvieAdDone = true;
			notifyOneOfTaskEnd();
			return;
		}
		
		// Asks for up to 8 ads; getUniqueNativeAdCount then decides how many are taken.
		final NativeAdsManager nativeAdsManager = new NativeAdsManager(mContext, placemnetID, 8);
		nativeAdsManager.setListener(new NativeAdsManager.Listener() {
			
			// reported makes the done flag and the merge run once, even if both the error path and
			// the zero-ad path fire.
			boolean reported = false;
			
			@Override
			public void onAdsLoaded() {
				
				// A load that returns zero unique ads is handled the same way as an error.
				if(nativeAdsManager.getUniqueNativeAdCount() < 1){
					loadNext();
					return;
				}
				
				List<NativeAd> tempNativeAdList = new ArrayList<NativeAd>();
				
				for (int i = 0; i < nativeAdsManager.getUniqueNativeAdCount(); i++) {
		            NativeAd ad = nativeAdsManager.nextNativeAd();
		            tempNativeAdList.add(ad);
		        }
				mFbNativeAdList = tempNativeAdList;
				mFbNatvieAdDone = true;
				notifyOneOfTaskEnd();
			}
			
			@Override
			public void onAdError(AdError error) {
				loadNext();
			}
			
			public void loadNext(){
				if(!reported){
					reported = true;
					mFbNatvieAdDone = true;
					notifyOneOfTaskEnd();
				}
			}
		});
		nativeAdsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
		
	}
	
	private void destroyFbAd(){
		// The null check stops a second call, such as an error followed by detach, from touching
		// the destroyed view.
		if(mFbAdView != null){
			mFbAdView.setAdListener(null);
			mFbAdView.destroy();
			mFbAdView = null;
		}
	}
	
	private void notifyFbAdLoadSuccess(){
		setVisibility(View.VISIBLE);
		mFbAdView.setVisibility(View.VISIBLE);
		mRightGradientView.setVisibility(View.GONE);
	}
	private void notifyNativeAdLoadSuccess(List<Object> adInfoList){
		mNativeAdList = adInfoList;
		setVisibility(View.VISIBLE);
		mNatvieAdFlipper.setVisibility(View.VISIBLE);
		// A new adapter is built for each merge, over the same list stored in mNativeAdList, so
		// click positions and rows agree.
		NatvieAdAdapter natvieAdAdapter = new NatvieAdAdapter(mContext, adInfoList);
		mNatvieAdFlipper.setAdapter(natvieAdAdapter);
	}
	
	private class TopGradientView extends View{

		private Paint mPaint;
		
		public TopGradientView(Context context) {
			super(context);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// The paint and shader are built on the first draw, when getHeight is known, and
			// reused on later draws.
			if(mPaint == null){
				mPaint = new Paint();
				// Alpha rises from 0 at the top to 0x33 at 60% of the height and reaches full
				// white at the bottom, blending into the white area below.
				int[] colors = {0x00ffffff,0x33ffffff,0xffffffff};
				float[] position = {0,0.6f,1};
				LinearGradient shader = new LinearGradient(0, 0, 0, getHeight(), colors, position, Shader.TileMode.MIRROR);
				mPaint.setShader(shader);
			}
			canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
		}
	}
	
	private class RightGradientView extends View{
		
		private Paint mPaint;
		
		public RightGradientView(Context context) {
			super(context);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if(mPaint == null){
				mPaint = new Paint();
				// Horizontal fade reaching 0xb2 alpha a third of the way across and opaque white
				// at the right edge.
				int[] colors = {0x00ffffff,0xb2ffffff,0xffffffff};
				float[] position = {0,0.33f,1};
				LinearGradient shader = new LinearGradient(0, 0, getWidth(), 0, colors, position, Shader.TileMode.MIRROR);
				mPaint.setShader(shader);
			}
			canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
		}
	}
	
	/**
	 * NatvieAd adapter.
	 */
	private class NatvieAdAdapter extends BaseAdapter{

		private Context mContext;
		private List<Object> mAdInfoList;
		
		public NatvieAdAdapter(Context context, List<Object> adInfos) {
			mAdInfoList = adInfos;
			mContext = context;
		}
		
		@Override
		public int getCount() {
			return mAdInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return mAdInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Both ad kinds use the same row type, so any recycled row can be refilled with either
			// kind.
			if(convertView == null){
				convertView = new ApxAdListItemView(mContext);
			}
			Object item = mAdInfoList.get(position);
			if(item instanceof NativeAd){
				NativeAd nativeAd = (NativeAd) item;
				// Lets the Facebook SDK record impressions and handle clicks on this row.
				nativeAd.registerViewForInteraction(convertView);
				((ApxAdListItemView)convertView).mTitleTextView.setText(nativeAd.getAdTitle());
				((ApxAdListItemView)convertView).mImageView.requestDisplayURL(nativeAd.getAdIcon().getUrl());
			}else if(item instanceof AdInfo){
				AdInfo adInfo = (AdInfo) item;
				((ApxAdListItemView)convertView).mTitleTextView.setText(adInfo.title);
				((ApxAdListItemView)convertView).mImageView.requestDisplayURL(adInfo.icon);
			}
			
			return convertView;
		}
	}
}

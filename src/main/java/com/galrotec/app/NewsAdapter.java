/*
 * Binds a list of Data rows to three kinds of list items: a default news row, a big-image news row
 * and a native ad row. getItemViewType picks the kind from the row's type and from whether the
 * news has a big image. getView then builds or reuses the matching layout and fills it. Tapping a
 * news row marks it read, saves that on a background thread and opens the detail activity, after
 * putting the full news list into a static field of NewsDetailTabFragment. Ad rows are filled from
 * either an AdInfo or a Facebook NativeAd, depending on the wrapper's type.
 */
package com.galrotec.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.ads.NativeAd;
import com.galrotec.ad.ApxAdManager;
import com.galrotec.ad.NativeAdWrap;
import com.galrotec.app.ui.AdLayout;
import com.galrotec.app.ui.NewsBigStyleLayout;
import com.galrotec.app.ui.NewsLayout;
import com.galrotec.entity.Data;
import com.galrotec.entity.NewsEntity;
import com.galrotec.storage.db.DbManager;

import java.util.ArrayList;
import java.util.List;

import nativesdk.ad.adsdk.modules.activityad.rss.NewsDetailActivity;
import nativesdk.ad.adsdkcore.database.AdInfo;

public class NewsAdapter extends BaseAdapter {

	private final String TAG = getClass().getSimpleName();
	private List<Data> mDataList;
	private Context mContext;

	/**
	 * View type values must run from 0 to getViewTypeCount() - 1, so these three are 0, 1 and 2.
	 */
	private final int VIEW_TYPE_AD = 0;
	private final int VIEW_TYPE_NEWS_DEFAULT = 1;
	private final int VIEW_TYPE_NEWS_BIG_IMAGE = 2;

	/**
	 * It is a global news list, not mDataList
	 */
	private ArrayList<NewsEntity> mNews;

	/**
	 * dataList holds the rows shown; news is a separate list that is only handed to the detail
	 * screen when a row is tapped.
	 */
	public NewsAdapter(Context context, List<Data> dataList, ArrayList<NewsEntity> news) {
		mContext = context;
		mDataList = dataList;
		mNews = news;
		init();
	}

	private void init() {

	}

	/**
	 * Swaps in the new list reference as is, so later changes to that list show up on the next
	 * refresh.
	 */
	public void updateList(ArrayList<Data> dataList) {
		mDataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes whenever rows before it are added
		// or removed.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Any row that is not an ad is cast to NewsEntity. A null or empty bigImg gives the
		// default style, so bigImg "" maps to 1 and a non-empty URL maps to 2.
		if (mDataList.get(position).type == Data.TYPE_AD) {
			return VIEW_TYPE_AD;
		} else {
			Data data = (Data) getItem(position);
			NewsEntity entity = (NewsEntity) data.object;
			if (TextUtils.isEmpty(entity.bigImg)) {
				return VIEW_TYPE_NEWS_DEFAULT;
			} else {
				return VIEW_TYPE_NEWS_BIG_IMAGE;
			}
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must match the three view type constants, or ListView could hand back a recycled view of
		// the wrong class.
		return 3;
	}

	/**
	 * Runs the database update on a new thread each time, so it stays off the UI thread; separate
	 * taps are written in no set order.
	 */
	private void lazyUpdateNews(final NewsEntity entity) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				DbManager.getInstance(mContext).updateNew(entity);
			}
		}).start();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret = null;

		Data data = mDataList.get(position);

		int type = getItemViewType(position);
		if (type == VIEW_TYPE_NEWS_DEFAULT) {
			// ListView only recycles a view of the same view type, which is why casting
			// convertView to NewsLayout below holds.
			if (convertView == null) {
				convertView = new NewsLayout(mContext);
			}
			ret = convertView;
			final NewsEntity entity = (NewsEntity) data.object;
			// The colour is set on every bind, because a recycled view still carries the colour of
			// the row it showed before.
			if (entity.isRead()) {
				((NewsLayout) ret).mTitleTextView.setTextColor(0xff8d8d8d);
			} else {
				((NewsLayout) ret).mTitleTextView.setTextColor(0xff666666);
			}
			// The entity is marked read in memory first and the list is refreshed so the title
			// colour changes at once. Persisting happens in the background, and the global news
			// list is stored in the static field before the activity starts, with the entity id
			// passed as the extra.
			ret.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					entity.isRead = NewsEntity.READ;
					notifyDataSetChanged();
					lazyUpdateNews(entity);
					Intent intent = new Intent(mContext, NewsDetailActivity.class);
					intent.putExtra("extra_position_news", entity.id);
					NewsDetailTabFragment.mArgsNews = mNews;
					mContext.startActivity(intent);
				}
			});
			((NewsLayout) ret).mTitleTextView.setText(entity.title);
			((NewsLayout) ret).mSourceTextView.setText(entity.date + " " + entity.source);
			((NewsLayout) ret).mContentTextView.setText(entity.explain);
			((NewsLayout) ret).mImageView.requestDisplayURL(entity.img);
		} else if (type == VIEW_TYPE_NEWS_BIG_IMAGE) {
			if (convertView == null) {
				convertView = new NewsBigStyleLayout(mContext);
			}
			ret = convertView;
			final NewsEntity entity = (NewsEntity) data.object;
			// Same click flow as the default row, but this layout gets no read or unread title
			// colour.
			ret.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					entity.isRead = NewsEntity.READ;
					notifyDataSetChanged();
					lazyUpdateNews(entity);
					Intent intent = new Intent(mContext, NewsDetailActivity.class);
					intent.putExtra("extra_position_news", entity.id);
					NewsDetailTabFragment.mArgsNews = mNews;
					mContext.startActivity(intent);
				}
			});
			((NewsBigStyleLayout) ret).mTitleTextView.setText(entity.title);
			((NewsBigStyleLayout) ret).mSourceTextView.setText(entity.date + " " + entity.source);
			((NewsBigStyleLayout) ret).mImageView.requestDisplayURL(entity.bigImg);
		} else if (type == VIEW_TYPE_AD) {
			if (convertView == null) {
				convertView = new AdLayout(mContext);
			}
			ret = convertView;
			NativeAdWrap awrap = (NativeAdWrap) data.object;
			// Only the two wrapper types are handled; any other type leaves the recycled AdLayout
			// showing its previous content.
			if (awrap.getType() == NativeAdWrap.TYPE_APX) {
				final AdInfo ad = (AdInfo) awrap.getData();
				((AdLayout) ret).mTitleTextView.setText(ad.title);
				((AdLayout) ret).mContentTextView.setText(ad.description);
				((AdLayout) ret).mImageView.requestDisplayURL(ad.icon);
				// For these ads the click goes to the ad manager, which gets both the context and
				// the ad.
				ret.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ApxAdManager.getInstance(mContext).JumpToMarket(mContext, ad);
					}
				});
			} else if (awrap.getType() == NativeAdWrap.TYPE_FACEBOOK) {
				NativeAd ad = (NativeAd) awrap.getData();
				// Registering the view lets the Facebook SDK handle clicks and impressions on the
				// whole row, so no click listener is set here.
				ad.registerViewForInteraction(ret);
				((AdLayout) ret).mTitleTextView.setText(ad.getAdTitle());
				((AdLayout) ret).mContentTextView.setText(ad.getAdBody());
				((AdLayout) ret).mImageView.requestDisplayURL(ad.getAdIcon().getUrl());
				((AdLayout) ret).mInstallTextView.setText(ad.getAdCallToAction());
			}
		}

		// ret stays null only if the type matched none of the branches, which cannot happen with
		// the three values getItemViewType returns.
		return ret;
	}

}

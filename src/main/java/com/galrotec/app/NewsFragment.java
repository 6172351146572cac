/*
 * Loads and shows the news list for one country and category, mixing native ads into it. After the
 * view is built, onActivityCreated starts two loads at once. News runs on a pool background task,
 * read from the database when the last network refresh for this country and topic is under an hour
 * old and fetched over HTTP otherwise. Ads arrive through NewsAdLoader's callback. Both loads end
 * in toEnd, which shares mNews and mAds: nothing is drawn until news exists, then the list is
 * built or refreshed with whatever ads have arrived, so the two loads may finish in either order.
 */
package com.galrotec.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.galrotec.Global;
import com.galrotec.ad.NativeAdWrap;
import com.galrotec.ad.NewsAdLoader;
import com.galrotec.app.ui.FbBannerWrapView;
import com.galrotec.app.ui.LoadingLayout;
import com.galrotec.app.ui.NetworkErrorLayout;
import com.galrotec.entity.Category;
import com.galrotec.entity.Data;
import com.galrotec.entity.NewsEntity;
import com.galrotec.log.RssLogger;
import com.galrotec.net.HttpTools;
import com.galrotec.storage.db.DbManager;
import com.galrotec.storage.sp.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import nativesdk.ad.adsdk.common.utils.L;
import nativesdk.ad.adsdk.libs.task.PoolAsyncTask;
import nativesdk.ad.adsdkcore.database.AdInfo;
import nativesdk.ad.adsdkcore.manager.AnalyticsManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment implements TabChangeListener {

    private final String TAG = this.getClass().getSimpleName();

    boolean mAttached;

    private String mCountry;
    private Category mCategory;

    private FrameLayout mContentLayout;
    private ListView mListView;

    private NewsAdapter mRssAdapter;

    private NetworkErrorLayout mNetworkErrorLayout;
    private View mLoadingLayout;

    private FbBannerWrapView mFbNativeAdWrapView;

    private String mUA;

    private Fragment mFragment;

    /**
     * Set only from the news task's result; toEnd draws nothing while it is null.
     */
    private ArrayList<NewsEntity> mNews;
    private boolean mAdLoadDone;

    /**
     * Ads from the most recent loader callback; this is still null when the news arrives first.
     */
    private List<NativeAdWrap> mAds;

    public static NewsFragment newInstance(String country,Category category) {
        NewsFragment f = new NewsFragment();
        f.mCountry = country;
        f.mCategory = category;
        // Kept in the arguments too, for the instance that the system makes again after a restore.
        Bundle args = new Bundle();
        args.putString("country", country);
        args.putString("category_name", category.name);
        args.putString("category_topic", category.topic);
        args.putInt("category_sort", category.sort);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields are null only on an instance made without newInstance; the Category is then
        // rebuilt from its name, topic and sort.
        if (mCategory == null) {
            Bundle args = getArguments();
            mCountry = args.getString("country");
            mCategory = new Category(args.getString("category_name"), args.getString("category_topic"),
                    args.getInt("category_sort"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        logDebug("onCreateView " + mCategory);

        return buildContentView();

    }

    private View buildContentView() {

        // Three full-size layers in one FrameLayout; loadData, toEnd and notifyLoadFailed switch
        // which one is visible, starting with the loading view.
        FrameLayout frameLayout = new FrameLayout(getActivity());
        frameLayout.setBackgroundColor(Color.WHITE);

        mNetworkErrorLayout = new NetworkErrorLayout(getActivity());
        frameLayout.addView(mNetworkErrorLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mNetworkErrorLayout.setVisibility(View.GONE);


        mLoadingLayout = new LoadingLayout(getActivity());
        frameLayout.addView(mLoadingLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLoadingLayout.setVisibility(View.VISIBLE);

        mContentLayout = new FrameLayout(getActivity());
        frameLayout.addView(mContentLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mListView = createListView();

        mContentLayout.addView(mListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentLayout.setVisibility(View.GONE);

        return frameLayout;
    }

    private ListView createListView() {

        ListView listView = new ListView(getActivity());
        listView.setBackgroundColor(0xFFF5F5F5);
        listView.setDrawSelectorOnTop(false);
        listView.setDivider(new ColorDrawable(0xFFD5D5D5));
        // A divider height of 0 hides the divider color set above.
        listView.setDividerHeight(0);
        listView.setSelector(new ColorDrawable(0));

        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A throwaway WebView supplies the device's default user agent string.
        mUA = new WebView(getActivity()).getSettings().getUserAgentString();

        loadFbAdIfNeeded();

        initUI();

        loadData();
    }

    @Override
    public void onShow() {
        logDebug("onShow ");
    }

    @Override
    public void onDismiss() {
        logDebug("onDismiss ");
    }

    private void loadFbAdIfNeeded() {

        if(mCategory.sort >= 0) {
            RssLogger.d(TAG + " loadFbAdIfNeeded");
        }
    }

    private void initUI() {
        // A retry runs the whole load again, ads included.
        mNetworkErrorLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        logDebug("onDestroyView " + mCategory);

    }

    private void toEnd() {
        logDebug("toEnd " + mAdLoadDone + " " + mNews);
        // Both loads call this. If the ads come first it does nothing. If the news comes first,
        // the list shows without ads and is rebuilt when the ads arrive.
        if(getActivity() != null && mNews != null) {
            ArrayList<Data> datas = mixNewsAndAd(mAds,mNews);
            if (mListView.getAdapter() == null) {
                mRssAdapter  = new NewsAdapter(getActivity(),datas,mNews);
                mListView.setAdapter(mRssAdapter);

                // Only the first successful render of each view swaps the loading view for the list.
                mLoadingLayout.setVisibility(View.GONE);
                mContentLayout.setVisibility(View.VISIBLE);
            } else {
                mRssAdapter.updateList(datas);
            }
        }
    }

    // 每3条新闻后插入一条广告
    private ArrayList<Data> mixNewsAndAd(List<NativeAdWrap> ads,List<NewsEntity> news){
        // For example, 7 news items and 1 ad give n0 n1 n2 ad0 n3 n4 n5 n6: index 5 would take a
        // second ad, but none is left. Extra ads are dropped, and a null ad list gives news only.
        ArrayList<Data> datas = new ArrayList<>();
        int m = 0;
        for(int i=0;i<news.size();i++){
            datas.add(new Data(Data.TYPE_NEWS,news.get(i)));
            if(i%3 == 2 && ads != null &&m < ads.size()){
                datas.add(new Data(Data.TYPE_AD,ads.get(m++)));
            }
        }
        return datas;
    }

    private void notifyLoadFailed() {
        logDebug("notifyLoadFailed");

        // The list is hidden even if an earlier load had filled it, so a failed retry replaces the
        // shown news with the error view.
        mLoadingLayout.setVisibility(View.GONE);
        mNetworkErrorLayout.setVisibility(View.VISIBLE);

        mContentLayout.setVisibility(View.GONE);
    }

    private void loadData() {

        mLoadingLayout.setVisibility(View.VISIBLE);
        mNetworkErrorLayout.setVisibility(View.GONE);

        doLoadAdTask();
        doLoadNewsTask();
    }

    private void doLoadNewsTask() {

        new PoolAsyncTask<String, Integer, ArrayList<NewsEntity>>() {

            @Override
            protected ArrayList<NewsEntity> doInBackground(String... params) {
                return doGetNews();
            }

            @Override
            protected void onPostExecute(ArrayList<NewsEntity> entityList) {
                // This runs after the background work. The activity check skips the update once
                // the fragment has left its activity. An empty list counts as a failure, just as
                // null does.
                if (getActivity() != null) {
                    if(entityList != null && entityList.size() != 0){
                        mNews = entityList;
                        toEnd();
                    } else {
                        notifyLoadFailed();
                    }

                }
            }
        }.execute();
    }

    private void doLoadAdTask() {
        NewsAdLoader.getInstance(getActivity()).loadNative(new NewsAdLoader.NativeAdCallBack() {
            @Override
            public void onLoaderDone(List<NativeAdWrap> nativeAdList) {
                logDebug("onLoaderDone ");
                mAdLoadDone = true;
                // Each callback replaces any earlier ad list, so toEnd mixes in only the latest
                // ads.
                mAds = nativeAdList;
                toEnd();
                uploadAdImpressionEvent();
            }
        });
    }

    private ArrayList<NewsEntity> doGetNews()   {

        // Returns null, which onPostExecute treats as a failed load.
        if(getActivity() == null) {
            return null;
        }

        // There is one timestamp per country and topic. A missing key reads as 0, so the first
        // load always goes to the network.
        String lastUpdateTimeKey =  "last_update_time_prefix_"+mCountry+"_"+mCategory.topic;
        long lastUpdateTime = PreferenceHelper.getLong(getActivity(),lastUpdateTimeKey,0);

        logDebug("doGetNews lastUpdateTime:" + lastUpdateTime);

        // 3600000 ms is one hour. A stored time of 1,000,000 and a now of 2,800,000 give
        // 1,800,000, which is under the limit, so the database copy is returned without checking
        // that it holds any rows; an empty one ends in notifyLoadFailed.
        long now = System.currentTimeMillis();

        // 一小时内使用本地缓存
        if(now - lastUpdateTime < 3600000L){
            return DbManager.getInstance(getActivity()).getNewsList(mCountry,mCategory.name,-1);
        }

        ArrayList<NewsEntity> list = doHttpGetNews();
        //刷新成功才记下时间
        if(list != null && list.size() > 0 && getActivity() != null) {
            // The time is saved only after a non-empty result is stored, so a failed fetch is
            // tried again on the next load instead of the cache being served for an hour.
            DbManager.getInstance(getActivity()).updateNews(mCountry,mCategory.name,list);
            PreferenceHelper.setLong(getActivity(),lastUpdateTimeKey,System.currentTimeMillis());

            return list;
        } else {
            return null;
        }
    }

    private ArrayList<NewsEntity> doHttpGetNews()  {

        logDebug("doHttpGetNews");

        // Country and topic go into the query string as they are, without URL encoding.
        String url  = "http://news.example/sdk/news/getnews"+"?geo="+mCountry+"&topic="+mCategory.topic;

        String result = HttpTools.httpGet(url,getActivity());
        if(!TextUtils.isEmpty(result)){
            try {
                // Expects an object with an int code, where 0 means success, and the news array
                // under data.news. Any other code, an empty body or a JSON error gives null. An
                // entry that is not a JSON object throws out of the loop, so the whole list is
                // discarded.
                JSONObject object = new JSONObject(result);
                int code = object.getInt("code");
                if(code == 0){
                    JSONArray array = object.getJSONObject("data").getJSONArray("news");
                    ArrayList<NewsEntity> list = new ArrayList<>();
                    for(int i=0;i<array.length();i++){
                        list.add(new NewsEntity(array.getJSONObject(i)));
                    }
                    return list;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                logDebug("doHttpGetNews error:"+e.getMessage());
            }
        }

        return null;
    }

    public Category getCategory() {
        return mCategory;
    }

    @Override
    public String toString() {
        return mCategory != null ? mCategory.name + "_NewFragment" : super.toString();
    }

    private void logDebug(String msg) {
        if (mCategory != null) {
            RssLogger.d(TAG + mCategory.name + " " + msg);
        } else {
            RssLogger.d(TAG + " " + msg);
        }
    }


    private void uploadAdImpressionEvent() {
        L.d("uploadAdImpressionEvent");
        // Read from the same sdk_preference file as the banner placement id.
        boolean isUploadGranted = Global.getContext(getActivity())
                .getSharedPreferences("sdk_preference", Context.MODE_PRIVATE)
                .getBoolean("is_upload_news_impression_granted", false);

        // Uploads only when there are APX ads, the upload flag was granted (default false), and the
        // category sort is 0.
        if (mAds == null || mAds.size() == 0 || !isUploadGranted || mCategory.sort != 0) {
            return;
        }

        StringBuilder finalUrl = new StringBuilder();
        boolean isFirstApxNativeAd = true;

        // For two APX ads the result is the first ad's impurls, then &adlist=idA,idB&impid= with a
        // random UUID, then &imppage=newsfeed. Ads of any other type add nothing.
        for (int i = 0; i < mAds.size(); i++) {
            NativeAdWrap nativeAdWrap = mAds.get(i);
            if (nativeAdWrap.getType() == NativeAdWrap.TYPE_APX) {
                AdInfo adInfo = (AdInfo) nativeAdWrap.getData();
                //只上传apx广告, 展示链接只取第一个广告的
                if (isFirstApxNativeAd) {
                    finalUrl.append(adInfo.impurls);

                    isFirstApxNativeAd = false;
                    finalUrl.append("&adlist=");
                } else {
                    finalUrl.append(",");
                }
                finalUrl.append(adInfo.campaignid);
            }
        }
        // If this is still true, no APX ad was found, so nothing is sent.
        if (isFirstApxNativeAd) {
            return;
        }

        // A fresh random UUID gives each upload its own impid.
        finalUrl.append("&impid=").append(UUID.randomUUID().toString());
        finalUrl.append("&imppage=newsfeed");

        L.d("final url", finalUrl.toString());
        AnalyticsManager.getInstance(Global.getContext(getActivity())).doUpload(finalUrl.toString(),
                "type_news_feed");
    }

}

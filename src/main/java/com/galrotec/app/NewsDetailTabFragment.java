/*
 * Shows one news article per page in a swipeable pager, opened at the article whose id arrives in
 * the arguments, under a title bar and over a bottom banner ad. onCreate reads that id and
 * onCreateView builds the whole layout in code. onActivityCreated then attaches the pager adapter,
 * which reads the static mArgsNews list, so that list must be filled before the fragment reaches
 * that step. The adapter builds one NewsDetailFragment per entry and tells the page that becomes
 * current, and the one it replaces, through TabChangeListener calls. Key presses and the title
 * bar's browser button both act on the adapter's current page.
 */
package com.galrotec.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.galrotec.Global;
import com.galrotec.app.ui.DetailBottomAdLayout;
import com.galrotec.app.ui.NewsDetailGuideView;
import com.galrotec.app.ui.TitleBarLayout;
import com.galrotec.entity.NewsEntity;
import com.galrotec.log.RssLogger;
import com.galrotec.storage.sp.PreferenceHelper;
import com.galrotec.util.Tools;

import java.lang.ref.WeakReference;
import java.util.List;

import nativesdk.ad.adsdk.app.BaseFragment;

public class NewsDetailTabFragment extends BaseFragment {

    /**
     * Static, so it is shared by all instances; the adapter keeps this same list object, so the
     * pager's page order is this list's order.
     */
    public static List<NewsEntity> mArgsNews;

    private final String TAG = this.getClass().getSimpleName();

    public TitleBarLayout mTitleBarLayout;
    private ViewPager mViewPager;
    private NewsDetailPageAdapter mNewsDetailPageAdapter;

    private int mArgsNewsId;

    private DetailBottomAdLayout mDetailBottomAdLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RssLogger.d(TAG + " onCreate " + getArguments());
        // Despite its key, this value is a NewsEntity.id, not a list index. The arguments bundle
        // must be set, or this throws.
        mArgsNewsId = getArguments().getInt("extra_position_news");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RssLogger.d(TAG + " onCreateView ");
        return buildContentView();
    }

    private View buildContentView() {
        // Vertical stack: the title bar at its natural height, then a content area that takes the
        // rest.
        LinearLayout rootLayout = new LinearLayout(getActivity());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        mTitleBarLayout = new TitleBarLayout(getActivity());
        mTitleBarLayout.mLeftImageView.setImageBitmap(Tools.getAssetBitmap(getActivity(), "adrss_ic_back.png"));
        mTitleBarLayout.mLeftFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        mTitleBarLayout.mRightImageView.setImageBitmap(Tools.getAssetBitmap(getActivity(), "adrss_ic_browser.png"));
        mTitleBarLayout.mRightFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current page's URL to whatever activity handles ACTION_VIEW for it;
                // NEW_TASK starts that activity in its own task.
                String url = mNewsDetailPageAdapter.getCurrentFragment().mArgsUrl;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        rootLayout.addView(mTitleBarLayout,rootLp);

        RelativeLayout contentLayout = new RelativeLayout(getActivity());
        // Height 0 with weight 1 makes this area fill the height left under the title bar.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 1;
        rootLayout.addView(contentLayout,layoutParams);


        mViewPager = new ViewPager(getActivity());
        mViewPager.setId(2);
        contentLayout.addView(mViewPager,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        // Placement id for the bottom banner, read from the sdk_preference file; it is empty when
        // nothing was stored.
        String fbPlaceId = getActivity().getSharedPreferences(
                "sdk_preference", Context.MODE_PRIVATE)
                .getString("news_feed_fb_banner_placement_id", "");

        mDetailBottomAdLayout = new DetailBottomAdLayout(getActivity(),fbPlaceId);

        RelativeLayout.LayoutParams adLayoutLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Pinned to the bottom of the same RelativeLayout that the full-size pager fills, and
        // added after it, so the banner is drawn over the pager's lower edge rather than beside
        // it.
        adLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentLayout.addView(mDetailBottomAdLayout,adLayoutLP);

        return rootLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The country code is passed as null, so every page is created without one. mArgsNews must
        // be non-null here, because getCount and the position search below both read its size.
        mNewsDetailPageAdapter = new NewsDetailPageAdapter(getChildFragmentManager(),null,mArgsNews);
        mViewPager.setAdapter(mNewsDetailPageAdapter);
        int position = getPositionAtNewsList();
        // A requested id that is not in the list leaves the pager on its first page.
        if(position > -1) {
            mViewPager.setCurrentItem(position);//移动到指定页面
        }

        mDetailBottomAdLayout.loadAd();

        // The guide check runs one second later, when the fragment may already have left its
        // activity; showGuideIfNeed checks getActivity first for that reason.
        mTitleBarLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                showGuideIfNeed();
            }
        },1000);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Forwards the key event to the current page's fragment and returns that fragment's result
     * unchanged.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NewsDetailFragment fragment = mNewsDetailPageAdapter.getCurrentFragment();
        return fragment.onKeyDown(keyCode,event);
    }

    /**
     * Feeds the pager from a fixed list and reports page changes to pages that implement
     * TabChangeListener. The weak reference keeps this adapter from holding on to a page after it
     * is gone.
     */
    class NewsDetailPageAdapter extends FragmentPagerAdapter {

        private int curPos = -1;
        private String countryCode;
        private List<NewsEntity> newsEntities;

        private WeakReference<TabChangeListener> mCurTabReference;

        public NewsDetailPageAdapter(FragmentManager fm,String countryCode,List<NewsEntity> newsEntities) {
            super(fm);
            this.countryCode = countryCode;
            this.newsEntities = newsEntities;
        }

        @Override
        public Fragment getItem(int position) {

            RssLogger.d(TAG + " getItem position:" + position);

            NewsDetailFragment fragment = null;

            // Out-of-range positions yield null instead of throwing.
            if(position < newsEntities.size() && position >= 0) {
                fragment = NewsDetailFragment.newInstance(
                        countryCode,
                        newsEntities.get(position),
                        position);
                Bundle bundle = new Bundle();
                fragment.setArguments(bundle);

            }

            return fragment;
        }

        @Override
        public int getCount() {
            return newsEntities.size();
        }

        public NewsDetailFragment getCurrentFragment(){
            // The cast holds because getItem creates only NewsDetailFragment pages.
            return (NewsDetailFragment) mCurrentPrimaryItem;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            RssLogger.d(TAG + " setPrimaryItem " + object);

            if (curPos != position){
                curPos = position;
            }

            // The pager calls this repeatedly for the same page, so the identity check below makes
            // the callbacks fire only on a real change: moving from page A to page B calls
            // onDismiss on A, then onShow on B.
            if(object != null && object instanceof TabChangeListener) {
                TabChangeListener listener = (TabChangeListener) object;
                if(mCurTabReference != null && mCurTabReference.get() != null) {
                    if(mCurTabReference.get() != object){
                        mCurTabReference.get().onDismiss();
                        listener.onShow();
                        mCurTabReference = new WeakReference<TabChangeListener>(listener);
                    }
                } else {
                    // With no live previous listener (first call, cleared, or collected), the new
                    // page only gets onShow.
                    listener.onShow();
                    mCurTabReference = new WeakReference<TabChangeListener>(listener);
                }
            } else {
                // A primary page that is not a listener drops the previous one without calling its
                // onDismiss.
                mCurTabReference = null;
            }
        }
    }
    /**
     * Returns the index of the first entry whose id equals mArgsNewsId, or -1 if there is none.
     */
    private int getPositionAtNewsList(){
        for(int i=0;i<mArgsNews.size();i++){
            NewsEntity newsEntity = mArgsNews.get(i);
            if(newsEntity.id == mArgsNewsId){
                return i;
            }
        }
        return  -1;
    }

    private void showGuideIfNeed() {

        if(getActivity() == null) {
            return ;
        }

        // The flag is set as soon as the popup is shown, not when it is dismissed, so the guide
        // appears once while that stored value stays true.
        boolean isGuideShowed = PreferenceHelper.getBoolean(Global.getContext(getActivity()), "newsdetail_guide_showed", false);
        if(!isGuideShowed) {
            NewsDetailGuideView content = new NewsDetailGuideView(getActivity());
            final PopupWindow popupWindow = new PopupWindow(content,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            // The popup is full-screen at the window's top-left corner; the title bar only
            // supplies the window token.
            popupWindow.showAtLocation(mTitleBarLayout, Gravity.NO_GRAVITY, 0, 0);
            PreferenceHelper.setBoolean(Global.getContext(getActivity()), "newsdetail_guide_showed", true);
        }

    }
}

/*
 * Shows one news item's link in a WebView, as a page inside NewsDetailTabFragment. newInstance
 * stores the entity and its link. onCreateView builds a content frame with a loading overlay and a
 * thin progress bar. onActivityCreated then creates and configures the WebView, adds it to that
 * frame, attaches listeners and loads the link, strictly in that order. onShow and onDismiss track
 * visibility so that setTitle writes to the parent's title bar only while this page is shown. The
 * back key walks the WebView history, and onDestroyView tears the WebView down.
 */
package com.galrotec.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.galrotec.ad.FbAdManager;
import com.galrotec.app.ui.BottomNavigatorLayout;
import com.galrotec.app.ui.LoadingLayout;
import com.galrotec.entity.NewsEntity;
import com.galrotec.log.RssLogger;
import com.galrotec.util.Tools;

import java.lang.reflect.Field;

import nativesdk.ad.adsdk.app.BaseFragment;

public class NewsDetailFragment extends BaseFragment implements TabChangeListener {

    private final String TAG = this.getClass().getSimpleName();
    private WebView mWebView;
    private FrameLayout mFrameLayout;

    /**
     * Set from the entity's link in newInstance and loaded in onActivityCreated.
     */
    public String mArgsUrl;
    private String mArgsCountryCode;
    private NewsEntity mArgsNewsEntity;

    /**
     * True between onShow and onDismiss; setTitle reads it to decide whether to touch the parent's
     * title bar.
     */
    private boolean mVisiable;
    private String mTitle;
    private ProgressBar mProgressbar;

    private BottomNavigatorLayout mBottomNavigatorLayout;
    private LoadingLayout mLoadingLayout;

    /**
     * The entity must be non-null, since its link is read at once; the values go straight into
     * fields rather than into an arguments Bundle.
     */
    public static NewsDetailFragment newInstance(String code, NewsEntity entity, int position) {

        NewsDetailFragment newsDetailFragment = new NewsDetailFragment();

        newsDetailFragment.mArgsCountryCode = code;
        newsDetailFragment.mArgsNewsEntity = entity;

        newsDetailFragment.mArgsUrl = newsDetailFragment.mArgsNewsEntity.link;
        return newsDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logDebug(" onCreateView ");
        return buildContentView();
    }

    /**
     * mFrameLayout must exist before initWebView runs, because the WebView is added into it there.
     */
    private View buildContentView() {
        LinearLayout mainLayout = new LinearLayout(getActivity());
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        FrameLayout contentView = new FrameLayout(getActivity());
        // Height 0 with weight 1 lets the content take all space above the 2 dp progress bar.
        mainLayout.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mFrameLayout = new FrameLayout(getActivity());
        contentView.addView(mFrameLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Added after the web frame so it is drawn on top, covering the page until loading passes
        // 5 percent (see onProgressChanged).
        mLoadingLayout = new LoadingLayout(getActivity());
        contentView.addView(mLoadingLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLoadingLayout.setVisibility(View.VISIBLE);

        mProgressbar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        mProgressbar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Tools.dip2px(getActivity(), 2)));
        mainLayout.addView(mProgressbar);
        mProgressbar.setVisibility(View.GONE);

        return mainLayout;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews creates mWebView, so it has to run before addViewsListener and loadUrl, both
        // of which use it.
        initViews();
        addViewsListener();
        mWebView.loadUrl(mArgsUrl);
    }

    @Override
    public void onDestroyView() {
        logDebug(" onDestroyView " + mWebView);
        // Stops and destroys the WebView before its container is cleared. An exception here is
        // caught, so the frame cleanup and super.onDestroyView still run, though mWebView then
        // stays set.
        try {
            mWebView.getSettings().setSupportZoom(false);
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            mWebView.clearView();
            mWebView.onPause();
            mWebView.destroy();
            mWebView = null;
        } catch (Exception e) {
            logDebug(" onDestroyView error:" + e.getMessage());
            e.printStackTrace();
        }
        mFrameLayout.removeAllViews();
        super.onDestroyView();
    }

    @Override
    public void onShow() {
        logDebug("onShow");
        mVisiable = true;
        setTitle(mTitle);

        // Showing the page is the point at which an interstitial ad may appear, whenever the ad
        // manager's own check matches.
        FbAdManager.getInstance(getActivity()).showIntertitialAdIfMatch();
    }

    @Override
    public void onDismiss() {
        logDebug("onDismiss");
        mVisiable = false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBackHistory();
        }
        // Returning false for other keys lets the caller handle them.
        return false;
    }

    /**
     * The parent fragment must be a NewsDetailTabFragment while this page is visible. A null or
     * empty title falls back to the entity's title, while a hidden page just stores the value and
     * onShow applies it later.
     */
    public void setTitle(String title) {

        if (mVisiable) {
            NewsDetailTabFragment parent = (NewsDetailTabFragment) getParentFragment();

            if (!TextUtils.isEmpty(title)) {
                mTitle = title;
                parent.mTitleBarLayout.mTitleTextView.setText(title);
            } else {
                mTitle = mArgsNewsEntity.title;
                parent.mTitleBarLayout.mTitleTextView.setText(mTitle);
            }
        } else {
            mTitle = title;
        }

    }

    private void initViews() {

        mProgressbar.setProgress(0);
        // A max of 100 matches the 0 to 100 scale WebChromeClient reports progress on.
        mProgressbar.setMax(100);
        initWebView();
    }

    /**
     * init web configuration
     */
    @SuppressWarnings("deprecation")
    private void initWebView() {
        mWebView = new WebView(getActivity());
        WebSettings webSettings = mWebView.getSettings();

        // setting the cache strategy
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // init the default encoding: UTF-8
        webSettings.setDefaultTextEncodingName("UTF-8");
        // enable JavaScript
        webSettings.setJavaScriptEnabled(true);
        // setting the storage action
        webSettings.setDomStorageEnabled(true);
        String cacheDirPath = getActivity().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(cacheDirPath);
        // setting for access the file system ,the cache store in local file path
        webSettings.setAllowFileAccess(true);
        // start the app cache
        webSettings.setAppCacheEnabled(true);
        // setting the Web Client and WebChrome Client
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        // 地理位置API
        webSettings.setGeolocationEnabled(true);
        // 允许js弹出窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Zoom support is turned off after the built-in zoom controls are turned on, so the later
        // call decides whether zoom is allowed.
        webSettings.setSupportZoom(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);

        initWebJsObject();

        setConfigCallback();
        // add the web view to the frame
        mFrameLayout.addView(mWebView);
    }

    /**
     * Points the WebView's static config callback at this activity's WindowManager via reflection.
     */
    private void setConfigCallback() {
        // Walks the private field chain mWebViewCore, mBrowserFrame and sConfigCallback. If the
        // callback exists, its mWindowManager is replaced with this activity's WindowManager. A
        // missing field or a null callback simply ends the method with nothing changed.
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Field field;
        try {
            field = WebView.class.getDeclaredField("mWebViewCore");
            field = field.getType().getDeclaredField("mBrowserFrame");
            field = field.getType().getDeclaredField("sConfigCallback");
            field.setAccessible(true);
            Object configCallback = field.get(null);

            if (null == configCallback) {
                return;
            }

            field = field.getType().getDeclaredField("mWindowManager");
            field.setAccessible(true);
            field.set(configCallback, windowManager);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    private void initWebJsObject() {
        removeSearchBoxImpl();
    }

    /**
     * add the listeners to the views
     */
    private void addViewsListener() {


        // Downloads are not handled in the WebView; the URL is passed to whichever app handles
        // ACTION_VIEW for it.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean ret = false;
            // about:blank returns false, so the WebView loads it itself.
            if (url != null && url.equals("about:blank")) {
                ret = false;
            } else {
                // URLs with a scheme URLUtil does not accept, such as tel:123, are handed to
                // another app and the hosting activity is finished. If no app takes the intent,
                // the exception is caught and the default handling below decides.
                if (!URLUtil.isValidUrl(url)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        getActivity().finish();
                        ret = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!ret)
                    ret = super.shouldOverrideUrlLoading(view, url);
            }
            return ret;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            logDebug(" onPageFinished ");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            logDebug(" onPageStarted ");
        }

    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onConsoleMessage(String contents, int level, String sourceID) {
            Log.i(TAG, "javascript output: " + contents);
        }

        @Override
        public void onReceivedTitle(WebView view, String content) {
        }

        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the storage asked for, so a request of 4 MB sets the quota to 8 MB.
            quotaUpdater.updateQuota(requiredStorage * 2);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The overlay is hidden once progress is above 5, so a report of 5 keeps it up and 6
            // hides it; it is never shown again for later loads.
            if (newProgress > 5) {
                mLoadingLayout.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    };

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private boolean removeSearchBoxImpl() {
        // Removes the bridge only on API levels 11 through 16, meaning at least HONEYCOMB and
        // below JELLY_BEAN_MR1.
        if (hasHoneycomb() && !hasJellyBeanMR1()) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            return true;
        }
        return false;
    }

    private boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    private boolean hasJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * Returns true only when a history step was taken, so the caller knows whether the back press
     * was used up.
     */
    public boolean handleBackHistory() {
        boolean ret = false;
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            ret = true;
        }
        return ret;
    }

    private void logDebug(String msg) {
        // Prefixes the message with the entity's title when there is one, so each page's log lines
        // can be told apart.
        if (mArgsNewsEntity != null)
            RssLogger.d(TAG + mArgsNewsEntity.title + " " + msg);
        else
            RssLogger.d(TAG + " " + msg);
    }

}

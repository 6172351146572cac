/*
 * Tests the detail pager opened the way the list opens it: entities with ids 11 to 13 go into
 * NewsDetailTabFragment.mArgsNews and the activity starts with extra_position_news 12. It covers
 * the first page shown and swiping, the title bar's two icons, and back handling between web view
 * history and finishing. It also covers web view callbacks for downloads, progress and other
 * schemes, and the swipe guide popup appearing once.
 */
package com.galrotec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.galrotec.TestSupport;
import com.galrotec.app.ui.LoadingLayout;
import com.galrotec.app.ui.NewsDetailGuideView;
import com.galrotec.app.ui.TitleBarLayout;
import com.galrotec.entity.NewsEntity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nativesdk.ad.adsdk.modules.activityad.rss.NewsDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    private NewsDetailActivity activity;
    private View decor;

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
        List<NewsEntity> news = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            NewsEntity entity = new NewsEntity(new JSONObject().put("img", "").put("title", "Title " + i)
                    .put("explain", "").put("link", "http://news.example/article/" + i + ".html")
                    .put("source", "").put("pubDate", "").put("big_img", ""));
            // Ids become 11, 12 and 13 for Title 1 to 3, so the 12 passed below selects the second
            // entity by id, and the first page shown is Title 2.
            entity.id = 10 + i;
            news.add(entity);
        }
        activity = open(12, news);
        decor = activity.getWindow().getDecorView();
    }

    /** As NewsAdapter opens it. */
    private static NewsDetailActivity open(int id, List<NewsEntity> news) {
        // The list travels through a static field rather than the intent, and is set before the
        // activity is built.
        NewsDetailTabFragment.mArgsNews = news;
        Intent intent = new Intent().putExtra("extra_position_news", id);
        return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
    }

    private String title() {
        return TestSupport.find(decor, TitleBarLayout.class).mTitleTextView.getText().toString();
    }

    /**
     * Asks the pager's NewsDetailPageAdapter for its current fragment and returns the shadow of
     * the first WebView in that page's view.
     */
    private ShadowWebView currentWebView() {
        ViewPager pager = TestSupport.find(decor, ViewPager.class);
        NewsDetailFragment page = ((NewsDetailTabFragment.NewsDetailPageAdapter) pager.getAdapter()).getCurrentFragment();
        return shadowOf(TestSupport.find(page.getView(), WebView.class));
    }

    /**
     * Title 2 and article 2's URL show first, and the title has a nonzero laid-out width. Jumping
     * to index 2 and then 0 updates the title each time, and page 0 loads article 1.
     */
    @Test
    public void opensOnTheTappedItemAndSwipesBetweenAll() throws Exception {
        ShadowLooper.idleMainLooper();
        assertEquals("Title 2", title());
        assertTrue(TestSupport.find(decor, TitleBarLayout.class).mTitleTextView.getWidth() > 0);
        assertEquals("http://news.example/article/2.html", currentWebView().getLastLoadedUrl());

        ViewPager pager = TestSupport.find(decor, ViewPager.class);
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals("Title 3", title());
        pager.setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        assertEquals("Title 1", title());
        assertEquals("http://news.example/article/1.html", currentWebView().getLastLoadedUrl());
    }

    /**
     * The right icon starts ACTION_VIEW on the current article's link without finishing; the left
     * icon finishes the activity.
     */
    @Test
    public void titleBarIconsCloseTheScreenAndOpenTheBrowser() {
        TitleBarLayout bar = TestSupport.find(decor, TitleBarLayout.class);
        bar.mRightFrameLayout.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://news.example/article/2.html", intent.getDataString());
        assertFalse(activity.isFinishing());

        bar.mLeftFrameLayout.performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Two history entries allow one step back: the first down-up pair calls goBack and keeps the
     * screen open. The second calls goBack no further and the activity finishes, through the
     * default handling NewsDetailActivity falls back to.
     */
    @Test
    public void backKeyGoesBackInTheWebViewThenCloses() {
        ShadowWebView webView = currentWebView();
        webView.pushEntryToHistory("http://news.example/article/2.html");
        webView.pushEntryToHistory("http://news.example/article/2.html#more");
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        activity.dispatchKeyEvent(down);
        activity.dispatchKeyEvent(up);
        assertFalse(activity.isFinishing());
        assertEquals(1, webView.getGoBackInvocations());

        activity.dispatchKeyEvent(down);
        activity.dispatchKeyEvent(up);
        assertEquals(1, webView.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    /**
     * A download of an apk URL is opened with ACTION_VIEW without closing. Loading stays visible
     * at progress 5 and hides at 6. A market: URL is claimed by shouldOverrideUrlLoading, opened
     * with ACTION_VIEW, and the detail screen finishes.
     */
    @Test
    public void downloadsAndOtherSchemesGoToActionViewAndLoadingHides() {
        ShadowWebView webView = currentWebView();
        webView.getDownloadListener().onDownloadStart("http://news.example/file.apk", "", "", "", 1);
        assertEquals("http://news.example/file.apk", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());

        LoadingLayout loading = TestSupport.find(decor, LoadingLayout.class);
        webView.getWebChromeClient().onProgressChanged(null, 5);
        assertEquals(View.VISIBLE, loading.getVisibility());
        webView.getWebChromeClient().onProgressChanged(null, 6);
        assertEquals(View.GONE, loading.getVisibility());

        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(null, "market://details?id=x"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=x", intent.getDataString());
        assertTrue(activity.isFinishing());
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Time is advanced by hand: no popup at 900 ms and the guide at 1100 ms, so it is posted about
     * a second after opening. A tap on it dismisses it. A second detail activity idled two seconds
     * leaves the same popup as the latest, so no new guide was shown.
     */
    @Test
    public void swipeGuideShowsOnceAfterASecondAndATapClosesIt() {
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertEquals(null, latestPopup());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        PopupWindow guide = latestPopup();
        assertTrue(guide.isShowing());
        assertTrue(guide.getContentView() instanceof NewsDetailGuideView);
        guide.getContentView().performClick();
        assertFalse(guide.isShowing());

        open(11, NewsDetailTabFragment.mArgsNews);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertSame(guide, latestPopup());
    }
}

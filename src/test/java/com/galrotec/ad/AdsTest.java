/*
 * Drives the app's ad paths under Robolectric against the stub server: APX rows in the news list,
 * Facebook native rows, and impression upload gated by a preference. It also covers the merge,
 * reuse and reload rules of NewsAdLoader and ThirdPartyAdManager, the detail page's bottom strip
 * and the interstitial. Before each test TestSupport.start clears the server's request log, the
 * Facebook fill flags and list, and the cached singletons, and a NewsActivity is launched. Feature
 * switches are written to the sdk_preference file, and fillFacebook adds the Facebook ads the
 * tests expect.
 */
package com.galrotec.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.galrotec.TestSupport;
import com.galrotec.app.NewsAdapter;
import com.galrotec.app.NewsDetailTabFragment;
import com.galrotec.app.ui.AdLayout;
import com.galrotec.app.ui.ApxAdListItemView;
import com.galrotec.app.ui.DetailBottomAdLayout;
import com.galrotec.app.ui.GalleryFlipper;
import com.galrotec.entity.Data;
import com.galrotec.entity.NewsEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nativesdk.ad.adsdk.modules.activityad.rss.NewsActivity;
import nativesdk.ad.adsdk.modules.activityad.rss.NewsDetailActivity;
import nativesdk.ad.adsdkcore.manager.ThirdPartyAdManager;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private Application app;
    private NewsActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
    }

    /**
     * Callers use commit, which writes synchronously, so the value is stored before the next load
     * starts.
     */
    private SharedPreferences.Editor sdkPreferences() {
        return app.getSharedPreferences("sdk_preference", Context.MODE_PRIVATE).edit();
    }

    /**
     * The strip and interstitial tests assert different outcomes with and without a package of
     * this name installed.
     */
    private void installFacebookApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static void fillFacebook(int count) {
        for (int i = 0; i < count; i++) {
            NativeAd ad = new NativeAd("Fb " + i, "Body " + i, "http://ad.example/img/ad4.png", "Open", "http://ad.example/fb/" + i);
            NativeAdsManager.fill.add(ad);
        }
    }

    /**
     * Waits up to ten seconds for the first ListView in the window to get an adapter, then returns
     * that view.
     */
    private static ListView shownList(View decor) throws Exception {
        TestSupport.waitFor(() -> TestSupport.find(decor, ListView.class).getAdapter() != null);
        return TestSupport.find(decor, ListView.class);
    }

    /**
     * Nine rows with ads at 3 and 7 put news at 0-2, 4-6 and 8, so each ad follows three news
     * items; clicking the first ad ends as ACTION_VIEW on its market details link.
     */
    @Test
    public void newsListShowsApxAdsAfterEveryThirdItemAndOpensTheirTarget() throws Exception {
        ListView list = shownList(activity.getWindow().getDecorView());
        assertEquals(9, list.getAdapter().getCount());
        AdLayout ad = (AdLayout) list.getAdapter().getView(3, null, list);
        assertEquals("Weather Pro", ad.mTitleTextView.getText().toString());
        assertEquals("Forecasts by the hour for your town.", ad.mContentTextView.getText().toString());
        assertEquals("Photo Frame", ((AdLayout) list.getAdapter().getView(7, null, list)).mTitleTextView.getText().toString());
        ad.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example.weather", intent.getDataString());
    }

    /**
     * Builds a one-row adapter directly from a wrapped Facebook ad with an empty news list, so
     * only binding and the click target are exercised, without any network load.
     */
    @Test
    public void facebookNativeAdRowShowsItsTextsAndOpensItsTarget() {
        fillFacebook(1);
        NativeAd fbAd = NativeAdsManager.fill.get(0);
        List<Data> rows = Collections.singletonList(new Data(Data.TYPE_AD, new NativeAdWrap(NativeAdWrap.TYPE_FACEBOOK, fbAd)));
        AdLayout row = (AdLayout) new NewsAdapter(activity, rows, new ArrayList<NewsEntity>()).getView(0, null, null);
        assertEquals("Fb 0", row.mTitleTextView.getText().toString());
        assertEquals("Body 0", row.mContentTextView.getText().toString());
        assertEquals("Open", row.mInstallTextView.getText().toString());
        row.performClick();
        assertEquals("http://ad.example/fb/0", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * First half: without the grant, no requested URL contains /impression even after the list
     * loads and 300 ms more pass. Second half: once is_upload_news_impression_granted is
     * committed, a new activity must request an impression URL with page=news, adlist=101,102,103
     * and imppage=newsfeed; impid's value is left unchecked, so it is matched only by prefix and
     * suffix.
     */
    @Test
    public void impressionUploadOnlyWhenGranted() throws Exception {
        shownList(activity.getWindow().getDecorView());
        ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        for (String request : StubServer.requests) {
            assertTrue(request, !request.contains("/impression"));
        }

        sdkPreferences().putBoolean("is_upload_news_impression_granted", true).commit();
        Robolectric.buildActivity(NewsActivity.class).setup();
        TestSupport.waitFor(() -> {
            for (String request : StubServer.requests) {
                if (request.startsWith("http://ad.example/impression?page=news&adlist=101,102,103&impid=")
                        && request.endsWith("&imppage=newsfeed")) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * First load: with the stub server and two Facebook ads there are five wrappers, APX at index
     * 2 and Facebook at 3. Second: the proxy moves to port 1, where nothing listens, so only the
     * two Facebook ads arrive, Fb 0 first. Third: the fill is emptied and the success time reset
     * to 0, and the callback still gets an empty list rather than null.
     */
    @Test
    public void newsAdLoaderGivesApxThenFacebookAndNeverNull() throws Exception {
        sdkPreferences().putBoolean("enable_facebook_ad_in_news", true)
                .putString("news_feed_fb_native_placement_id", "news-native").commit();
        fillFacebook(2);
        final List<List<NativeAdWrap>> done = new ArrayList<>();
        NewsAdLoader.getInstance(app).loadNative(done::add);
        TestSupport.waitFor(() -> done.size() == 1);
        assertEquals(5, done.get(0).size());
        assertEquals(NativeAdWrap.TYPE_APX, done.get(0).get(2).getType());
        assertEquals(NativeAdWrap.TYPE_FACEBOOK, done.get(0).get(3).getType());

        TestSupport.useProxyPort(1);
        NewsAdLoader.getInstance(app).loadNative(done::add);
        TestSupport.waitFor(() -> done.size() == 2);
        assertEquals(2, done.get(1).size());
        assertEquals("Fb 0", ((NativeAd) done.get(1).get(0).getData()).getAdTitle());

        NativeAdsManager.fill.clear();
        sdkPreferences().putLong("last_get_facebook_ad_success_time", 0).commit();
        NewsAdLoader.getInstance(app).loadNative(done::add);
        TestSupport.waitFor(() -> done.size() == 3);
        assertEquals(0, done.get(2).size());
    }

    /**
     * Records whichever callback fires; code stays null on success and ads stays null on error,
     * which the asserts use to tell the two apart.
     */
    static class Result implements ThirdPartyAdManager.ThirdPartyAdLoadResult {
        Integer code;
        List<NativeAd> ads;

        @Override
        public void onAdError(int code, String errorMsg) {
            this.code = code;
        }

        @Override
        public void onAdReady(List<NativeAd> ads) {
            this.ads = ads;
        }
    }

    /**
     * One idle of the main looper after loadAd delivers results posted to the main thread; an
     * answer that arrives later would leave both fields null.
     */
    private Result load(String type) {
        Result result = new Result();
        ThirdPartyAdManager.getInstance(app).loadAd(result, type);
        ShadowLooper.idleMainLooper();
        return result;
    }

    /**
     * Trace: with the enable flags unset, both types get error 999. Once enabled with placement
     * ids, ten filled ads give eight for market and five for news. With the fill emptied, news
     * gets the same five again, Fb 0 first. Setting the last success time 1200001 ms back (twenty
     * minutes and 1 ms) makes news reload from the empty fill, giving error 1001 and no ads. Two
     * loads issued before a single idle both complete with their own counts, 8 and 5.
     */
    @Test
    public void thirdPartyAdManagerDisabledReuseAndReload() {
        fillFacebook(10);
        assertEquals(Integer.valueOf(999), load("type_news").code);
        assertEquals(Integer.valueOf(999), load("type_app_market").code);

        sdkPreferences().putBoolean("enable_facebook_ad_in_news", true)
                .putString("news_feed_fb_native_placement_id", "news-native")
                .putBoolean("enable_facebook_ad_in_market", true)
                .putString("market_facebook_placement_id", "market-native").commit();
        assertEquals(8, load("type_app_market").ads.size());
        assertEquals(5, load("type_news").ads.size());

        NativeAdsManager.fill.clear();
        Result reused = load("type_news");
        assertEquals(5, reused.ads.size());
        assertEquals("Fb 0", reused.ads.get(0).getAdTitle());

        sdkPreferences().putLong("last_get_facebook_ad_success_time", System.currentTimeMillis() - 1200001L).commit();
        Result reloaded = load("type_news");
        assertNull(reloaded.ads);
        assertEquals(Integer.valueOf(1001), reloaded.code);

        fillFacebook(10);
        Result market = new Result();
        ThirdPartyAdManager.getInstance(app).loadAd(market, "type_app_market");
        Result news = load("type_news");
        assertEquals(8, market.ads.size());
        assertEquals(5, news.ads.size());
    }

    /**
     * Shows the strip as the activity's content, starts its load, then lets the looper run and
     * gives background requests 300 ms before returning.
     */
    private DetailBottomAdLayout strip(String bannerPlacement) throws Exception {
        DetailBottomAdLayout strip = new DetailBottomAdLayout(activity, bannerPlacement);
        activity.setContentView(strip);
        strip.loadAd();
        ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        TestSupport.waitFor(() -> true);
        return strip;
    }

    /**
     * Every flipper child must be an ApxAdListItemView or the cast throws; titles come back in
     * child order once the flipper is visible.
     */
    private static List<String> stripTitles(DetailBottomAdLayout strip) throws Exception {
        final GalleryFlipper flipper = TestSupport.find(strip, GalleryFlipper.class);
        TestSupport.waitFor(() -> flipper.getVisibility() == View.VISIBLE);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < flipper.getChildCount(); i++) {
            titles.add(((ApxAdListItemView) flipper.getChildAt(i)).mTitleTextView.getText().toString());
        }
        return titles;
    }

    /**
     * With the package installed and AdView.fill on, the banner and strip are visible. Without
     * fill the banner is GONE and three native APX items show instead. showNext moves to the
     * second item, whose click opens the Photo Frame market link. The close control is found as
     * child 3 of the flipper's parent, so adding views before it changes the index; clicking it
     * hides the whole strip.
     */
    @Test
    public void detailStripBannerThenNativeFallbackAndClose() throws Exception {
        installFacebookApp();
        AdView.fill = true;
        DetailBottomAdLayout banner = strip("banner");
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.VISIBLE, TestSupport.find(banner, AdView.class).getVisibility());

        AdView.fill = false;
        DetailBottomAdLayout fallback = strip("banner");
        assertEquals(View.GONE, TestSupport.find(fallback, AdView.class).getVisibility());
        assertEquals(3, stripTitles(fallback).size());
        assertEquals(View.VISIBLE, fallback.getVisibility());

        GalleryFlipper flipper = TestSupport.find(fallback, GalleryFlipper.class);
        flipper.showNext();
        flipper.performClick();
        assertEquals("market://details?id=com.example.frame", shadowOf(activity).getNextStartedActivity().getDataString());

        View close = ((android.view.ViewGroup) flipper.getParent()).getChildAt(3);
        close.performClick();
        assertEquals(View.GONE, fallback.getVisibility());
    }

    /**
     * With the package and a native placement id, three Facebook and three APX ads alternate,
     * Facebook first. With APX unreachable through port 1, only Facebook shows; with neither
     * source the strip is GONE. After the reset and package removal, three filled Facebook ads are
     * ignored and only the APX titles appear.
     */
    @Test
    public void detailStripMergesFacebookAndApx() throws Exception {
        installFacebookApp();
        sdkPreferences().putString("news_feed_fb_native_placement_id", "native").commit();
        fillFacebook(3);
        assertEquals(java.util.Arrays.asList("Fb 0", "Weather Pro", "Fb 1", "Photo Frame", "Fb 2", "Word Puzzle"),
                stripTitles(strip("")));

        TestSupport.useProxyPort(1);
        assertEquals(java.util.Arrays.asList("Fb 0", "Fb 1", "Fb 2"), stripTitles(strip("")));

        NativeAdsManager.fill.clear();
        DetailBottomAdLayout none = strip("");
        assertEquals(View.GONE, none.getVisibility());

        // Points the proxy back at the stub server and clears the fill list and cached managers,
        // so the last step starts without earlier state.
        TestSupport.start();
        shadowOf(app.getPackageManager()).removePackage("com.facebook.katana");
        fillFacebook(3);
        assertEquals(java.util.Arrays.asList("Weather Pro", "Photo Frame", "Word Puzzle"), stripTitles(strip("")));
    }

    /**
     * The same detail page opens twice with InterstitialAd.fill and a placement id set: without
     * the com.facebook.katana package no toast appears, and with it the latest toast reads
     * Interstitial ad.
     */
    @Test
    public void interstitialShowsOnADetailPageWhenItMatches() throws Exception {
        InterstitialAd.fill = true;
        sdkPreferences().putString("news_feed_fb_interstitial_placement_id", "inter").commit();
        NewsEntity entity = new NewsEntity(new org.json.JSONObject().put("img", "").put("title", "T")
                .put("explain", "").put("link", "http://news.example/a").put("source", "").put("pubDate", "").put("big_img", ""));
        NewsDetailTabFragment.mArgsNews = Collections.singletonList(entity);
        Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("extra_position_news", 0)).setup();
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getTextOfLatestToast());

        installFacebookApp();
        Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("extra_position_news", 0)).setup();
        ShadowLooper.idleMainLooper();
        assertEquals("Interstitial ad", ShadowToast.getTextOfLatestToast());
    }
}

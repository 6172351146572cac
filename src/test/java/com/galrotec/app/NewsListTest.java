/*
 * Tests the news list launched through NewsActivity against the stub server and a local fake
 * server. It covers rows bound in their two layouts, the hour-long database cache keyed by country
 * and category, and the error view for each kind of failing answer with its retry button. It also
 * checks that a tapped row is marked read before its detail opens, and that the list shows again
 * after the fragment or activity is rebuilt.
 */
package com.galrotec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.galrotec.TestSupport;
import com.galrotec.app.ui.NetworkErrorLayout;
import com.galrotec.app.ui.NewsBigStyleLayout;
import com.galrotec.app.ui.NewsLayout;
import com.galrotec.entity.NewsEntity;
import com.galrotec.storage.db.DbManager;
import com.galrotec.storage.sp.PreferenceHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import nativesdk.ad.adsdk.modules.activityad.rss.NewsActivity;
import nativesdk.ad.adsdk.modules.activityad.rss.NewsDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    /**
     * The smallest accepted reply: code 0 and one news item with every field, so the retry step
     * expects exactly one row.
     */
    private static final String GOOD_ANSWER = "{\"code\":0,\"data\":{\"news\":[{\"img\":\"\",\"title\":\"Only item\","
            + "\"explain\":\"e\",\"link\":\"http://news.example/a\",\"source\":\"s\",\"pubDate\":\"d\",\"big_img\":\"\"}]}}";

    /**
     * Read on the fake server's handler thread, hence volatile; each launch sees the values set
     * just before it.
     */
    private static volatile int status;
    private static volatile String body;

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
    }

    private static NewsActivity launch() {
        return Robolectric.buildActivity(NewsActivity.class).setup().get();
    }

    /**
     * Besides the adapter, requires the list's parent to be visible, so a list that exists inside
     * a hidden container fails.
     */
    private static ListView shownList(final NewsActivity activity) throws Exception {
        final View decor = activity.getWindow().getDecorView();
        TestSupport.waitFor(() -> TestSupport.find(decor, ListView.class).getAdapter() != null);
        ListView list = TestSupport.find(decor, ListView.class);
        assertEquals(View.VISIBLE, ((View) list.getParent()).getVisibility());
        return list;
    }

    private static void waitForError(NewsActivity activity) throws Exception {
        final NetworkErrorLayout error = TestSupport.find(activity.getWindow().getDecorView(), NetworkErrorLayout.class);
        TestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE);
    }

    /**
     * Row 0 is a NewsLayout whose source line joins the date and the source with a space; row 1
     * uses NewsBigStyleLayout.
     */
    @Test
    public void listShowsTheServersItemsInTheirLayouts() throws Exception {
        ListView list = shownList(launch());
        NewsLayout first = (NewsLayout) list.getAdapter().getView(0, null, list);
        assertEquals("City council approves new bike lanes", first.mTitleTextView.getText().toString());
        assertEquals("2026-12-15 Metro Daily", first.mSourceTextView.getText().toString());
        assertEquals("Twelve miles of protected lanes open next spring.", first.mContentTextView.getText().toString());
        NewsBigStyleLayout second = (NewsBigStyleLayout) list.getAdapter().getView(1, null, list);
        assertEquals("Storm brings first snow of the season", second.mTitleTextView.getText().toString());
    }

    /**
     * The first launch stores the server's list, so with the proxy at port 1 a second launch still
     * shows seven rows from the database. The key joins country US and category key top; moving it
     * back 3600001 ms, an hour and 1 ms, makes the next launch use the network, fail and show the
     * error.
     */
    @Test
    public void withinAnHourTheListComesFromTheDatabase() throws Exception {
        shownList(launch());
        TestSupport.useProxyPort(1);
        assertEquals(7, shownList(launch()).getAdapter().getCount());

        NewsActivity activity = launch();
        PreferenceHelper.setLong(activity, "last_update_time_prefix_US_top", System.currentTimeMillis() - 3600001L);
        waitForError(launch());
    }

    @Test
    public void eachFailedLoadShowsTheErrorAndRetryLoadsAgain() throws Exception {
        // Answers every path with the current status and body; length -1 tells HttpServer that no
        // body follows, which is used for the empty-body case.
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        fake.start();
        try {
            // Nothing listens on port 1, so the first launch fails and shows the error.
            TestSupport.useProxyPort(1);
            waitForError(launch());

            TestSupport.useProxyPort(fake.getAddress().getPort());
            // HTTP 500 despite a good body, an empty body, invalid JSON, a nonzero code and an
            // empty news array must each show the error view.
            Object[][] failures = {
                    {500, GOOD_ANSWER}, {200, ""}, {200, "{not json"},
                    {200, "{\"code\":1,\"msg\":\"x\"}"}, {200, "{\"code\":0,\"data\":{\"news\":[]}}"},
            };
            NewsActivity activity = null;
            for (Object[] failure : failures) {
                status = (Integer) failure[0];
                body = (String) failure[1];
                activity = launch();
                waitForError(activity);
            }

            status = 200;
            body = GOOD_ANSWER;
            // The retry Button belongs to the last failed activity's error view; with the good
            // answer now set, one tap loads and shows the single item.
            TestSupport.find(activity.getWindow().getDecorView(), Button.class).performClick();
            assertEquals(1, shownList(activity).getAdapter().getCount());
        } finally {
            fake.stop(0);
        }
    }

    /**
     * Tapping row 0 turns its title to 0xff8d8d8d and marks the stored first entry read, which is
     * written asynchronously, hence the wait. It starts NewsDetailActivity with that entry's id as
     * extra_position_news and puts the list in mArgsNews, while the second entry stays unread.
     */
    @Test
    public void tappingARowMarksItReadAndOpensItsDetail() throws Exception {
        NewsActivity activity = launch();
        final ListView list = shownList(activity);
        NewsLayout row = (NewsLayout) list.getChildAt(0);
        row.performClick();
        TestSupport.waitFor(() -> ((NewsLayout) list.getChildAt(0)).mTitleTextView.getCurrentTextColor() == 0xff8d8d8d);

        final DbManager db = DbManager.getInstance(activity);
        TestSupport.waitFor(() -> db.getNewsList("US", "Top", -1).get(0).isRead());
        List<NewsEntity> stored = db.getNewsList("US", "Top", -1);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(stored.get(0).id, intent.getIntExtra("extra_position_news", -1));
        assertEquals(stored.get(0).title, NewsDetailTabFragment.mArgsNews.get(0).title);
        assertTrue(!stored.get(1).isRead());
    }

    /**
     * Detaching and reattaching the fragment rebuilds its view, and recreate rebuilds the whole
     * activity; after each, the list must have an adapter and a visible parent again.
     */
    @Test
    public void listShowsAgainWhenItsViewOrActivityIsRebuilt() throws Exception {
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class).setup();
        shownList(controller.get());
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        Fragment fragment = fragments.findFragmentById(android.R.id.content);
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
        shownList(controller.get());

        controller.recreate();
        shownList(controller.get());
    }
}

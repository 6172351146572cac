/*
 * Robolectric tests that check the DSP ad view, the display report calls and several widgets
 * against StubServer, which records every request URI, and against the static fill switch of the
 * banner AdView. Each test gets a fresh activity from setUp. The DSP tests collect listener
 * answers through inflate and then assert on views, requests and started intents. Because
 * StubServer.requests and AdView.fill are static, they carry over from one test to the next.
 */
package nativesdk.ad.adsdkcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.galrotec.TestSupport;
import com.galrotec.app.ui.BottomNavigatorLayout;
import com.galrotec.app.ui.FbBannerWrapView;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import nativesdk.ad.adsdk.common.network.NetworkUtils;
import nativesdk.ad.adsdk.modules.activityad.imageloader.widget.BasicLazyLoadImageView;
import nativesdk.ad.adsdkcore.database.AdInfo;
import nativesdk.ad.adsdkcore.task.DspNativeResult;
import nativesdk.ad.adsdkcore.task.ReportDspShowTask;
import nativesdk.ad.adsdkcore.widget.AdListViewItem;
import nativesdk.ad.adsdkcore.widget.MdspAdView;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DspAndWidgetsTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The listener's answers to one inflateAd, as "loaded [beacons]" or "failed". */
    private List<String> inflate(MdspAdView view) throws Exception {
        // Collects one entry per callback, so a view that answered twice would show two entries.
        final List<String> answers = new ArrayList<>();
        view.inflateAd(new DspNativeResult() {
            @Override
            public void onDspAdLoaded(List<String> beacon) {
                answers.add("loaded " + beacon);
            }

            @Override
            public void onDspAdFail() {
                answers.add("failed");
            }
        });
        // inflateAd returns before its listener answers, so this blocks until the first answer
        // arrives.
        TestSupport.waitFor(() -> !answers.isEmpty());
        return answers;
    }

    @Test
    public void mdspAdViewLoadsShowsAndOpensTheAd() throws Exception {
        MdspAdView view = new MdspAdView(activity);
        assertEquals("[loaded [http://ad.example/beacon?dsp=201]]", inflate(view).toString());
        // Through the HTTP proxy the request line carries the absolute URL, so the recorded URI is
        // the full address while the served path is "/img/dsp.png".
        TestSupport.waitFor(() -> StubServer.requests.contains("http://ad.example/img/dsp.png"));

        // The content layout starts out GONE until showAd is called, even after a successful load.
        View mainLayout = view.getChildAt(0);
        assertEquals(View.GONE, mainLayout.getVisibility());
        view.showAd();
        assertEquals(View.VISIBLE, mainLayout.getVisibility());
        view.hideAd();
        assertEquals(View.GONE, mainLayout.getVisibility());

        TestSupport.find(view, BasicLazyLoadImageView.class).performClick();
        // The click opens the ad's click URL with ACTION_VIEW; nothing else starts an activity in
        // this test.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://ad.example/click?dsp=201", intent.getDataString());
    }

    @Test
    public void mdspAdViewFailsOnAFailedFetchAndAnIncompleteAd() throws Exception {
        // With the proxy pointed at port 1, the fetch is expected to fail, and the view reports it
        // once as "failed".
        TestSupport.useProxyPort(1);
        assertEquals("[failed]", inflate(new MdspAdView(activity)).toString());

        // This dsp.json has code 0, a beacon and an image but no click field, so the view is
        // expected to treat the ad as incomplete.
        File data = Files.createTempDirectory("dsp").toFile();
        Files.write(new File(data, "dsp.json").toPath(),
                "{\"code\":0,\"beacon\":[\"http://ad.example/beacon\"],\"imageurl\":\"http://ad.example/img/dsp.png\"}".getBytes());
        // Port 0 takes any free port, and StubServer maps /dsp/native to dsp.json in this
        // temporary folder.
        HttpServer incomplete = StubServer.start(0, data);
        try {
            TestSupport.useProxyPort(incomplete.getAddress().getPort());
            assertEquals("[failed]", inflate(new MdspAdView(activity)).toString());
        } finally {
            // Runs even when the assertion throws, so the extra server is never left listening.
            incomplete.stop(0);
        }
    }

    @Test
    public void displayReportRequestsTheBeacon() throws Exception {
        new ReportDspShowTask(activity, "http://ad.example/beacon?dsp=201").execute();
        TestSupport.waitFor(() -> StubServer.requests.contains("http://ad.example/beacon?dsp=201"));
        // The path "/beacon" gets an empty 200, so the report succeeds; "/nothing-here" matches no
        // file and gets a 404, so the second report returns false.
        assertTrue(NetworkUtils.reportDspDisplay(activity, "http://ad.example/beacon?dsp=202"));
        assertFalse(NetworkUtils.reportDspDisplay(activity, "http://ad.example/nothing-here"));
    }

    @Test
    public void widgetsShowTheirContent() throws Exception {
        AdListViewItem item = new AdListViewItem(activity);
        item.setAdInfo(new AdInfo(new JSONObject().put("title", "Weather Pro").put("description", "Hourly")
                .put("icon", "http://ad.example/img/ad1.png").put("campaignid", "101").put("clickurl", "market://x")));
        // The row holds the texts group at index 1 and the install button at index 2.
        ViewGroup row = (ViewGroup) item.getChildAt(0);
        ViewGroup texts = (ViewGroup) row.getChildAt(1);
        assertEquals("Weather Pro", ((TextView) texts.getChildAt(0)).getText().toString());
        assertEquals("Hourly", ((TextView) texts.getChildAt(1)).getText().toString());
        Button install = (Button) row.getChildAt(2);
        assertEquals("INSTALL", install.getText().toString());
        assertNotNull(install.getBackground());
        TestSupport.waitFor(() -> StubServer.requests.contains("http://ad.example/img/ad1.png"));

        final List<String> loaded = new ArrayList<>();
        // AdView.loadAd posts to the main looper, so idleMainLooper must run it before the count
        // is checked. The 30000 ms refresh it then schedules is never run, because idling does not
        // advance the clock.
        AdView.fill = true;
        new FbBannerWrapView(activity, "banner").loadAd(() -> loaded.add("success"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, loaded.size());
        // With fill off, AdView calls onError with NO_FILL instead of onAdLoaded, so the count
        // stays at one.
        AdView.fill = false;
        FbBannerWrapView failing = new FbBannerWrapView(activity, "banner");
        failing.loadAd(() -> loaded.add("success"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, loaded.size());

        BottomNavigatorLayout bar = new BottomNavigatorLayout(activity);
        // In a freshly built bar, the back image has a drawable, the title is hidden and the right
        // image shows.
        assertNotNull(((ImageView) bar.backImageView).getDrawable());
        assertEquals(View.INVISIBLE, bar.titleTextView.getVisibility());
        assertEquals(View.VISIBLE, bar.rightImageView.getVisibility());
    }
}

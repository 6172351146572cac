package com.galrotec;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdsManager;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Starts the stub server once and points the JVM's HTTP proxy at it, clears the singletons that a
 * previous test's application left and the Facebook stand-in's fill, waits on the main looper and
 * finds views.
 */
public final class TestSupport {

    private static final String[][] SINGLETONS = {
            {"com.galrotec.storage.db.DbManager", "sInstance"},
            {"com.galrotec.ad.ApxAdManager", "sInstance"},
            {"com.galrotec.ad.NewsAdLoader", "sInstance"},
            {"com.galrotec.ad.FbAdManager", "sInstance"},
            {"nativesdk.ad.adsdkcore.manager.AnalyticsManager", "sInstance"},
            {"nativesdk.ad.adsdkcore.manager.ThirdPartyAdManager", "mInstance"},
    };

    private static HttpServer server;

    public static void start() throws Exception {
        if (server == null) {
            server = StubServer.start(0, new File("stubs/data"));
        }
        useProxyPort(server.getAddress().getPort());
        StubServer.requests.clear();
        NativeAdsManager.fill.clear();
        AdView.fill = false;
        InterstitialAd.fill = false;
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    public static void useProxyPort(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The first view of the type in the tree, or null. */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

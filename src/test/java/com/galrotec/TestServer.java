package com.galrotec;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Starts the stub server once and points the JVM's HTTP proxy at it; waits on the main looper.
 */
public final class TestServer {

    private static HttpServer server;

    public static void start() throws IOException {
        if (server == null) {
            server = StubServer.start(0, new File("stubs/data"));
        }
        useProxyPort(server.getAddress().getPort());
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
}

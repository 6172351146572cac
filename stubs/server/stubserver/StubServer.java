// Replacement for the news server, and stand-in for the ad server (an ad service), both of which
// can't be had here; see README. The app reaches it through the JVM's http.proxyHost/proxyPort.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers /sdk/news/getnews from news.json (items per "geo/topic"), the APX ad list and the DSP
 * ad from apx.json and dsp.json, impressions and beacons with an empty 200, and any other path
 * with the file of that path under the data folder. It prints each request and keeps it in
 * {@link #requests}.
 */
public class StubServer {

    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private static final Map<String, String> FILES = new HashMap<>();

    static {
        FILES.put("/apx/ads", "apx.json");
        FILES.put("/dsp/native", "dsp.json");
    }

    /** Starts a server on the port (0: any free one) serving the data folder. */
    public static HttpServer start(int port, final File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, dataDir);
            } catch (Exception e) {
                e.printStackTrace();
                reply(exchange, 500, new byte[0]);
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, File dataDir) throws Exception {
        String uri = exchange.getRequestURI().toString();
        String path = exchange.getRequestURI().getPath();
        System.out.println("stub server: " + exchange.getRequestMethod() + " " + uri);
        requests.add(uri);

        if (path.equals("/sdk/news/getnews")) {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            JSONObject all = new JSONObject(read(new File(dataDir, "news.json")));
            JSONArray items = all.optJSONArray(query.get("geo") + "/" + query.get("topic"));
            JSONObject answer = new JSONObject();
            if (items == null) {
                answer.put("code", 1).put("msg", "no news for this geo and topic");
            } else {
                answer.put("code", 0).put("data", new JSONObject().put("news", items));
            }
            reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/impression") || path.equals("/beacon") || path.equals("/click")) {
            reply(exchange, 200, new byte[0]);
        } else {
            File file = new File(dataDir, FILES.containsKey(path) ? FILES.get(path) : path);
            boolean inside = file.getCanonicalPath().startsWith(dataDir.getCanonicalPath() + File.separator);
            if (inside && file.isFile()) {
                reply(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                reply(exchange, 404, new byte[0]);
            }
        }
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

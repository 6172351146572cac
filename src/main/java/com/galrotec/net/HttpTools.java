package com.galrotec.net;

import android.content.Context;

import com.galrotec.log.RssLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpTools {

	private static final int TIMEOUT = 15000;

	/**
	 * The body of a 200 answer as text, or null for any other answer or a failed request.
	 */
	public static String httpGet(String url, Context context) {
		byte[] body = httpGetBytes(url);
		return body == null ? null : new String(body, StandardCharsets.UTF_8);
	}

	/**
	 * The body of a 200 answer, or null for any other answer or a failed request.
	 */
	public static byte[] httpGetBytes(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				RssLogger.d("httpGet " + url + " answered " + connection.getResponseCode());
				return null;
			}
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				return out.toByteArray();
			}
		} catch (IOException e) {
			RssLogger.d("httpGet " + url + " failed: " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}

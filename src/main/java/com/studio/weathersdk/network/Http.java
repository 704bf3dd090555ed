/*
 * Performs one GET with 15-second connect and read timeouts and returns the whole body decoded as
 * UTF-8. Any status other than 200 becomes an IOException naming the code and URL, so callers only
 * ever see a successful body or an exception.
 */
package com.studio.weathersdk.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Blocking HTTP GET; call it off the main thread. */
public final class Http {
    private Http() {
    }

    public static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + code + " from " + url);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read reports end of stream with -1.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return out.toString("UTF-8");
            }
        } finally {
            // Runs on success, on a non-200 status and on any exception, releasing the connection
            // each time.
            connection.disconnect();
        }
    }
}

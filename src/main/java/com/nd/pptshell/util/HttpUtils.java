package com.nd.pptshell.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks that the Internet can be reached (blocking; call it off the main thread).
 */
public class HttpUtils {

    private static final int TIMEOUT_MS = 3000;

    /** true when a GET of the url answers with any HTTP status below 500. */
    public static boolean isConnect(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            return conn.getResponseCode() < 500;
        } catch (IOException e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

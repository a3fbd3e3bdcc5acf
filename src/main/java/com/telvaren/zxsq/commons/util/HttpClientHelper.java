package com.telvaren.zxsq.commons.util;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Http 请求
 *
 */

public class HttpClientHelper {

    private static final int TIMEOUT_MS = 10000;

    /**
     * The body of a GET on url as UTF-8 text, or null on any failure or a status other than 2xx.
     * Must not run on the main thread.
     */
    public static String get(String url, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            return FileUtil.readText(connection.getInputStream());
        } catch (Exception e) {
            LogUtil.e("http get failed: " + url + " " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

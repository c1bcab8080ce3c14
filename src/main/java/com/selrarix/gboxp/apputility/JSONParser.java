package com.selrarix.gboxp.apputility;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * HTTP GET of the API URLs, or POST of a form body where the values must stay out of the URL.
 * Each call blocks, so callers run it off the main thread.
 */
public class JSONParser {
    private static final String tag = "JSONParser";

    /**
     * The response body parsed as a JSON object, or null when the request fails or the body is
     * not one.
     */
    public JSONObject getJSONFromUrl(String url) {
        String body = getStringFromUrl(url);
        try {
            return body == null ? null : new JSONObject(body);
        } catch (Exception e) {
            Logcat.e(tag, "getJSONFromUrl Error : " + e.toString());
            return null;
        }
    }

    /**
     * Posts the form-encoded body (name=value pairs joined by &) to the URL; the response is read as
     * getJSONFromUrl(url) reads it.
     */
    public JSONObject getJSONFromUrl(String url, String form) {
        try {
            return new JSONObject(post(url, "application/x-www-form-urlencoded; charset=utf-8", form));
        } catch (Exception e) {
            Logcat.e(tag, "getJSONFromUrl Error : " + e.toString());
            return null;
        }
    }

    /**
     * The response body as text, or null when the request fails.
     */
    public String getStringFromUrl(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            return readBody(connection);
        } catch (Exception e) {
            Logcat.e(tag, "getStringFromUrl Error : " + e.toString());
            return null;
        }
    }

    /**
     * POSTs the body, of the given content type, as UTF-8; the response body as readBody reads it.
     */
    public static String post(String url, String contentType, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        return readBody(connection);
    }

    /**
     * Reads the whole body as UTF-8 and closes the connection; an error status throws.
     */
    private static String readBody(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}

package com.selrarix.gboxp.utilitygapp;

import com.selrarix.gboxp.apputility.JSONParser;
import com.selrarix.gboxp.apputility.Logcat;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * HTTP POST of a JSON body to the subscription endpoints. Each call blocks, so callers run it off
 * the main thread.
 */
public class HttpPostClient {
    private static final String tag = "HttpPostClient";

    /**
     * The response body parsed as a JSON object, or null when the request fails or the body is
     * not one.
     */
    public static JSONObject sendHttpPost(String url, JSONObject body) {
        String result = sendHttpPostString(url, body);
        try {
            return result == null ? null : new JSONObject(result);
        } catch (Exception e) {
            Logcat.e(tag, "sendHttpPost Error : " + e.toString());
            return null;
        }
    }

    /**
     * The response body as text, or null when the request fails.
     */
    public static String sendHttpPostString(String url, JSONObject body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            return JSONParser.readBody(connection);
        } catch (Exception e) {
            Logcat.e(tag, "sendHttpPostString Error : " + e.toString());
            return null;
        }
    }
}

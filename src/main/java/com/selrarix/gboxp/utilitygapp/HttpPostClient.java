package com.selrarix.gboxp.utilitygapp;

import com.selrarix.gboxp.apputility.JSONParser;
import com.selrarix.gboxp.apputility.Logcat;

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
            return JSONParser.post(url, "application/json; charset=utf-8", body.toString());
        } catch (Exception e) {
            Logcat.e(tag, "sendHttpPostString Error : " + e.toString());
            return null;
        }
    }
}

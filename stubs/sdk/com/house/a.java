/*
 * Stand-in for the request-encoding library com.house.a (scheme "e_p" of HttpHelper / HouseCrypto),
 * which can't be had. Its encoding is a plain, reversible one of this build, shared with the
 * server stand-in and with the stand-in of com.beinasong.BeinasongHelper:
 *
 *   E(text) = Base64 (java.util.Base64, standard alphabet, with padding) of the UTF-8 bytes of text
 *   D(b64)  = the UTF-8 text of the Base64-decoded bytes (the inverse of E)
 *
 *   a(Map)     = E(JSON object of the map: keys and values as strings, a null value as JSON null)
 *                HttpHelper sends it as the only form field "params".
 *   a(String)  = D(reply body); throws IllegalArgumentException when the body is not Base64
 *                (HouseCrypto turns that into "").
 *   a(boolean) = debug switch: when on, each encode/decode is written to the Android log (tag
 *                "house"). It does not change the encoding. Off by default.
 *
 * The server stand-in decodes the "params" field with D and parses the JSON object; it answers
 * such a request with E(JSON reply).
 */
package com.house;

import android.util.Log;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class a {
    private static volatile boolean debug;

    public static void a(boolean enabled) {
        debug = enabled;
    }

    public static String a(Map<String, String> params) {
        Map<String, Object> copy = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null) {
                    copy.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
                }
            }
        }
        String json = new JSONObject(copy).toString();
        String encoded = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        if (debug) {
            Log.d("house", "encode " + json);
        }
        return encoded;
    }

    public static String a(String encoded) {
        String text = new String(Base64.getDecoder().decode(encoded.trim()), StandardCharsets.UTF_8);
        if (debug) {
            Log.d("house", "decode " + text);
        }
        return text;
    }
}

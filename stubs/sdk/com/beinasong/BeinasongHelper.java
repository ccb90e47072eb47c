/*
 * Stand-in for the request-encoding library com.beinasong.BeinasongHelper (scheme "e_j" of
 * HttpHelper / ParamCipher, and ApiClient.postContent with encrypt), which can't be had. It uses
 * the same plain, reversible encoding as the stand-in com.house.a, shared with the server stand-in:
 *
 *   E(text) = Base64 (java.util.Base64, standard alphabet, with padding) of the UTF-8 bytes of text
 *   D(b64)  = the UTF-8 text of the Base64-decoded bytes (the inverse of E)
 *
 *   eps(String s) = E(s)
 *   ep(String s)  = a new map {"params": E(s)}; s is normally JSON text (ApiClient sends this map
 *                   as a JSON body)
 *   ep(Map m)     = ep(JSON object of m), sent as form fields
 *   dr(String b)  = D(b); "" when b is null or not Base64
 *
 * The server stand-in decodes a "params" field (form field or JSON body key) with D and parses
 * the JSON object; it answers such a request with E(JSON reply).
 */
package com.beinasong;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class BeinasongHelper {

    public static String eps(String text) {
        String s = text == null ? "" : text;
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    public static Map<String, String> ep(String text) {
        Map<String, String> map = new HashMap<>();
        map.put("params", eps(text));
        return map;
    }

    public static Map<String, String> ep(Map<String, String> params) {
        Map<String, Object> copy = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null) {
                    copy.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
                }
            }
        }
        return ep(new JSONObject(copy).toString());
    }

    public static String dr(String encoded) {
        if (encoded == null) {
            return "";
        }
        try {
            return new String(Base64.getDecoder().decode(encoded.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}

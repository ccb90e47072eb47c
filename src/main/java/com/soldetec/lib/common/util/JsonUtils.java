package com.soldetec.lib.common.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Gson helpers; parsing failures give null (or an empty list) instead of throwing. */
public final class JsonUtils {

    private static final Gson GSON = new Gson();
    private static final Gson GSON_NO_HTML_ESCAPING = new GsonBuilder().disableHtmlEscaping().create();

    private JsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.isEmpty() || clazz == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        if (json == null || json.isEmpty() || type == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /** A JSON array as a list of {@code clazz}; never null (empty on bad input). */
    public static <T> List<T> jsonToList(String json, Class<T> clazz) {
        List<T> list = fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        return list != null ? list : new ArrayList<T>();
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** The map as JSON, leaving characters such as '=', '&', '<' unescaped; null map gives "{}". */
    public static String mapToJsonNoHtmlEscaping(Map<?, ?> map) {
        if (map == null) {
            return "{}";
        }
        return GSON_NO_HTML_ESCAPING.toJson(map);
    }
}

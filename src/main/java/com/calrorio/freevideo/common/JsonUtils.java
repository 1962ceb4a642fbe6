/*
 * Reads values from Gson objects along a key path. A missing object, a missing key or a JSON null
 * becomes "" or 0 instead of an exception.
 */
package com.calrorio.freevideo.common;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Null-safe reads of the server's Gson objects.
 */
public class JsonUtils {

    // 字段存在且不为JSON null
    public static boolean hasNonNullField(JsonObject object, String key) {
        return object != null && object.has(key) && !object.get(key).isJsonNull();
    }

    // 按路径读取字符串；缺失或为null时返回空字符串，从不返回null
    public static String getStringSafely(JsonObject object, String... path) {
        JsonElement element = walk(object, path);
        // Numbers and booleans come back as their text; an object or array at the end of the path
        // gives "".
        return element != null && element.isJsonPrimitive() ? element.getAsString() : "";
    }

    // 读取整数；缺失或为null时返回0
    public static int getIntSafely(JsonObject object, String key) {
        JsonElement element = walk(object, key);
        return element != null && element.isJsonPrimitive() ? element.getAsInt() : 0;
    }

    /**
     * Descends one key per step and yields null as soon as the current element is not an object or
     * lacks a non-null key; with {"user":null} the path user, name gives null. An empty path
     * returns the object itself.
     */
    private static JsonElement walk(JsonObject object, String... path) {
        JsonElement element = object;
        for (String key : path) {
            if (element == null || !element.isJsonObject() || !hasNonNullField(element.getAsJsonObject(), key)) {
                return null;
            }
            element = element.getAsJsonObject().get(key);
        }
        return element;
    }
}

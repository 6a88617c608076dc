package com.jalronix.lib.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Gson wrapper for the server responses.
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    /** Parses json into the class; null when the text is not valid for it. */
    public static <T> T getData(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    /** The int value of a top-level key; -1 when the text is not a JSON object or the key is missing or not a number. */
    public static int getIntForKey(String json, String key) {
        try {
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            JsonElement value = object.get(key);
            if (value == null || value.isJsonNull()) {
                return -1;
            }
            return value.getAsInt();
        } catch (Exception e) {
            return -1;
        }
    }
}

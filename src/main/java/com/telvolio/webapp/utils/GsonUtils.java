/*
 * Turns a JSON string into an object of the given class with one shared Gson; Gson returns null
 * for null or empty input.
 */
package com.telvolio.webapp.utils;

import com.google.gson.Gson;

/**
 * json转对象
 */
public class GsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T jsonToBean(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}

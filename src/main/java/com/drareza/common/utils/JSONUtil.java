/*
 * Gson shortcuts that each build a GsonUtils instance per call. The Type overload serves generic
 * targets such as a list of beans.
 */
package com.drareza.common.utils;

import java.lang.reflect.Type;

public class JSONUtil {

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GsonUtils.createGson().fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return GsonUtils.createGson().fromJson(json, type);
    }

    public static String toJSON(Object object) {
        return GsonUtils.createGson().toJson(object);
    }
}

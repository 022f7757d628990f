/*
 * Hands out a fresh Gson on every call, which writes <, > and & as they are instead of escaping
 * them.
 */
package com.drareza.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtils {

    public static Gson createGson() {
        return new GsonBuilder().disableHtmlEscaping().create();
    }
}

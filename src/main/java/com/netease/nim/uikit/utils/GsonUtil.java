/*
 * Lets callers share a single Gson held for the life of the process.
 */
package com.netease.nim.uikit.utils;

import com.google.gson.Gson;

/**
 * One shared Gson.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static Gson getInstance() {
        return GSON;
    }
}

package com.netease.nim.uikit.impl.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nim.uikit.api.NimUIKit;

/**
 * UI kit settings kept in SharedPreferences.
 */
public class Preferences2 {

    private static final String KEY_STICK_URL = "key_stick_url";

    /** The web page stuck to the top of the discover tab; "" when none. */
    public static String getKeyStickUrl() {
        return getPreferences().getString(KEY_STICK_URL, "");
    }

    private static SharedPreferences getPreferences() {
        return NimUIKit.getContext().getSharedPreferences("uikit_preferences", Context.MODE_PRIVATE);
    }
}

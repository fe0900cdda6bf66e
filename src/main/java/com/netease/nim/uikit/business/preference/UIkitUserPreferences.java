package com.netease.nim.uikit.business.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nim.uikit.api.NimUIKit;

/**
 * The signed-in user's UI kit data kept in SharedPreferences.
 */
public class UIkitUserPreferences {

    private static final String KEY_TOKEN = "token";

    /** Keeps the token that the app server returned at sign-in. */
    public static void saveToken(String token) {
        getPreferences().edit().putString(KEY_TOKEN, token).apply();
    }

    /** The saved token; "" when none. */
    public static String getToken() {
        return getPreferences().getString(KEY_TOKEN, "");
    }

    private static SharedPreferences getPreferences() {
        return NimUIKit.getContext().getSharedPreferences("uikit_user", Context.MODE_PRIVATE);
    }
}

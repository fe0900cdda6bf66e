/*
 * Always shows the text for the short duration, taking the application context from whatever
 * context is passed in.
 */
package com.netease.nim.uikit.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts on the application context.
 */
public class ToastHelper {

    public static void showToast(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}

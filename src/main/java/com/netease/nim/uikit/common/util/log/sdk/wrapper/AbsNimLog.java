package com.netease.nim.uikit.common.util.log.sdk.wrapper;

import android.util.Log;

/**
 * The UI kit's log, written to the Android log.
 */
public class AbsNimLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}

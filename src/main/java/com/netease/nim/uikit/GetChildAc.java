package com.netease.nim.uikit;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.netease.nim.uikit.api.NimUIKit;

/**
 * Finds a screen of the app by the simple name of its class.
 */
public class GetChildAc {

    /**
     * The activity class that the app's manifest declares with this simple class name, or null
     * when none is declared (or the declared class cannot be loaded).
     */
    public static Class<?> getParentAc(String simpleName) {
        Context context = NimUIKit.getContext();
        if (context == null || simpleName == null) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities == null) {
                return null;
            }
            for (ActivityInfo activity : info.activities) {
                String name = activity.name;
                String simple = name.substring(Math.max(name.lastIndexOf('.'), name.lastIndexOf('$')) + 1);
                if (simple.equals(simpleName)) {
                    return Class.forName(name);
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}

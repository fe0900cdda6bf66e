/*
 * Reads and writes two values of one private SharedPreferences file through prefs(): the switch,
 * and the status bar config stored as Gson JSON. getStatusBarConfig builds a new object on each
 * call, so changes to a returned config are kept only after it is passed back to
 * setStatusBarConfig.
 */
package base.app.config.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import core.app.base.AppConfig2;

/**
 * 消息提醒设置：提醒开关与状态栏提醒配置
 */
public class NotificationPrefs {

    private static final String PREFS_NAME = "notification_prefs";
    private static final String KEY_ENABLED = "notification_enabled";
    private static final String KEY_STATUS_BAR_CONFIG = "status_bar_config";

    private static SharedPreferences prefs() {
        return AppConfig2.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** 默认开启 */
    public static boolean isNotificationEnabled() {
        return prefs().getBoolean(KEY_ENABLED, true);
    }

    /** 未保存过时为 null */
    public static StatusBarNotificationConfig getStatusBarConfig() {
        // The empty default is what tells a never-saved config apart from a saved one.
        String json = prefs().getString(KEY_STATUS_BAR_CONFIG, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, StatusBarNotificationConfig.class);
    }

    public static void setStatusBarConfig(StatusBarNotificationConfig config) {
        prefs().edit().putString(KEY_STATUS_BAR_CONFIG, new Gson().toJson(config)).apply();
    }
}

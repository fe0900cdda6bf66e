/*
 * String store over one private SharedPreferences file, with a getter and setter per key. Each
 * call gets the preferences through AppConfig2's context, so AppConfig2.setContext must have run
 * first. Reads default to the empty string, except the app key, whose default comes from the
 * caller. Writes use apply: later reads in this process see the new value at once, while the disk
 * write happens in the background.
 */
package core.app.base.util.cache;

import android.content.Context;
import android.content.SharedPreferences;

import core.app.base.AppConfig2;

/**
 * 本地缓存：线路列表、最后使用的线路、错误线路、账号、令牌等（SharedPreferences）
 */
public class DomainCache {

    private static final String PREFS_NAME = "domain_cache";
    /**
     * These key strings are what is stored on disk, so renaming one loses values saved under the
     * old name.
     */
    private static final String KEY_LINES = "mylines";
    private static final String KEY_LAST_LINE = "lastline";
    private static final String KEY_ERROR_LINES = "errorlines";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_APPKEY = "appkey";
    private static final String KEY_FRIEND_COVER = "friendcover";
    private static final String KEY_REMEMBERED_ACCOUNTS = "rbPwd";

    /**
     * Looked up on each call rather than cached; the framework returns the same instance for the
     * same file name.
     */
    private static SharedPreferences prefs() {
        return AppConfig2.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String read(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    private static void write(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** 线路列表（DomainBean.DataBean 的 JSON 数组） */
    public static String getLines() {
        return read(KEY_LINES, "");
    }

    public static void setLines(String json) {
        write(KEY_LINES, json);
    }

    /** 保存最后连通（或选中）的线路 */
    public static void saveLastDomain(String url) {
        write(KEY_LAST_LINE, url);
    }

    /** 连接失败的线路（JSON 数组） */
    public static String getErrorList() {
        return read(KEY_ERROR_LINES, "");
    }

    public static void saveErrorUrls(String json) {
        write(KEY_ERROR_LINES, json);
    }

    /** 删除错误线路的列表 */
    public static void clearLocal() {
        // Removes only the error list; lines, last line, account and token stay.
        prefs().edit().remove(KEY_ERROR_LINES).apply();
    }

    public static String getAccount() {
        return read(KEY_ACCOUNT, "");
    }

    public static void setAccount(String account) {
        write(KEY_ACCOUNT, account);
    }

    public static String getSdkToken() {
        return read(KEY_TOKEN, "");
    }

    public static void setSdkToken(String token) {
        write(KEY_TOKEN, token);
    }

    /** 服务器下发的 IM appkey，未保存时用 fallback */
    public static String getAppKey(String fallback) {
        // The fallback is used only when the key was never saved; a saved empty string is returned
        // as is.
        return read(KEY_APPKEY, fallback);
    }

    public static void setAppKey(String appKey) {
        write(KEY_APPKEY, appKey);
    }

    public static void setFriendCover(String friendCover) {
        write(KEY_FRIEND_COVER, friendCover);
    }

    /** 记住的账号密码（JSON 数组） */
    public static String getRememberedAccounts() {
        return read(KEY_REMEMBERED_ACCOUNTS, "");
    }

    public static void setRememberedAccounts(String json) {
        write(KEY_REMEMBERED_ACCOUNTS, json);
    }
}

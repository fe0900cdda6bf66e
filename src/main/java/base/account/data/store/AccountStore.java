/*
 * Keeps the given account under one key of a private SharedPreferences file; apply() writes it in
 * the background and each save replaces the last.
 */
package base.account.data.store;

import android.content.Context;

import core.app.base.AppConfig2;

/**
 * 账号存储：记录最近一次登录服务器成功的账号
 */
public class AccountStore {

    private static final String PREFS_NAME = "account_store";
    private static final String KEY_ACCOUNT = "account";

    public static void saveAccount(String account) {
        AppConfig2.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(KEY_ACCOUNT, account).apply();
    }
}

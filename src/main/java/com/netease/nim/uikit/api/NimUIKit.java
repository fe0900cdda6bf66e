package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.api.model.AppDataProvider;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * Entry point of the UI kit: the application context and IM sign-in.
 */
public class NimUIKit {

    private static Context context;
    private static boolean initComplete;

    /** Called once by the application class. */
    public static void init(Context context) {
        NimUIKit.context = context.getApplicationContext();
        initComplete = true;
    }

    public static boolean isInitComplete() {
        return initComplete;
    }

    public static Context getContext() {
        return context;
    }

    /** Nothing in this code asks the provider (the chat screens that would are not part of it). */
    public static void setAppDataProvider(AppDataProvider provider) {
    }

    /** Signs in to the IM service; the callback gets the result. */
    public static AbortableFuture<LoginInfo> login(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        AbortableFuture<LoginInfo> future = NIMClient.getService(AuthService.class).login(loginInfo);
        future.setCallback(callback);
        return future;
    }
}

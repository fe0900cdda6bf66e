// Stand-in for the IM service SDK's sign-in service (the real service is not rebuilt here):
// sign-in succeeds for a non-empty account and token, else fails with code 302.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.ResultFuture;

public class AuthService {

    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return new ResultFuture<>(302, null);
        }
        return new ResultFuture<>(200, info);
    }

    /** The client type that signed this one out; 0 when none did (nothing signs out a client here). */
    public int getKickedClientType() {
        return 0;
    }
}

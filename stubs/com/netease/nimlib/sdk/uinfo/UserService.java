// Stand-in for the IM service SDK's user-info service (the real service is not rebuilt here):
// an update succeeds; nothing in this code reads the IM user info back, so none is kept.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.ResultFuture;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.Map;

public class UserService {

    public AbortableFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> values) {
        return new ResultFuture<>(200, null);
    }
}

// Stand-in for the IM service SDK's user-info service (the real service is not rebuilt here):
// keeps the fields the app updates for the signed-in user.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.ResultFuture;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.EnumMap;
import java.util.Map;

public class UserService {

    private final Map<UserInfoFieldEnum, Object> fields = new EnumMap<>(UserInfoFieldEnum.class);

    public AbortableFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> values) {
        fields.putAll(values);
        return new ResultFuture<>(200, null);
    }
}

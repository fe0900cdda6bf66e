// Stand-in for the IM service SDK's user-info fields (the real SDK is not rebuilt here).
package com.netease.nimlib.sdk.uinfo.constant;

public enum UserInfoFieldEnum {
    AVATAR
}

// Stand-in for the IM service SDK's message (the real SDK is not rebuilt here): passed between
// screens as an intent extra; nothing in this code reads its session or time, so none is kept.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

public class IMMessage implements Serializable {

    public IMMessage(String sessionId, SessionTypeEnum sessionType, long time) {
    }
}

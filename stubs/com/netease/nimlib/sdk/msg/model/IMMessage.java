// Stand-in for the IM service SDK's message (the real SDK is not rebuilt here): the session it
// belongs to and its time, passed between screens as an intent extra.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

public class IMMessage implements Serializable {

    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final long time;

    public IMMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.time = time;
    }
}

// Stand-in for the IM service SDK's third-party push service (the real service is not rebuilt here).
// This stand-in has no push channel, so no intent comes from FCM.
package com.netease.nimlib.sdk.mixpush;

import android.content.Intent;

public class MixPushService {

    public boolean isFCMIntent(Intent intent) {
        return false;
    }

    public String parseFCMPayload(Intent intent) {
        return null;
    }
}

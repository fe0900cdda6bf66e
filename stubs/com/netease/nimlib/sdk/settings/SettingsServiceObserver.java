// Stand-in for the IM service SDK's settings observer service (the real service is not rebuilt
// here): nothing changes the multiport push setting here, so no observer is ever told and none is kept.
package com.netease.nimlib.sdk.settings;

import com.netease.nimlib.sdk.Observer;

public class SettingsServiceObserver {

    public void observeMultiportPushConfigNotify(Observer<Boolean> observer, boolean register) {
    }
}

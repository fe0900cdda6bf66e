// Stand-in for the IM service SDK's settings observer service (the real service is not rebuilt
// here): keeps the observers of the multiport push setting.
package com.netease.nimlib.sdk.settings;

import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.List;

public class SettingsServiceObserver {

    private final List<Observer<Boolean>> multiportPushObservers = new ArrayList<>();

    public void observeMultiportPushConfigNotify(Observer<Boolean> observer, boolean register) {
        if (register) {
            if (!multiportPushObservers.contains(observer)) {
                multiportPushObservers.add(observer);
            }
        } else {
            multiportPushObservers.remove(observer);
        }
    }
}

/*
 * Sets up process-wide state in onCreate before any activity starts: the config context first,
 * then the IM client, then the UIKit.
 */
package com.norvarex.dingdatacontact;

import android.app.Application;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;

import core.app.base.AppConfig2;

/**
 * 应用入口：初始化配置上下文、IM SDK 与 UIKit
 */
public class DingApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig2.setContext(this);
        NIMClient.init(this);
        NimUIKit.init(this);
    }
}

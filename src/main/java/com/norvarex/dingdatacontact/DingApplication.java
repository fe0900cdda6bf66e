package com.norvarex.dingdatacontact;

import android.app.Application;

import com.netease.nim.uikit.api.NimUIKit;

import core.app.base.AppConfig2;

/**
 * 应用入口：初始化配置上下文与 UIKit（IM SDK 的替身无需初始化）
 */
public class DingApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig2.setContext(this);
        NimUIKit.init(this);
    }
}

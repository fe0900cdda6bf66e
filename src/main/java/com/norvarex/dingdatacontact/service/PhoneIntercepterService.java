/*
 * A service that refuses binding by returning null from onBind and overrides no other callback.
 */
package com.norvarex.dingdatacontact.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 登录后启动的后台服务
 */
public class PhoneIntercepterService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

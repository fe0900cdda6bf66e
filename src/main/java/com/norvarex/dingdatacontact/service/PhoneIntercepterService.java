package com.norvarex.dingdatacontact.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 登录后启动的后台服务
 */
public class PhoneIntercepterService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

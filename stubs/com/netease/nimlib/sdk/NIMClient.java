// Stand-in for the IM service's SDK entry point (the real SDK is a closed outside service, not
// rebuilt here): one instance per service class, and the notification settings the app hands in.
package com.netease.nimlib.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();
    private static Context context;
    private static boolean notificationEnabled;
    private static StatusBarNotificationConfig statusBarConfig;

    public static void init(Context context) {
        NIMClient.context = context.getApplicationContext();
    }

    /** The service of this (stand-in) class, made on first use. */
    public static synchronized <T> T getService(Class<T> service) {
        Object instance = SERVICES.get(service);
        if (instance == null) {
            try {
                instance = service.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no such service: " + service.getName(), e);
            }
            SERVICES.put(service, instance);
        }
        return service.cast(instance);
    }

    public static void toggleNotification(boolean enabled) {
        notificationEnabled = enabled;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        statusBarConfig = config;
    }
}

// Stand-in for the IM service's SDK entry point (the real SDK is a closed outside service, not
// rebuilt here): one instance per service class. This stand-in shows no notifications, so the
// notification settings the app hands in are not kept.
package com.netease.nimlib.sdk;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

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
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
    }
}

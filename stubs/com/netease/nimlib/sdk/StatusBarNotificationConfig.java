// Stand-in for the IM service SDK's status-bar notification settings (the real SDK is not rebuilt
// here); the app only creates it, keeps it in its preferences and hands it to NIMClient.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public class StatusBarNotificationConfig implements Serializable {
}

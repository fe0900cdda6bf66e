/*
 * Process-wide static holder for configuration and login state, which any part of the app can read
 * and set. setContext must run before getDeviceNo or any DomainCache call, because both use the
 * stored context. The user id falls back to the account cached on disk when no login in this
 * process has set one. The device number is worked out on first use and then kept.
 */
package core.app.base;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.norvarex.dingdatacontact.Entity.AppData;
import com.norvarex.dingdatacontact.Entity.UserIndexBean;
import com.norvarex.dingdatacontact.Entity.WxInfoBean;

import java.util.List;
import java.util.UUID;

import core.app.base.util.cache.DomainCache;

/**
 * 应用配置与运行状态：启动时读入的配置、应用上下文、版本号、设备号、当前账号等
 */
public class AppConfig2 {

    private static Context context;
    private static AppData appData;
    private static String account;
    private static String deviceNo;
    private static UserIndexBean.User user;
    // 微信登录的数据，由微信回调页写入（不在本工程内）
    private static String wxAccount;
    private static String openId;
    private static String accessToken;
    private static WxInfoBean loginInfo;

    /** 服务器下发的客服电话 */
    public static List<String> phones;

    public static Context getContext() {
        return context;
    }

    /** 由 Application 在启动时调用 */
    public static void setContext(Context context) {
        // The application context is kept so that this static field does not pin an activity. The
        // given context is the fallback when none is returned.
        AppConfig2.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Returns an empty string when the package lookup throws, instead of passing the exception on.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static AppData getConfig() {
        return appData;
    }

    public static void setAppData(AppData appData) {
        AppConfig2.appData = appData;
    }

    /** 是否已初始化：本工程内无人读取 */
    public static void setInitialized(boolean initialized) {
    }

    /** 登录 IM 成功的账号 */
    public static void setAccount(String account) {
        AppConfig2.account = account;
    }

    /** 当前用户 id：本次登录的账号，未登录过时为缓存的账号 */
    public static String getUserId() {
        // Null and empty both count as unset, so even after setAccount("") this returns the cached
        // account, which is itself empty if nothing was saved.
        return TextUtils.isEmpty(account) ? DomainCache.getAccount() : account;
    }

    public static UserIndexBean.User getUser() {
        return user;
    }

    /** 用户首页应答中的当前用户 */
    public static void setUser(UserIndexBean.User user) {
        AppConfig2.user = user;
    }

    /** 设备号：ANDROID_ID，取不到时为本进程内固定的随机值 */
    public static String getDeviceNo() {
        if (TextUtils.isEmpty(deviceNo)) {
            // The result is stored in deviceNo, so a random id is made at most once per process
            // and changes after a restart. The dashes are removed from the 36-character UUID,
            // leaving 32 hex characters.
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceNo = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString().replace("-", "") : androidId;
        }
        return deviceNo;
    }

    public static String getWxAccount() {
        return wxAccount;
    }

    public static String getOpenId() {
        return openId;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static WxInfoBean getLoginInfo() {
        return loginInfo;
    }

    public static StatusBarNotificationConfig createNotificationConfig() {
        // Each call returns a new config with the constructor's default values.
        return new StatusBarNotificationConfig();
    }
}

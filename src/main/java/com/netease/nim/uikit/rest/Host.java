/*
 * Builds the full request URLs by appending a fixed path to the current base URL. setBaseUrl
 * stores the chosen line in a static field that every getter except getApi_GetDomainsUrl reads at
 * call time, so a URL fetched before setBaseUrl keeps the old base. Until setBaseUrl is called the
 * base is empty, and getters return bare paths such as "/api/line/nodes".
 */
package com.netease.nim.uikit.rest;

/**
 * 服务器地址：当前线路（base url）加上各接口的固定路径
 */
public class Host {

    /**
     * Concatenated exactly as given, so a trailing slash doubles up: a base of "x/" gives
     * "x//api/user/login".
     */
    private static String baseUrl = "";

    /**
     * A null argument is stored as is, and string concatenation then turns it into "null", e.g.
     * "null/api/user/login".
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /** 节点线路列表 */
    public static String getApi_Nodes() {
        return baseUrl + "/api/line/nodes";
    }

    /** 二级线路列表（AES 内容） */
    public static String getApi_GetOtherDomainsUrl() {
        return baseUrl + "/api/line/second";
    }

    /** 三方线路列表（AES 内容） */
    public static String getApi_GetThirdDomainsUrl() {
        return baseUrl + "/api/line/third";
    }

    /** 某条线路上的域名列表 */
    public static String getApi_GetDomainsUrl(String lineUrl) {
        // Ignores baseUrl and builds on the line passed in, so the domains of any line can be
        // asked for, not only the current one.
        return lineUrl + "/api/line/domains";
    }

    /** 登录开关（含注册是否必须用手机号） */
    public static String getApi_Ismustmobile() {
        return baseUrl + "/api/config/loginswitch";
    }

    public static String getApi_AppSetting() {
        return baseUrl + "/api/config/appsetting";
    }

    public static String getApi_UserCanRegister() {
        return baseUrl + "/api/user/canregister";
    }

    /** 注册用的短信验证码 */
    public static String getApi_SendCode() {
        return baseUrl + "/api/sms/send";
    }

    /** 其它用途的短信验证码 */
    public static String getApi_OtherSendCode() {
        return baseUrl + "/api/sms/sendother";
    }

    public static String getApi_UserRegister() {
        return baseUrl + "/api/user/register";
    }

    public static String getApi_UserLogin() {
        return baseUrl + "/api/user/login";
    }

    public static String getApi_UserEdit() {
        return baseUrl + "/api/user/edit";
    }

    public static String getApi_WalletQuestionList() {
        return baseUrl + "/api/wallet/questionlist";
    }

    /** 是否已设置密保问题 */
    public static String getApi_WalletQuestion() {
        return baseUrl + "/api/wallet/question";
    }

    public static String getApi_WalletDetail() {
        return baseUrl + "/api/wallet/detail";
    }

    public static String getApi_DiscoverySites() {
        return baseUrl + "/api/discover/sites";
    }

    /** 探索页的标签 */
    public static String getApi_Tansuo() {
        return baseUrl + "/api/discover/explore";
    }

    public static String getApi_userIdcardAuthView() {
        return baseUrl + "/api/user/idcardauth";
    }

    public static String getApi_SignIsGlobalSign() {
        return baseUrl + "/api/sign/status";
    }

    public static String getApi_userIndex() {
        return baseUrl + "/api/user/index";
    }
}

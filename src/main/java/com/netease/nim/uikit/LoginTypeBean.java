/*
 * Plain holder of switch values and two strings, with public fields and matching getters, filled
 * by whatever parses the response.
 */
package com.netease.nim.uikit;

/**
 * 登录开关（登录开关接口应答的 data 部分，1 为开）
 */
public class LoginTypeBean {

    public String nimAppKey;
    public int ismustmobile;
    public int isinvitecode;
    public int isweixinlogin;
    public int issecret;
    public int isavatar;
    /**
     * This is the server setting that AppConfig.LIMIT_SPEAK mirrors.
     */
    public int isspeakingtime;
    public String logininfo;

    public String getNimAppKey() {
        return nimAppKey;
    }

    public int getIsmustmobile() {
        return ismustmobile;
    }

    public int getIsinvitecode() {
        return isinvitecode;
    }

    public int getIsweixinlogin() {
        return isweixinlogin;
    }

    public int getIssecret() {
        return issecret;
    }

    public int getIsavatar() {
        return isavatar;
    }

    public int getIsspeakingtime() {
        return isspeakingtime;
    }

    public String getLogininfo() {
        return logininfo;
    }
}

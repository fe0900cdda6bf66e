/*
 * A plain holder filled by Gson from the decrypted configuration; the public fields and the
 * getters give the same values. The three list addresses start as "" because Gson keeps field
 * initialisers when a key is absent, and "" is how "use the current line's endpoint" is signalled.
 * Lists without a key stay null.
 */
package com.norvarex.dingdatacontact.Entity;

import java.util.List;

/**
 * 应用配置（assets/data.txt 解密后的 JSON）：线路、线路列表地址、界面风格与开关
 */
public class AppData {

    public String url1;
    public String url2;
    /** 节点线路列表的地址，空串时用当前线路的接口 */
    public String lineAddress = "";
    /** 二级线路列表的地址，空串时用当前线路的接口 */
    public String ip1Address = "";
    /** 三方线路列表的地址，空串时用当前线路的接口 */
    public String ip2Address = "";
    /** 系统线路，按顺序检测 */
    public List<String> allLines;
    /** 排在保存的线路列表最前面的线路 */
    public List<String> cdnLine;
    public String ourWebUrl;
    public String bmobUrl;
    public String chatColor;
    /** 登录页风格："2" 新版，"3" vip，其它为滚动版 */
    public String uiStyle;
    /** IM 的 appkey（服务器未下发时使用） */
    public String s1_key;
    /**
     * Boolean fields stay false when their key is absent from the JSON.
     */
    public boolean defaultShowInviteCode;
    public boolean userphoneHint;

    public String getUrl1() {
        return url1;
    }

    public String getUrl2() {
        return url2;
    }

    public String getLineAddress() {
        return lineAddress;
    }

    public String getIp1Address() {
        return ip1Address;
    }

    public String getIp2Address() {
        return ip2Address;
    }

    public String getOurWebUrl() {
        return ourWebUrl;
    }

    public String getBmobUrl() {
        return bmobUrl;
    }

    public String getChatColor() {
        return chatColor;
    }

    public String getUiStyle() {
        return uiStyle;
    }

    public String getS1_key() {
        return s1_key;
    }

    public boolean isDefaultShowInviteCode() {
        return defaultShowInviteCode;
    }

    public boolean isUserphoneHint() {
        return userphoneHint;
    }
}

/*
 * Not a BaseBean: this answer has no code or msg. sex stays 0, meaning unknown, when its key is
 * absent.
 */
package com.norvarex.dingdatacontact.Entity;

/**
 * 微信用户信息（微信接口的应答）
 */
public class WxInfoBean {

    private String nickname;
    /** 1 男，2 女，0 未知 */
    private int sex;
    private String headimgurl;

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}

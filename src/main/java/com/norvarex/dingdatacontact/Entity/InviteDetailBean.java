/*
 * Data is Serializable so it can be put into an Intent or Bundle for the team page; its two public
 * fields are all it carries.
 */
package com.norvarex.dingdatacontact.Entity;

import com.netease.nim.uikit.rest.entity.BaseBean;

import java.io.Serializable;

/**
 * 用户首页接口按邀请信息读取的应答（交给我的团队页）
 */
public class InviteDetailBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        /** 自己的邀请码 */
        public String invitecode;
        /** 用该邀请码注册的人数 */
        public int invitecount;
    }
}

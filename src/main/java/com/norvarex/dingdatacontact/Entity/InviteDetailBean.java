package com.norvarex.dingdatacontact.Entity;

import com.netease.nim.uikit.rest.entity.BaseBean;

import java.io.Serializable;

/**
 * 用户首页接口按邀请信息读取的应答（data 交给我的团队页，该页不在本工程内，本工程不读其中字段）
 */
public class InviteDetailBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
    }
}

/*
 * The status sits one level down under data, and data stays null if the answer omits it.
 */
package com.norvarex.dingdatacontact.Entity;

import com.netease.nim.uikit.rest.entity.BaseBean;

/**
 * 实名认证状态的应答
 */
public class IdcardAuthBean extends BaseBean {

    public IdcarAuthInfo data;

    public static class IdcarAuthInfo {
        /** 0 未认证，1 已通过，2 审核中 */
        public int status;
    }
}

/*
 * Both fields are strings, so issign is compared with "1", not with a number.
 */
package com.norvarex.dingdatacontact.Entity;

import com.netease.nim.uikit.rest.entity.BaseBean;

/**
 * 签到状态的应答
 */
public class IsSignBean extends BaseBean {

    public SignInfo data;

    public static class SignInfo {
        /** "1" 今天已签到 */
        public String issign;
        /** 今天签到可得的金币 */
        public String gold;
    }
}

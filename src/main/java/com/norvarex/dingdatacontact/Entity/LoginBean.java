/*
 * The two tokens arrive together: token for this server and nimtoken for the IM service. A missing
 * key leaves a string null and issup 0, which reads as not a super user.
 */
package com.norvarex.dingdatacontact.Entity;

import com.netease.nim.uikit.rest.entity.BaseBean;

/**
 * 登录的应答
 */
public class LoginBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /** 用户 id，也是 IM 账号 */
        public int id;
        public String account;
        /** 本服务器的登录令牌 */
        public String token;
        /** IM 登录令牌 */
        public String nimtoken;
        /** 1 为超级用户 */
        public int issup;
        /** 朋友圈封面 */
        public String friendcover;
    }
}

/*
 * The user sits two levels deep, under data and then under user. Either level is null when the
 * answer omits it, so both must be checked before reading any field.
 */
package com.norvarex.dingdatacontact.Entity;

import com.netease.nim.uikit.rest.entity.BaseBean;

/**
 * 用户首页的应答：当前用户
 */
public class UserIndexBean extends BaseBean {

    public Data data;

    public static class Data {
        public User user;
    }

    public static class User {
        private String account;
        private String nickname;
        private String avatar;
        private int vipState;

        public String getAccount() {
            return account;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getVipState() {
            return vipState;
        }
    }
}

/*
 * Wraps one field of the response's data object; data stays null unless the parser fills it, so
 * callers check getData before reading ismustmobile.
 */
package com.netease.nim.uikit;

import com.netease.nim.uikit.rest.entity.BaseBean;

/**
 * 登录开关接口的应答，只取注册是否必须用手机号
 */
public class IsmustmobileBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int ismustmobile;

        public int getIsmustmobile() {
            return ismustmobile;
        }
    }
}

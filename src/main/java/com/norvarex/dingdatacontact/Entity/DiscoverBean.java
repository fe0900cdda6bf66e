/*
 * One bean serves two answers, the discover sites and the explore tabs, each as a list under data.
 */
package com.norvarex.dingdatacontact.Entity;

import com.netease.nim.uikit.rest.entity.BaseBean;

import java.util.List;

/**
 * 发现页站点 / 探索页标签的应答
 */
public class DiscoverBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * When the JSON lacks a key, Gson leaves type and iconResId at 0.
     */
    public static class DataBean {
        /** 2 为本地原生入口，其它为网页 */
        public int type;
        public String name;
        public String url;
        /** 本地入口的图标 */
        public int iconResId;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}

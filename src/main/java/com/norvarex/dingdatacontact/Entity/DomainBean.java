/*
 * The answer's data is a list of plain address strings. DataBean is a separate record for one
 * line, and its setters let code build a line and record its measured time.
 */
package com.norvarex.dingdatacontact.Entity;

import com.netease.nim.uikit.rest.entity.BaseBean;

import java.util.List;

/**
 * 线路列表的应答（data 为线路地址），DataBean 为一条线路（也以 JSON 存为 "mylines"）
 */
public class DomainBean extends BaseBean {

    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        public String url;
        /** 检测耗时（毫秒），不通时为 Integer.MAX_VALUE */
        private long exeTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getExeTime() {
            return exeTime;
        }

        /**
         * A long holding Integer.MAX_VALUE marks an unreachable line; it compares larger than any
         * realistic measured time in an ascending comparison.
         */
        public void setExeTime(long exeTime) {
            this.exeTime = exeTime;
        }
    }
}

/*
 * Holds five url slots for one app name. Gson leaves any slot absent from the row null, so each
 * must be checked before use.
 */
package com.norvarex.dingdatacontact.Entity;

/**
 * 云端线路表的一行（按应用名查询）
 */
public class UrlsData {

    private String name;
    private String url1;
    private String url2;
    private String url3;
    private String url4;
    private String url5;

    public String getName() {
        return name;
    }

    public String getUrl1() {
        return url1;
    }

    public String getUrl2() {
        return url2;
    }

    public String getUrl3() {
        return url3;
    }

    public String getUrl4() {
        return url4;
    }

    public String getUrl5() {
        return url5;
    }
}

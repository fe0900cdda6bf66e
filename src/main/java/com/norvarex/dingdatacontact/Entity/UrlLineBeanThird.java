/*
 * content is decrypted with AesUtil.decrypt and then split into one line per row.
 */
package com.norvarex.dingdatacontact.Entity;

import com.netease.nim.uikit.rest.entity.BaseBean;

/**
 * 二级 / 三方线路列表的应答：content 为 AES 加密的线路（每行一条）
 */
public class UrlLineBeanThird extends BaseBean {

    private String content;

    public String getContent() {
        return content;
    }
}

/*
 * Gson fills these fields from the answer's top-level code and msg keys; the response beans extend
 * this class to share them.
 */
package com.netease.nim.uikit.rest.entity;

/**
 * 服务器应答的公共部分：code 为 0 表示成功，msg 为提示文字
 */
public class BaseBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

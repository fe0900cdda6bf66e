package com.netease.nim.uikit;

import com.netease.nim.uikit.rest.entity.BaseBean;

/**
 * 发送短信验证码的应答
 */
public class CodeBean extends BaseBean {
}

package com.norvarex.dingdatacontact.Entity;

import com.netease.nim.uikit.rest.entity.BaseBean;

/**
 * 钱包详情的应答（只用到 code）
 */
public class BalanceBean extends BaseBean {
}

package com.norvarex.dingdatacontact;

/**
 * 登录状态标记：当前账号是否为超级用户（登录接口的 issup 为 1）
 */
public class LogoutService {

    public static boolean isSuperUser = false;
}

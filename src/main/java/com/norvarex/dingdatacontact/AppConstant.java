/*
 * Mutable public statics that any code may read and write. They reset to these defaults whenever
 * the process starts.
 */
package com.norvarex.dingdatacontact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用开关与全局数据：各入口是否显示、本次运行中连接失败的线路、账单类型
 */
public class AppConstant {

    // 发现页
    public static boolean SHOW_FIND_MOMENT = true;
    public static boolean SHOW_FIND_SCAN = true;
    // 我的页
    public static boolean SHOW_WALLET = true;
    public static boolean SHOW_IDCARD_AUTH = true;
    public static boolean SHOW_SIGN = true;
    // 登录页
    public static boolean SHOW_REGISTER = true;
    /** true：昵称不限字符；false：昵称只能是中文 */
    public static boolean NICKNAME_TYPE = true;

    /** 本次运行中连接失败的线路，退出启动页时存入 DomainCache */
    public static List<String> errorUrlList = new ArrayList<>();

    /** 服务器下发的账单类型 */
    public static List<String> billType = new ArrayList<>();
    /**
     * A lookup for a key that was never put returns null.
     */
    public static Map<String, String> billTypeMap = new HashMap<>();
}

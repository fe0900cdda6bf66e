/*
 * Gson maps the answer's top-level keys onto these fields, next to code and msg from BaseBean. Any
 * key missing from the answer leaves its field null.
 */
package com.norvarex.dingdatacontact.Entity;

import com.netease.nim.uikit.rest.entity.BaseBean;

import java.util.List;
import java.util.Map;

/**
 * 应用设置接口的应答（设置项与 code、msg 同级）：客服电话、输入框提示、账单类型
 */
public class AppSettingBean extends BaseBean {

    /**
     * The only public field here, so it is read directly instead of through a getter.
     */
    public List<String> phones;
    private String editLoginAccount;
    private String editLoginPassword;
    private String editRegisterAccount;
    private String editRegisterPassword;
    private String editRegisterNickname;
    private List<String> billType;
    /**
     * Values are Strings, so a numeric JSON value arrives as its text.
     */
    private Map<String, String> billTypeMap;

    public String getEditLoginAccount() {
        return editLoginAccount;
    }

    public String getEditLoginPassword() {
        return editLoginPassword;
    }

    public String getEditRegisterAccount() {
        return editRegisterAccount;
    }

    public String getEditRegisterPassword() {
        return editRegisterPassword;
    }

    public String getEditRegisterNickname() {
        return editRegisterNickname;
    }

    public List<String> getBillType() {
        return billType;
    }

    public Map<String, String> getBillTypeMap() {
        return billTypeMap;
    }
}

/*
 * Each question is wrapped in its own object, so an entry is read as data.get(i).question.
 */
package com.norvarex.dingdatacontact.Entity;

import com.netease.nim.uikit.rest.entity.BaseBean;

import java.util.List;

/**
 * 密保问题列表的应答
 */
public class WalletQuestionBean extends BaseBean {

    public List<Question> data;

    public static class Question {
        public String question;
    }
}

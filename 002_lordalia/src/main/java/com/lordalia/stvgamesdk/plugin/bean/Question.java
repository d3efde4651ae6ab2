package com.lordalia.stvgamesdk.plugin.bean;

import java.util.List;

/**
 * 问卷中的一道题
 */
public class Question {

    private int id;
    private int quesType;//0：单选 1：多选 2：输入 3：地址 4：手机号
    private String questionDesc;
    private int uiLayout;//选项列数
    private List<SoListBean> soList;

    public int getId() {
        return id;
    }

    public int getQuesType() {
        return quesType;
    }

    public String getQuestionDesc() {
        return questionDesc;
    }

    public int getUiLayout() {
        return uiLayout;
    }

    public List<SoListBean> getSoList() {
        return soList;
    }
}

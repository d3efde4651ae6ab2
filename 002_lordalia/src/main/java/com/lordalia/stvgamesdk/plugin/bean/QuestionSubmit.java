package com.lordalia.stvgamesdk.plugin.bean;

import java.util.List;

/**
 * 提交的问卷答案
 */
public class QuestionSubmit {

    private String sQuestionnaireId;
    private List<QuestionResult> answer;

    public void setsQuestionnaireId(String sQuestionnaireId) {
        this.sQuestionnaireId = sQuestionnaireId;
    }

    public void setAnswer(List<QuestionResult> answer) {
        this.answer = answer;
    }
}

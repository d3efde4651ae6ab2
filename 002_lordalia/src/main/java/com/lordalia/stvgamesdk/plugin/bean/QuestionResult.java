package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 一道题的答案
 */
public class QuestionResult {

    private int questionId;
    private String result;

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setResult(String result) {
        this.result = result;
    }
}

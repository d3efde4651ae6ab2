package com.lordalia.stvgamesdk.plugin.bean;

import java.util.List;

/**
 * 问卷：flag 为 "1" 表示已答题
 */
public class Questionnaire extends BaseResult {

    private String sQuestionnaireId;
    private String title;
    private String subTitle;
    private List<Question> quesAndOption;

    public String getsQuestionnaireId() {
        return sQuestionnaireId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public List<Question> getQuesAndOption() {
        return quesAndOption;
    }
}

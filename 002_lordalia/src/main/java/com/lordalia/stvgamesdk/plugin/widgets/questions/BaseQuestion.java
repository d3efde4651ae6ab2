/*
 * Base class for the question widgets, holding the Question they show. Subclasses override
 * setQuestion and call super first so mQuestion is set. They implement getResult to build the
 * answer.
 */
package com.lordalia.stvgamesdk.plugin.widgets.questions;

import android.content.Context;
import android.util.AttributeSet;

import com.lordalia.stvgamesdk.plugin.bean.Question;
import com.lordalia.stvgamesdk.plugin.bean.QuestionResult;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;

/**
 * 用途说明： 各题型控件父类
 */

public abstract class BaseQuestion extends PercentLinearLayout {
    protected Question mQuestion;

    /**
     * Separator that AddressQuestion and MultipleQuestion place between values in their result
     * strings.
     */
    public static final String DIVIDE = "=";

    public BaseQuestion(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setQuestion(Question question) {
        this.mQuestion = question;
    }

    public abstract QuestionResult getResult();

}

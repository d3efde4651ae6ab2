/*
 * Renders a questionnaire as a list of question views, checks that each one has an answer, and
 * submits the answers. The question views are built when the dialog is shown and added in order to
 * questions_view. checkResult walks those views, collecting results into questionResults, and
 * submit sends them as URL-encoded JSON with the questionnaire id. A reply with flag "4" closes
 * this window and opens QuestionGiftWindow for the same questionnaire.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.BaseResult;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.Question;
import com.lordalia.stvgamesdk.plugin.bean.QuestionResult;
import com.lordalia.stvgamesdk.plugin.bean.QuestionSubmit;
import com.lordalia.stvgamesdk.plugin.bean.Questionnaire;
import com.lordalia.stvgamesdk.plugin.framework.utils.Logger;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.widgets.questions.AddressQuestion;
import com.lordalia.stvgamesdk.plugin.widgets.questions.BaseQuestion;
import com.lordalia.stvgamesdk.plugin.widgets.questions.InputQuestion;
import com.lordalia.stvgamesdk.plugin.widgets.questions.MultipleQuestion;
import com.lordalia.stvgamesdk.plugin.widgets.questions.RadioQuestion;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class QuestionnaireWindow extends BaseDialog {

    private List<Question> questions;
    private PercentRelativeLayout roo_view;
    private PercentLinearLayout questions_view;
    private Button submit;
    /**
     * Cleared and refilled on each submit press, in the same order as the question views.
     */
    private List<QuestionResult> questionResults = new ArrayList<>();
    private ScrollView scroll_view;
    /**
     * Set by the constructor and again by initQuestions; submit and showGift read its id.
     */
    private Questionnaire mQuestionnaire;
    private TextView tv_has_done;
    private TextView tv_title;
    private TextView tv_desc;

    public QuestionnaireWindow(@NonNull Context context, Questionnaire questionnaire) {
        super(context);
        mQuestionnaire = questionnaire;
    }


    @Override
    public int getLayout() {
        return R.layout.layout_questionnaire;
    }

    @Override
    public int getBackGroundColor() {
        return 0;
    }

    @Override
    public void initView(View rooView) {
        scroll_view = rooView.findViewById(R.id.scroll_view);

        roo_view = rooView.findViewById(R.id.roo_view);
        questions_view = rooView.findViewById(R.id.questions_view);
        submit = rooView.findViewById(R.id.submit);
        tv_has_done = rooView.findViewById(R.id.tv_has_done);
        tv_title = rooView.findViewById(R.id.tv_title);
        tv_desc = rooView.findViewById(R.id.tv_desc);

        GradientDrawable bg = SelectorUtil.getDrawable(getSizeByHeight(20), Color.parseColor("#CC22252F"),
                getSizeByHeight(1), Color.parseColor("#66FFFFFF"));
        roo_view.setBackgroundDrawable(bg);

        submit.setBackgroundDrawable(SelectorUtil.getBgSelector(getContext()));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkResult();
            }
        });
        // The questions are built on show rather than here, so initQuestions runs each time the
        // dialog appears.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                initQuestions(mQuestionnaire);
            }
        });
    }

    /**
     * Stops at the first question without an answer and scrolls to it. For example, with three
     * questions and the second unanswered, only the first result is kept, the view scrolls to the
     * second, and nothing is sent. With no question views at all, an empty answer list is
     * submitted.
     */
    private void checkResult() {
        boolean allResultHere = true;

        questionResults.clear();

        for (int i = 0; i < questions_view.getChildCount(); i++) {
            // The cast holds because initQuestions adds only BaseQuestion views to this container.
            BaseQuestion child = (BaseQuestion) questions_view.getChildAt(i);
            QuestionResult result = child.getResult();
            if (result == null) {
                allResultHere = false;
                int top = questions_view.getChildAt(i).getTop();
                // getTop is measured inside questions_view, so scrolling to it brings that
                // question to the top of the list.
                scroll_view.scrollTo(0, top);
                break;
            } else {
                questionResults.add(result);
            }
        }
        if (allResultHere) {
            submit();
        }
    }

    private void submit() {
        // Pairs the questionnaire id with the answers collected by checkResult.
        QuestionSubmit submit = new QuestionSubmit();
        submit.setsQuestionnaireId(mQuestionnaire.getsQuestionnaireId());
        submit.setAnswer(questionResults);
        Logger.i("QuestionnaireWindow", GsonUtil.bean2JsonWithoutEscaping(submit));
        String userTk = InitInfo.getUserTk(getContext());
        String answer = null;
        try {
            // UTF-8 is a charset every Java platform must support, so the catch below is not
            // reached in practice.
            answer = URLEncoder.encode(GsonUtil.bean2JsonWithoutEscaping(submit), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Api.submitQuestion(userTk, answer, new JsonCallback<BaseResult>() {
            @Override
            public void onError(Exception e) {
                ToastUtil.getInstance(mContext).makeText(e.getMessage());
            }

            @Override
            public void onResponse(BaseResult response) {
                // Flag "4" is the only result that leads to the gift window. Every other flag just
                // shows the server message, and an empty response is ignored.
                if (response == null) {
                    return;
                }
                if (!"4".equals(response.getFlag())) {
                    ToastUtil.show(mContext, response.getMessage());
                } else {
                    ToastUtil.getInstance(mContext).makeText(response.getMessage());
                    showGift();
                }
            }
        });
    }

    private void showGift() {
        // Closes this window before opening the gift window, so only one of the two is on screen.
        dismiss();
        QuestionGiftWindow giftWindow = new QuestionGiftWindow(mContext, mQuestionnaire.getsQuestionnaireId());
        giftWindow.show();
    }

    private void initQuestions(Questionnaire questionnaire) {
        mQuestionnaire = questionnaire;
        tv_title.setText(questionnaire.getTitle());
        tv_desc.setText(questionnaire.getSubTitle());
        //已答题
        if ("1".equals(questionnaire.getFlag())) {
            tv_has_done.setVisibility(View.VISIBLE);
            scroll_view.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
        } else {
            questions = mQuestionnaire.getQuesAndOption();
            // A null or empty list leaves only the title and description, and no question views
            // are added.
            if (questions == null || questions.size() <= 0) {
                return;
            }
            // The loop index sets each view's top margin, and the Question bean is handed to the
            // view after it has been added.
            for (int i = 0; i < questions.size(); i++) {
                Question bean = questions.get(i);
                BaseQuestion question = null;
                // Types 2 and 4 both use the input view. An unknown type adds no view and sets
                // nothing.
                if (bean.getQuesType() == 0) {//单选
                    question = initRadioQuestion(i);
                } else if (bean.getQuesType() == 1) {//多选
                    question = initMultiple(i);
                } else if (bean.getQuesType() == 2) {//输入
                    question = initInputQuestion(i);
                } else if (bean.getQuesType() == 3) {
                    question = initAddress(i);
                } else if (bean.getQuesType() == 4) {
                    question = initInputQuestion(i);
                }
                if (question != null) {
                    question.setQuestion(bean);
                }
            }
        }
    }

    /**
     * Every view after the first gets a top margin of 40 units scaled by the screen's smaller
     * side; index 0 gets none, so the list starts flush.
     */
    private BaseQuestion initRadioQuestion(int index) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (index != 0) {
            params.topMargin = DisplayHelper.getInstance(mContext).getSizeByMinWidth(40);
        }
        RadioQuestion question = new RadioQuestion(mContext);
        question.setLayoutParams(params);
        questions_view.addView(question);
        return question;
    }

    /**
     * Follows the same layout rule as initRadioQuestion, but adds an input view; both type 2 and
     * type 4 use it.
     */
    private BaseQuestion initInputQuestion(int index) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (index != 0) {
            params.topMargin = DisplayHelper.getInstance(mContext).getSizeByMinWidth(40);
        }
        InputQuestion question = new InputQuestion(mContext);
        question.setLayoutParams(params);
        questions_view.addView(question);
        return question;
    }

    /**
     * Follows the same layout rule, but adds a multiple-choice view for type 1.
     */
    private BaseQuestion initMultiple(int index) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (index != 0) {
            params.topMargin = DisplayHelper.getInstance(mContext).getSizeByMinWidth(40);
        }
        MultipleQuestion question = new MultipleQuestion(mContext);
        question.setLayoutParams(params);
        questions_view.addView(question);
        return question;
    }

    /**
     * Follows the same layout rule, but adds an address view for type 3.
     */
    private BaseQuestion initAddress(int index) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (index != 0) {
            params.topMargin = DisplayHelper.getInstance(mContext).getSizeByMinWidth(40);
        }
        AddressQuestion question = new AddressQuestion(mContext);
        question.setLayoutParams(params);
        questions_view.addView(question);
        return question;
    }


    /**
     * Back closes the window, and any answers entered are discarded.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }
}

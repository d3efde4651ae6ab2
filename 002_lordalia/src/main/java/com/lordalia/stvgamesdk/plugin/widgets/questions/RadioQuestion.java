/*
 * Shows a single-choice question. setQuestion fills the description, pads the option list, and
 * lays the options out in rows of up to getUiLayout() columns. It wires each OptionView so that
 * picking one deselects the rest. The shared field selectedOpt tracks the current choice.
 * getResult turns that choice into a QuestionResult holding the question id and option id, or
 * returns null when nothing is chosen.
 */
package com.lordalia.stvgamesdk.plugin.widgets.questions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.Question;
import com.lordalia.stvgamesdk.plugin.bean.QuestionResult;
import com.lordalia.stvgamesdk.plugin.bean.SoListBean;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class RadioQuestion extends BaseQuestion {
    private Context mContext;
    private LinearLayout options;
    /**
     * Every OptionView built by setQuestion, kept so resetOther can deselect all but the chosen
     * one.
     */
    private List<OptionView> optionViews=new ArrayList<>();
    private TextView tv_question;
    private OptionView selectedOpt=null;
    private int column=2;
    public RadioQuestion( Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_radio_question,this);
        options=(LinearLayout)findViewById(R.id.options);
        tv_question=(TextView)findViewById(R.id.tv_question);

    }


    public RadioQuestion(Context context) {
        this(context,null);
    }

    /**
     * 选中单个选项，其余恢复默认
     * @param optionView
     */
    private void resetOther(OptionView optionView) {
        // The choice is recorded before the loop, so if deselecting another option reports back
        // through onSelected(false), the selectedOpt == optionView check fails and the new choice
        // stays.
        selectedOpt=optionView;
        for (OptionView opt:optionViews){
            if (opt!=optionView){
                opt.setSelected(false);
            }
        }

    }


    @Override
    public QuestionResult getResult() {
        QuestionResult questionResult = null;
        if (selectedOpt == null) {
            questionResult = null;
        } else {

            questionResult=new QuestionResult();
            // Pairs the id of mQuestion with the id of the chosen option's SoListBean.
            questionResult.setQuestionId(mQuestion.getId());
            questionResult.setResult(selectedOpt.getOption().getId());
        }
        return questionResult;
    }

    @Override
    public void setQuestion(Question question) {
        super.setQuestion(question);
        //填充问题描述
        tv_question.setText(question.getQuestionDesc());
        //填充选项列表
        optionViews.clear();
        // adapterQuestionLayout may append a blank entry to this same list, so every count below
        // includes it.
        List<SoListBean> soListBeans=question.getSoList();
        adapterQuestionLayout(question,soListBeans);
        // Columns come from getUiLayout(), capped at the option count: 4 columns for 3 options
        // become 3.
        int columnServer = question.getUiLayout();
        if (columnServer > soListBeans.size()) {
            columnServer = soListBeans.size();
        }
        // Ceiling division: 7 options in 3 columns gives 7/3 = 2, plus 1 for the remainder, so 3
        // rows, the last holding one option.
        int row_size = soListBeans.size() / columnServer + (soListBeans.size() % columnServer == 0 ? 0 : 1);
        for (int i = 0; i < row_size; i++) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT                   );
            lp2.topMargin= DisplayHelper.getInstance(getContext()).getSizeByMinWidth(24);
            linearLayout.setLayoutParams(lp2);
            for (int j = 0; j < columnServer; j++) {
                int index = columnServer * i + j;
                if (index > soListBeans.size() - 1) {
                    break;
                }
                OptionView optionView = new OptionView(mContext);
                optionView.setFocusable(true);
                optionView.setClickable(true);
                optionView.setOption(soListBeans.get(index));
                optionViews.add(optionView);
                // Keeps the choice single: a selection hands off to resetOther, and deselecting
                // the current option clears selectedOpt, while deselecting any other option leaves
                // it alone.
                optionView.setOnSelectedListener(new OptionView.OnSelectedListener() {
                    @Override
                    public void onSelected(OptionView optionView, boolean selected) {
                        // 取消其他选项的选中
                        if (selected) {
                            resetOther(optionView);
                        } else if (selectedOpt == optionView) {
                            selectedOpt = null;
                        }
                    }
                });
                LinearLayout.LayoutParams    lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Equal weights split each row's width among its options, so a shorter last row
                // gives each option a wider share.
                lp1.weight=1;
                optionView.setLayoutParams(lp1);
                linearLayout.addView(optionView);
            }
            options.addView(linearLayout);
        }

    }

    /**
     * 格式化布局情况
     * 选项数除以列数余2时，增加一个空选项
     *
     * @param soListBeans
     */
    private void adapterQuestionLayout(Question question, List<SoListBean> soListBeans) {
        int uiLayout = question.getUiLayout();
        int optionCount = soListBeans.size();
        // Example: 5 options with getUiLayout() 3 leave 5 % 3 = 2, so a blank SoListBean makes 6
        // and two full rows of 3; a remainder of 1 gets no padding.
        if (optionCount % uiLayout == 2) {
            SoListBean soListBean = new SoListBean();
            soListBeans.add(soListBean);
        }

    }

}

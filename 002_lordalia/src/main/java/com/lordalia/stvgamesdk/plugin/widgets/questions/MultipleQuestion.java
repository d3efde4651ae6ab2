/*
 * Shows a choice question as a grid of OptionView cells and returns the ids the user ticked.
 * setQuestion may first pad the question's option list with one blank entry. It then turns
 * uiLayout into a column count and adds one horizontal LinearLayout per row. Each cell's listener
 * adds or removes its option id in selectedMap, and getResult reads that map.
 */
package com.lordalia.stvgamesdk.plugin.widgets.questions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.Question;
import com.lordalia.stvgamesdk.plugin.bean.QuestionResult;
import com.lordalia.stvgamesdk.plugin.bean.SoListBean;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用途说明： 单选、多选题
 */

public class MultipleQuestion extends BaseQuestion {
    private TextView tv_question;
    private LinearLayout options;
    private Context mContext;

    /**
     * Holds the ids of the selected options, each stored as both key and value, so selecting an id
     * twice still keeps one entry.
     */
    private Map<String, String> selectedMap = new HashMap<>();

    public MultipleQuestion(Context context) {
        this(context, null);
    }

    public MultipleQuestion(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_radio_question, this);
        options = (LinearLayout) findViewById(R.id.options);
        tv_question = (TextView) findViewById(R.id.tv_question);
    }

    @Override
    public QuestionResult getResult() {
        // Joins keys with DIVIDE and then drops the trailing one: ids 3 and 7 give "3=7". Order
        // follows HashMap iteration, not click order.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : selectedMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key);
            sb.append(DIVIDE);

        }
        // Stays null when nothing is selected, so callers get null instead of an empty answer.
        QuestionResult result = null;
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
            result = new QuestionResult();
            result.setQuestionId(mQuestion.getId());
            result.setResult(sb.toString());
        }
        return result;
    }

    @Override
    public void setQuestion(Question question) {
        super.setQuestion(question);
        tv_question.setText(question.getQuestionDesc());
        List<SoListBean> soListBeans = question.getSoList();
        //选项数除以列数余2时补一个空选项
        adapterQuestionLayout(question, soListBeans);
        int columnServer = question.getUiLayout();
        int columnSize;
        //列数为大于数据总数则取数据总数
        if (columnServer > soListBeans.size()) {
            columnSize = soListBeans.size();
        } else {
            columnSize = columnServer;
        }
        //行数为总数除以列数如果有余数为整行数+1
        int rowSize = soListBeans.size() / columnSize + (soListBeans.size() % columnSize == 0 ? 0 : 1);
        for (int row = 0; row < rowSize; row++) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams lpRow = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lpRow.topMargin = DisplayHelper.getInstance(getContext()).getSizeByMinWidth(24);
            linearLayout.setLayoutParams(lpRow);

            for (int column = 0; column < columnSize; column++) {
                int index = columnSize * row + column;
                // Stops the last, partly filled row: in the 7-option example row 2 holds only
                // index 6 and breaks at 7.
                if (index > soListBeans.size() - 1) break;
                OptionView optionView = new OptionView(mContext);
                optionView.setFocusable(true);
                optionView.setClickable(true);
                optionView.setOption(soListBeans.get(index));
                optionView.setOnSelectedListener(new OptionView.OnSelectedListener() {
                    @Override
                    public void onSelected(OptionView optionView, boolean selected) {
                        String id = optionView.getOption().getId();
                        if (selected) {
                            selectedMap.put(id, id);
                        } else {
                            selectedMap.remove(id);
                        }
                    }
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Equal weights split each row's width evenly among its cells, so a short last row
                // gives each cell more width.
                lp.weight = 1;
                optionView.setLayoutParams(lp);
                linearLayout.addView(optionView);
            }
            options.addView(linearLayout);
        }
    }

    /**
     * Adds the blank entry to the Question's own list, not a copy. Example: 5 options with
     * uiLayout 3 leaves 5 % 3 = 2, so one blank makes 6 and fills two rows of 3. A remainder of 1
     * adds nothing.
     */
    private void adapterQuestionLayout(Question question, List<SoListBean> soListBeans) {
        int uiLayout = question.getUiLayout();
        int size = soListBeans.size();
        if (size > uiLayout && size % uiLayout == 1) {
        } else if (size % uiLayout == 2) {
            SoListBean soListBean = new SoListBean();
            soListBeans.add(soListBean);
        }
    }
}

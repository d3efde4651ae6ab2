/*
 * Collects a typed answer and can also check a phone number by SMS code. The constructor inflates
 * the layout, sizes both fields through DisplayHelper and hooks the code button to getVerify.
 * setQuestion shows the code row only for question type 4 and lays out the title and field
 * according to uiLayout. getVerify checks the typed number and asks Api for a code, starting the
 * button countdown on success. getResult reads both fields and returns null, after a toast, when a
 * required one is empty.
 */
package com.lordalia.stvgamesdk.plugin.widgets.questions;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.Question;
import com.lordalia.stvgamesdk.plugin.bean.QuestionResult;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.PhoneFormatCheckUtils;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.CountDownButton;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用途说明： 输入题型
 */

public class InputQuestion extends BaseQuestion {
    private PercentLinearLayout input_root;
    private EditText et_input;
    private TextView tv_input_title;
    private Context mContext;
    //验证码控件
    private PercentLinearLayout verifyLayout;
    private CountDownButton btuVerify;
    private EditText etVerify;

    public InputQuestion(Context context) {
        this(context, null);
    }

    public InputQuestion(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_input_question, this);
        tv_input_title = (TextView) findViewById(R.id.tv_input_title);
        et_input = (EditText) findViewById(R.id.et_input);
        input_root = (PercentLinearLayout) findViewById(R.id.input_root);
        // Minimum sizes go through getSizeByMinWidth, so they scale with the display rather than
        // being raw pixels.
        et_input.setMinWidth(DisplayHelper.getInstance(context).getSizeByMinWidth(230));
        et_input.setMinHeight(DisplayHelper.getInstance(context).getSizeByMinWidth(40));
        // ------------- 验证码 -------------
        verifyLayout = (PercentLinearLayout) findViewById(R.id.phone_number_verify_layout);
        etVerify = (EditText) findViewById(R.id.ed_verify_code);
        etVerify.setMinWidth(DisplayHelper.getInstance(context).getSizeByMinWidth(200));
        etVerify.setMinHeight(DisplayHelper.getInstance(context).getSizeByMinWidth(40));

        btuVerify = (CountDownButton) findViewById(R.id.btu_get_verify_code);
        btuVerify.init(1000 * 60 * 5);
        btuVerify.setBackgroundDrawable(SelectorUtil.getBgSelector(getContext()));
        btuVerify.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerify();
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getVerify() {
        // The number is trimmed, checked for empty, then formatted, and only the formatted form is
        // checked for legality and sent.
        String phone = et_input.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(getContext(), getContext().getString(R.string.number_is_null));
            return;
        }
        String number = PhoneFormatCheckUtils.formatPhoneNum(phone);
        if (!PhoneFormatCheckUtils.isPhoneLegal(number)) {
            ToastUtil.show(getContext(), getContext().getString(R.string.number_format_err));
            return;
        }
        // Needs setQuestion to have run, since the question id (as a string) goes with the number
        // and the "question" tag.
        Api.getVerifyCode(mQuestion.getId() + "", number, "question", new Api.ApiCallback() {
            @Override
            public void onError(Exception e) {
                ToastUtil.show(getContext(), "获取验证码失败");
            }

            @Override
            public void onResponse(Object response) {
                String responseJson = (String) response;
                try {
                    JSONObject jsonObject = new JSONObject(responseJson);
                    // Missing code, status or data.message keys raise JSONException, which lands
                    // in the generic failure toast below.
                    int code = jsonObject.getInt("code");
                    int state = jsonObject.getInt("status");

                    // The countdown starts only when both code is 200 and status is 1; any other
                    // pair shows the server's message instead.
                    if (code == 200 && state == 1) {
                        // 开启验证码倒数
                        btuVerify.start();
                        setClickable(false);
                    } else {
                        String message = jsonObject.getJSONObject("data").getString("message");
                        ToastUtil.show(getContext(), message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(getContext(), "获取验证码失败");
                }
            }
        });
    }


    @Override
    public QuestionResult getResult() {
        // Both fields are read for every type, but the code field only counts for type 4.
        String inStr = et_input.getText().toString().trim();
        String verifyCode = etVerify.getText().toString().trim();
        QuestionResult questionResult = new QuestionResult();
        questionResult.setQuestionId(mQuestion.getId());
        //手机号加验证码
        if (mQuestion.getQuesType() == 4) {
            if (TextUtils.isEmpty(inStr) || TextUtils.isEmpty(verifyCode)) {
                ToastUtil.show(mContext, "手机号或者验证码不可为空");
                questionResult = null;
            } else {
                questionResult.setResult(inStr + "_" + verifyCode);
            }
        } else {
            // For other types only the main field is needed, and its trimmed text is the result.
            if (TextUtils.isEmpty(inStr)) {
                questionResult = null;
                ToastUtil.show(mContext, "手机号不可为空");
            } else {
                questionResult.setResult(inStr);
            }
        }
        return questionResult;
    }

    @Override
    public void setQuestion(Question question) {
        super.setQuestion(question);
        tv_input_title.setText(question.getQuestionDesc());
        int ui = question.getUiLayout();
        // uiLayout 0 puts the title and field side by side, and every layout shows the code
        // row for type 4. Any other value stacks them with a top margin.
        if (question.getQuesType() == 4) {//手机号
            verifyLayout.setVisibility(View.VISIBLE);
        }
        if (ui == 0) {
            input_root.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            input_root.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) et_input.getLayoutParams();
            lp.topMargin = DisplayHelper.getInstance(mContext).getSizeByMinWidth(16);
        }
    }
}

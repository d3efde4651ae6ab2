/*
 * Shows a dialog whose single button claims the reward for the questionnaire id given at
 * construction. BaseDialog supplies the layout and background through the overridden hooks, and
 * initView styles the rounded panel and the button. On a server reply the message is toasted, an
 * open user center refreshes its server info, and the window closes. On an error the exception
 * text is toasted instead.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.BaseResult;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;

public class QuestionGiftWindow extends BaseDialog {
    private PercentLinearLayout root_container;
    private Button btn_get_gift;
    /**
     * Sent with the claim request; it is the same id that QuestionnaireWindow passes in.
     */
    private String mSyhdQuestionnaireId;

    public QuestionGiftWindow(@NonNull Context context, String syhdQuestionnaireId) {
        super(context);
        this.mSyhdQuestionnaireId = syhdQuestionnaireId;
    }


    @Override
    public int getLayout() {
        return R.layout.layout_question_gift;
    }

    @Override
    public int getBackGroundColor() {
        return 0;
    }

    @Override
    public void initView(View rooView) {
        root_container = rooView.findViewById(R.id.root_container);
        btn_get_gift = rooView.findViewById(R.id.btn_get_gift);

        // The corner radius and border width are scaled from the screen height, giving a 20-unit
        // corner and a 1-unit border.
        GradientDrawable bg = SelectorUtil.getDrawable(getSizeByHeight(20), Color.parseColor("#CC22252F"),
                getSizeByHeight(1), Color.parseColor("#66FFFFFF"));
        root_container.setBackgroundDrawable(bg);

        btn_get_gift.setBackgroundDrawable(SelectorUtil.getBgSelector(getContext()));
        btn_get_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               getGift();
            }
        });
    }

    private void getGift() {
        String userTk = InitInfo.getUserTk(getContext());
        // The request is sent even if the user token is empty. On error the error is shown and the
        // window stays open.
        Api.receiveYCoin(userTk, mSyhdQuestionnaireId, new JsonCallback<BaseResult>() {
            @Override
            public void onError(Exception e) {
                ToastUtil.getInstance(mContext).makeText(String.valueOf(e));
            }

            @Override
            public void onResponse(BaseResult response) {
                // A null reply skips the toast but still refreshes the user center and closes the
                // window.
                if(response!=null){
                    ToastUtil.getInstance(mContext).makeText(response.getMessage());
                }
                // Goes through the static instance, so the refresh only happens while a user
                // center dialog exists.
                if(UserCenterDialog.userCenterDialog!=null){
                    UserCenterDialog.userCenterDialog.getServerInfo();
                }
                dismiss();
            }
        });
    }


    /**
     * Back always closes the window, with or without a claim.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }
}

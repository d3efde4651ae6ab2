/*
 * First screen of password recovery: it reads an account name, checks it locally with
 * Util.isAccountLegal, then asks the server through Api.isXYAccountExist whether it exists. On a
 * success flag it builds RetrievePasswordStep2Layout and shows it. It passes the server's isExist
 * value as the phone-recovery switch, along with the account and the returned phone. Empty,
 * illegal and unknown accounts all give the same account-does-not-exist toast. The one-argument
 * constructor inflates the view itself, so no setup call is needed.
 */
package com.lordalia.stvgamesdk.plugin.widgets.loginmoudle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.XYBindInfo;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.Util;
import com.lordalia.stvgamesdk.plugin.widgets.base.BaseFragmentLayout;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

import java.util.ArrayList;
import java.util.List;

public class RetrievePasswordStep1Layout extends BaseFragmentLayout implements View.OnClickListener {

    private EditText etRetrievePasswordAccount;
    private Button btuRetrievePasswordNext;
    private String account;
    /**
     * While true, onInterceptTouchEvent takes every touch from the children, so nothing inside
     * this screen can be clicked.
     */
    private boolean isIntercept = false;
    /**
     * Collects the ids of the top bar, the next button and the account field as initView finds
     * them.
     */
    private List<Integer> viewIds = new ArrayList<>();
    private Context mContext;

    public RetrievePasswordStep1Layout(Context context) {
        this(context, null);
        mContext = context;
        View view = View.inflate(getContext(), R.layout.layout_retrieve_password, null);
        addView(view);
        initView(view);

    }

    private void initView(View view) {

      ScoreTopBarLayout back = view.findViewById(R.id.tv_retrieve_password_tips);
        back.setTitleAndAction("", new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etRetrievePasswordAccount = view.findViewById(R.id.et_retrieve_account);
        etRetrievePasswordAccount.requestFocus();
        btuRetrievePasswordNext = view.findViewById(R.id.btu_retrieve_password_next);
        viewIds.add(back.getId());
        viewIds.add(btuRetrievePasswordNext.getId());
        viewIds.add(etRetrievePasswordAccount.getId());
        btuRetrievePasswordNext.setOnClickListener(this);
        etRetrievePasswordAccount.requestFocus();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 根据 isIntercept 变量是否截断其点击事件,true   等于是该模块不能被点击的
        return isIntercept;
    }

    public RetrievePasswordStep1Layout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RetrievePasswordStep1Layout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btu_retrieve_password_next:
                confirmAccount();
                break;
            default:
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Each time the screen is shown, focus goes to tv_normal_focus, which moves it off the
        // account field that initView focused.
        findViewById(R.id.tv_normal_focus).requestFocus();
    }

    private void confirmAccount() {
        // Kept in the field because the async callback below passes it on to step two.
        account = etRetrievePasswordAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
                ToastUtil.show(mContext, "账号不存在");
        } else {
            if (!Util.isAccountLegal(account)) {
                ToastUtil.show(mContext, "账号不存在");

            } else {
                Api.isXYAccountExist(account, new JsonCallback<XYBindInfo>() {

                    @Override
                    public void onError(Exception e) {
                        ToastUtil.show(mContext, "网络异常,请稍后重试~");
                    }

                    @Override
                    public void onResponse(XYBindInfo response) {
                        // A null response shows nothing; a flag other than exactly success,
                        // case-sensitive, shows the not-found toast.
                        if (response != null) {
                            if (response.getFlag().equals("success")) {
                                boolean isExist = response.isIsExist();
                                RetrievePasswordStep2Layout passwordStep2Layout = new RetrievePasswordStep2Layout(mContext);
                                // When isExist is false, step two hides its phone option and
                                // offers only manual recovery.
                                passwordStep2Layout.setRetrievePasswordByPhone(isExist, account, response.getPhone());
                                show(passwordStep2Layout);
                            } else {
                                ToastUtil.show(mContext, "账号不存在");
                            }
                        }
                    }
                });
            }

        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back on key-down finishes this screen and is consumed; everything else takes the default
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}

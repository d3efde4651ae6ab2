/*
 * Lets the user pick how to recover a password: by SMS to the bound phone or by a manual request.
 * setRetrievePasswordByPhone must be called after construction; it stores the flag, account and
 * phone, then inflates and wires the layout. A click on the phone row opens
 * RetrievePasswordByPhoneLayout with the account and phone. A click on the manual row opens
 * RetrievePasswordStep3Layout. onFocusChange highlights whichever row holds focus and hides its
 * divider line.
 */
package com.lordalia.stvgamesdk.plugin.widgets.loginmoudle;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.widgets.base.BaseFragmentLayout;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

public class RetrievePasswordStep2Layout extends BaseFragmentLayout implements View.OnClickListener, View.OnFocusChangeListener {

    private static final String TAG = "RetrievePasswordStep2Layout";
    private PercentRelativeLayout rlRetrievePasswordByNumberParentLayout;
    private PercentRelativeLayout rlRetrievePasswordByPersonParentLayout;
    /**
     * False when step one reported no bound phone; the phone row is then hidden.
     */
    private boolean retrievePasswordByPhone;
    /**
     * Set only by the one-argument constructor after chaining; the next screens are created with
     * it.
     */
    private Context context;
    private String phone;
    private String account;
    private View line1;
    private View line2;

    public RetrievePasswordStep2Layout(Context context) {
        this(context, null);
        this.context = context;
    }

    public void setRetrievePasswordByPhone(boolean retrievePasswordByPhone, String account, String phone) {
        this.retrievePasswordByPhone = retrievePasswordByPhone;
        this.account = account;
        this.phone = phone;
        View view = View.inflate(getContext(), R.layout.layout_retrieve_password_step_2, null);
        addView(view);
        initView(view);
    }

    private void initView(View view) {
        ScoreTopBarLayout back =  view.findViewById(R.id.tv_retrieve_password_tips);
        back.setTitleAndAction("", new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
      back.setOnClickListener(this);
        rlRetrievePasswordByNumberParentLayout = view.findViewById(R.id.rl_retrieve_password_by_number_parent_layout);
        rlRetrievePasswordByPersonParentLayout = view.findViewById(R.id.rl_retrieve_password_by_person_parent_layout);
        PercentRelativeLayout rl_parent_root = view.findViewById(R.id.rl_parent_root);
        line1 = view.findViewById(R.id.register_password_step_2_line1);
        line2 = view.findViewById(R.id.register_password_step_2_line2);
        rlRetrievePasswordByNumberParentLayout.setOnFocusChangeListener(this);
        rlRetrievePasswordByPersonParentLayout.setOnFocusChangeListener(this);
        // Without a phone, the phone row is GONE and the manual row's down-focus target is itself,
        // so pressing down keeps focus there. With a phone, down moves to the phone row.
        if (!retrievePasswordByPhone) {
            rlRetrievePasswordByNumberParentLayout.setVisibility(GONE);
            rlRetrievePasswordByPersonParentLayout.setNextFocusDownId(rlRetrievePasswordByPersonParentLayout.getId());
        } else {
            rlRetrievePasswordByPersonParentLayout.setNextFocusDownId(rlRetrievePasswordByNumberParentLayout.getId());
        }
        rlRetrievePasswordByNumberParentLayout.setOnClickListener(this);
        rlRetrievePasswordByPersonParentLayout.setOnClickListener(this);
        // When isPhone is true, the plain root takes focus so neither row starts highlighted.
        // Otherwise both rows accept focus in touch mode and the manual row is focused, which
        // calls onFocusChange and highlights it at once.
        if(DensityUtil.isPhone(getContext())){
            rl_parent_root.setFocusable(true);
            rl_parent_root.setFocusableInTouchMode(true);
            rl_parent_root.requestFocus();
        }else {
            rlRetrievePasswordByNumberParentLayout.setFocusableInTouchMode(true);
            rlRetrievePasswordByPersonParentLayout.setFocusableInTouchMode(true);
            rlRetrievePasswordByPersonParentLayout.requestFocus();
        }
    }

    public RetrievePasswordStep2Layout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onShow() {
        super.onShow();
        System.out.println("onShow()-------");
    }

    public RetrievePasswordStep2Layout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Ids decide the target, so only the two rows lead on; the top bar also has this listener but
     * matches no case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_retrieve_password_by_number_parent_layout:
                RetrievePasswordByPhoneLayout phoneLayout = new RetrievePasswordByPhoneLayout(context);
                phoneLayout.setNumber(account, phone);
                show(phoneLayout);
                break;
            case R.id.rl_retrieve_password_by_person_parent_layout://通过人工申请修改密码
                RetrievePasswordStep3Layout step3Layout = new RetrievePasswordStep3Layout(context);
                show(step3Layout);
                break;
        }
    }

    /**
     * Back on key-down finishes the screen and is consumed; key-up and other keys fall through to
     * the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
       return super.requestFocus(direction, previouslyFocusedRect);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A row that gains focus gets the highlight background and hides its own divider: line1
        // for the phone row and line2 for the manual row.
        if (v.getId() == R.id.rl_retrieve_password_by_number_parent_layout && hasFocus) {
            rlRetrievePasswordByNumberParentLayout.setBackgroundResource(R.drawable.login_retrieve_password_type_item_bg);
            line1.setVisibility(GONE);
        } else if (v.getId() == R.id.rl_retrieve_password_by_person_parent_layout && hasFocus) {
            rlRetrievePasswordByPersonParentLayout.setBackgroundResource(R.drawable.login_retrieve_password_type_item_bg);
            line2.setVisibility(GONE);
        } else {
            rlRetrievePasswordByPersonParentLayout.setBackgroundResource(android.R.color.transparent);
            rlRetrievePasswordByNumberParentLayout.setBackgroundResource(android.R.color.transparent);
            line2.setVisibility(VISIBLE);
            line1.setVisibility(VISIBLE);
        }

    }
}

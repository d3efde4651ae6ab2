/*
 * Choice screen of password recovery. It offers a number row that opens
 * RetrievePasswordByPhoneDialog and a person row that opens RetrievePasswordStep3Dialog. The
 * number row is hidden when recovery by phone is off. setRetrievePasswordByPhone must run before
 * show: the show listener picks visibility and D-pad order from its flag, and the phone dialog is
 * built from its account and number. Focus changes redraw the rows' backgrounds and the divider
 * lines next to them. Like the other steps, the dialog closes itself when the close-page broadcast
 * arrives.
 */
package com.lordalia.stvgamesdk.plugin.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.windows.BaseDialog;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

public class RetrievePasswordStep2Dialog extends BaseDialog implements View.OnClickListener, View.OnFocusChangeListener {
    private static final String TAG = "RetrievePasswordStep2Layout";
    private PercentRelativeLayout rlRetrievePasswordByNumberParentLayout;
    private PercentRelativeLayout rlRetrievePasswordByPersonParentLayout;
    private View line1;
    private View line2;
    private boolean retrievePasswordByPhone;
    private String account;
    private String phone;
    /**
     * The constructor is package-private, so only classes in the login package can create this
     * step.
     */
    RetrievePasswordStep2Dialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            return R.layout.layout_retrieve_password_step_2_portrait;
        }
        return R.layout.layout_retrieve_password_step_2;
    }

    /**
     * The flag, account and number are stored here and read later, in the show listener and in
     * onClick.
     */
    void setRetrievePasswordByPhone(boolean retrievePasswordByPhone,String account,String number) {
        this.retrievePasswordByPhone = retrievePasswordByPhone;
        this.account=account;
        this.phone=number;
    }

    @Override
    public void initView(View view) {
        ScoreTopBarLayout back = view.findViewById(R.id.tv_retrieve_password_tips);
        back.setTitleAndAction("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RetrievePasswordStep2Dialog.this.dismiss();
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

        // The receiver is a local captured by both listeners, so the same instance is registered
        // on show and unregistered on dismiss.
        CloseBroadcast closeBroadcast = new CloseBroadcast();

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mContext.unregisterReceiver(closeBroadcast);
            }
        });

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                IntentFilter intentFilter = new IntentFilter("com.lordalia.close.page");
                mContext.registerReceiver(closeBroadcast, intentFilter);

                // Without phone recovery, the number row is removed and the person row's next-down
                // focus points to itself, so D-pad down stays on it. Otherwise down leads from the
                // person row to the number row.
                if (!retrievePasswordByPhone) {
                    rlRetrievePasswordByNumberParentLayout.setVisibility(View.GONE);
                    rlRetrievePasswordByPersonParentLayout.setNextFocusDownId(rlRetrievePasswordByPersonParentLayout.getId());
                } else {
                    rlRetrievePasswordByPersonParentLayout.setNextFocusDownId(rlRetrievePasswordByNumberParentLayout.getId());
                }

                // Row click listeners are attached after visibility is settled. Each show sets the
                // same listener again, replacing the previous one.
                rlRetrievePasswordByNumberParentLayout.setOnClickListener(RetrievePasswordStep2Dialog.this);
                rlRetrievePasswordByPersonParentLayout.setOnClickListener(RetrievePasswordStep2Dialog.this);

                // On phones the root takes focus, so neither row starts highlighted. On other
                // devices the person row is focused at once, and onFocusChange highlights it.
                if (DensityUtil.isPhone(getContext())) {
                    rl_parent_root.setFocusable(true);
                    rl_parent_root.setFocusableInTouchMode(true);
                    rl_parent_root.requestFocus();
                } else {
                    rlRetrievePasswordByNumberParentLayout.setFocusableInTouchMode(true);
                    rlRetrievePasswordByPersonParentLayout.setFocusableInTouchMode(true);
                    rlRetrievePasswordByPersonParentLayout.requestFocus();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_retrieve_password_by_number_parent_layout:
                // account and phone come from setRetrievePasswordByPhone; if it was never called,
                // both are null here.
                RetrievePasswordByPhoneDialog dialog = new RetrievePasswordByPhoneDialog(mContext);
                dialog.setNumber(account,phone);
                dialog.show();
                break;
            case R.id.rl_retrieve_password_by_person_parent_layout:
                // The person path opens step 3 without passing any data.
                RetrievePasswordStep3Dialog step3Dialog = new RetrievePasswordStep3Dialog(mContext);
                step3Dialog.show();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Here back is consumed by returning true, so the superclass never receives it, unlike the
        // other steps, which pass it on.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class CloseBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The receiver is registered only for the close-page action, so that exact action
            // dismisses the dialog.
            if (!TextUtils.isEmpty(action) && "com.lordalia.close.page".endsWith(intent.getAction())) {
                RetrievePasswordStep2Dialog.this.dismiss();
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A row that gains focus gets the item background and its line hidden. Any loss of focus
        // falls to the else branch, which clears both rows and shows both lines. Example: moving
        // from the person row to the number row first runs the loss, which resets everything, then
        // the gain, which highlights the number row and hides line1.
        if (v.getId() == R.id.rl_retrieve_password_by_number_parent_layout && hasFocus) {
            rlRetrievePasswordByNumberParentLayout.setBackgroundResource(R.drawable.login_retrieve_password_type_item_bg);
            line1.setVisibility(View.GONE);
        } else if (v.getId() == R.id.rl_retrieve_password_by_person_parent_layout && hasFocus) {
            rlRetrievePasswordByPersonParentLayout.setBackgroundResource(R.drawable.login_retrieve_password_type_item_bg);
            line2.setVisibility(View.GONE);
        } else {
            rlRetrievePasswordByPersonParentLayout.setBackgroundResource(android.R.color.transparent);
            rlRetrievePasswordByNumberParentLayout.setBackgroundResource(android.R.color.transparent);
            line2.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
        }
    }
}

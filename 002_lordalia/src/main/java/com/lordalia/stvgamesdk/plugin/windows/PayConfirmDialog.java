/*
 * Shows a payment confirmation dialog that lists the goods, the price in y币, the order source and
 * the current account, and fetches the account balance each time it is shown. Once the balance
 * arrives, it reveals the confirm button if the balance covers the price and the cancel button
 * otherwise. The caller supplies the price through setPayInfo and listens through a
 * PayConfirmCallback. Confirm only notifies that callback, while cancel notifies it, may open the
 * wallet dialog, and dismisses. Leaving by the title bar action or the back key instead reports a
 * cancelled payment to StvPay with code -2.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordalia.paylib.StvPay;
import com.lordalia.paylib.pay.QRCodeDialog;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.MoneyFormat;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

public class PayConfirmDialog extends BaseDialog implements View.OnClickListener {

    private PercentRelativeLayout rl_root;
    private Button alert_dia_ok;
    private Button alert_dia_cancel;
    private TextView tv_goods_name;
    private TextView tv_price;
    private TextView tv_order_form;
    private TextView tv_current_account;
    private TextView tv_account_balance;
    /**
     * True while a balance request is pending. It is cleared on both success and error, so a later
     * show can request again.
     */
    private boolean isRequest;
    /**
     * Display form of the price, written by setPayInfo and parsed as a double when it is compared
     * with the balance.
     */
    private String amount;
    private PayConfirmCallback confirmCallback;

    public PayConfirmDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        // Uses the portrait layout only when the reported orientation is portrait; every other
        // orientation gets the landscape layout.
        return DeviceState.getOrientation(mContext) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? R.layout.layout_pay_confirm_portrait : R.layout.layout_pay_confirm;
    }

    @Override
    public void initView(View rooView) {
        rl_root = (PercentRelativeLayout) rooView.findViewById(R.id.rl_root);
        alert_dia_ok = (Button) rooView.findViewById(R.id.alert_dia_ok);
        alert_dia_cancel = (Button) rooView.findViewById(R.id.alert_dia_cancel);
        alert_dia_ok.setOnClickListener(this);
        alert_dia_cancel.setOnClickListener(this);
        tv_goods_name = (TextView) rooView.findViewById(R.id.tv_goods_name);
        tv_price = (TextView) rooView.findViewById(R.id.tv_price);
        tv_order_form = (TextView) rooView.findViewById(R.id.tv_order_form);
        tv_current_account = (TextView) rooView.findViewById(R.id.tv_current_account);
        tv_account_balance = (TextView) rooView.findViewById(R.id.tv_account_balance);
        ScoreTopBarLayout scoreTopBarLayout = (ScoreTopBarLayout) rooView.findViewById(R.id.tl_y_pay_bar_layout);
        scoreTopBarLayout.setTitleAndAction("收银台", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelPay();
            }
        });
        // When DensityUtil does not treat the device as a phone, the top bar also shows the pay
        // icon.
        if (!DensityUtil.isPhone(null)) {
            scoreTopBarLayout.setPayIcon();
        }
        // The balance is fetched on every show rather than at construction, so reopening the same
        // dialog refreshes it.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                getServerInfo();
            }
        });
    }

    @Override
    public int getBackGroundColor() {
        return Color.TRANSPARENT;
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.alert_dia_ok:
                // Confirm only notifies the callback; the dialog stays open, so the callback owner
                // decides what follows.
                if (confirmCallback != null) {
                    confirmCallback.ok();
                }
                break;
            case R.id.alert_dia_cancel:
                if (confirmCallback != null) {
                    confirmCallback.cancle();
                }
                // The wallet dialog is opened before this one is dismissed, so the user lands in
                // the wallet after cancelling.
                showWallet();
                dismiss();
                break;
        }
    }

    private void showWallet() {
        // The wallet is offered only when a user token is stored.
        if (InitInfo.isHasTk(mContext)) {
            UserWalletDialog walletDialog = new UserWalletDialog(mContext);
            walletDialog.show();
        }
    }

    /**
     * Writes into the views bound in initView, so it needs them in place. It must also run before
     * the dialog is shown, because getServerInfo compares the balance against the amount stored
     * here.
     */
    public void setPayInfo(String amount, String cpName, String goodsName) {
        this.amount = QRCodeDialog.getDisplayAmount(amount).toString();
        tv_goods_name.setText(goodsName);
        String displayAmount = QRCodeDialog.getDisplayAmount(amount).toString();
        String tvPrice = displayAmount + "y币";
        SpannableString spannableString = new SpannableString(tvPrice);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.White));
        // For a display amount of "6.00" the text is "6.00y币" (length 7): the colour span covers
        // indexes 5 to 7 ("y币") and the 0.68 size span covers only index 6 ("币").
        spannableString.setSpan(colorSpan, tvPrice.length() - 2, tvPrice.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(0.68f), tvPrice.length() - 1, tvPrice.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv_price.setText(spannableString);
        tv_order_form.setText(cpName);
        UCUserInfo ucUserInfo = UCUserInfo.getUcUserInfo(mContext);
        if (ucUserInfo != null) {
            tv_current_account.setText(ucUserInfo.getNickName());
        }
    }

    public void getServerInfo() {
        // Skips the call while an earlier request has not returned, so repeated shows do not stack
        // requests.
        if (isRequest) return;
        String userTk = InitInfo.getUserTk(mContext);
        // Without a stored token, no request is made, the balance text stays unset and neither
        // button is revealed.
        if (TextUtils.isEmpty(userTk)) {
            return;
        }
        isRequest = true;
        Api.ucGetUserInfo(mContext, new JsonCallback<UCUserInfo>() {
            @Override
            public void onError(Exception e) {
                isRequest = false;
            }

            @Override
            public void onResponse(UCUserInfo response) {
                isRequest = false;
                String money = MoneyFormat.formatMoney(response.getyCoin());
                tv_account_balance.setText(String.format("%sy币", money));
                try {
                    Double intMoney = Double.valueOf(money);
                    Double aDouble = Double.valueOf(amount);
                    // Compares the formatted balance with the price, e.g. "10.00" against "6.00"
                    // reveals confirm, and "3.00" against "6.00" reveals cancel; equal values
                    // count as enough.
                    if (intMoney >= aDouble) {
                        alert_dia_ok.setVisibility(View.VISIBLE);
                    } else {
                        alert_dia_cancel.setVisibility(View.VISIBLE);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reacts only on ACTION_DOWN of the back key, so one press cancels once; the event still
        // goes on to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            cancelPay();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void cancelPay() {
        // Reports code -2 to StvPay before closing, so the payment caller learns the user backed
        // out rather than seeing the dialog just vanish.
        StvPay.payCallback(-2, "取消y币支付");
        dismiss();
    }


    public void setConfirmCallback(PayConfirmCallback callback) {
        this.confirmCallback = callback;
    }

    public interface PayConfirmCallback {
        void ok();

        void cancle();
    }
}

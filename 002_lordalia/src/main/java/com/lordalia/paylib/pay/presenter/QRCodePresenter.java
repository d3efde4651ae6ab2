/*
 * Backs a QR-code payment dialog: it turns a payment-type code into a tip text, a list of guide
 * images and a PayType, and passes them to the view through initUpdateUI. It also loads user info
 * through Api and sends the result or error message back to the view. It can switch the user to
 * the wallet dialog and report the cancelled payment through StvPay. The view comes from the
 * BaseMvpDialog given to the constructor, and the methods that use getView() assume it is still
 * attached.
 */
package com.lordalia.paylib.pay.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lordalia.paylib.PayType;
import com.lordalia.paylib.StvPay;
import com.lordalia.paylib.pay.contract.QRCodeContract;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.base.BaseMvpDialog;
import com.lordalia.stvgamesdk.plugin.base.BasePresenter;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.windows.UserWalletDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QRCodePresenter extends BasePresenter<QRCodeContract.View> implements QRCodeContract.Presenter {

    /**
     * Taken from the dialog at construction; used for the user-info request, the token check and
     * the wallet dialog.
     */
    private final Context mContext;
    /**
     * Kept so showWallet can close the payment dialog after opening the wallet.
     */
    private BaseMvpDialog mvpDialog;

    public QRCodePresenter(BaseMvpDialog dialog) {
        super(dialog);
        this.mContext = dialog.getContext();
        this.mvpDialog = dialog;
    }

    @Override
    public void showQRImage(String url, String channel) {

    }

    @Override
    public void showWallet() {
        // The wallet only opens when InitInfo reports a token for this context; otherwise the call
        // does nothing and no callback is sent.
        if (InitInfo.isHasTk(mContext)) {
            UserWalletDialog dialog = new UserWalletDialog(mContext);
            dialog.show();
            // The wallet is shown before this dialog is dismissed, and the payment is then
            // reported to StvPay's callback with code -2 and a cancel message.
            mvpDialog.dismiss();
            StvPay.payCallback(-2, "取消支付，去充值y币");
        }
    }

    @Override
    public void setForbid(boolean b, float alpha, PercentRelativeLayout... percentRelativeLayouts) {
        // Applies the same focusable, clickable and alpha values to each layout given; with no
        // arguments nothing changes.
        for (PercentRelativeLayout percentRelativeLayout : percentRelativeLayouts) {
            percentRelativeLayout.setFocusable(b);
            percentRelativeLayout.setClickable(b);
            percentRelativeLayout.setAlpha(alpha);
        }
    }

    @Override
    public void getServerInfo() {
        // The request runs through Api with a JsonCallback, and the result reaches the view only
        // through the callback, not as a return value.
        Api.ucGetUserInfo(mContext, new JsonCallback<UCUserInfo>() {
            @Override
            public void onError(Exception e) {
                // Only the exception's message reaches the view, and it may be null.
                getView().onError(e.getMessage());
            }

            @Override
            public void onResponse(UCUserInfo response) {
                getView().getServerInfoSuccess(response);
            }
        });
    }

    @Override
    public void updateUI(String subType, String payType) {
        // These defaults remain when payType matches no branch: empty tip, no guides and a null
        // PayType are passed to the view.
        String payTips = "";
        PayType mPayType = null;
        List<Integer> guidesRes = new ArrayList<>();
        // payType must be non-null because equals is called on it; each branch compares it with
        // the code of one PayType.
        if (payType.equals(PayType.tenpay.getCode())) {
            //微信支付更新UI
            mPayType = PayType.tenpay;
            guidesRes.add(R.drawable.wx_help1);
            guidesRes.add(R.drawable.wx_help2);
            guidesRes.add(R.drawable.wx_help3);
            payTips = "使用微信扫描二维码";//扫码支付
        } else if (payType.equals(PayType.alipay.getCode())) {
            //支付宝支付更新UI
            mPayType = PayType.alipay;
            guidesRes.add(R.drawable.zfb_help1);
            guidesRes.add(R.drawable.zfb_help2);
            payTips = "使用支付宝扫描二维码";//扫码支付
        } else if (payType.equals(PayType.huabeiqrpay.getCode())) {
            //花呗支付更新UI
            mPayType = PayType.huabeiqrpay;
            guidesRes.add(R.drawable.zfb_help1);
            guidesRes.add(R.drawable.zfb_help2);
            guidesRes.add(R.drawable.zfbhb_help3);
            guidesRes.add(R.drawable.zfbhb_help4);
            guidesRes.add(R.drawable.zfbhb_help5);
            payTips = "使用支付宝扫描二维码";//扫码支付
        } else if (payType.equals(PayType.qqpay.getCode())) {
            //qq支付更新UI
            mPayType = PayType.qqpay;
            guidesRes.add(R.drawable.qq_guide1);
            guidesRes.add(R.drawable.qq_guide2);
            guidesRes.add(R.drawable.qq_guide3);
            payTips = "使用QQ扫描二维码";//扫码支付
        } else if (payType.equals(PayType.ypay.getCode())) {
            //y币支付更新UI
            mPayType = PayType.ypay;
        } else if (payType.equals(PayType.jd2dcodepay.getCode())) {
            //京东2d码支付
            mPayType = PayType.jd2dcodepay;
            guidesRes.add(R.drawable.jd_page1);
            guidesRes.add(R.drawable.jd_page2);
            payTips = "使用京东扫描二维码";
        } else if (payType.equals(PayType.yinlian.getCode())) {
            //招商银行支付更新UI
            mPayType = PayType.yinlian;
            // Bank payment without a subType falls back to the focused button. For example, if the
            // focused view's id equals the "zfbBtn" entry, the view gets the Alipay tip and the
            // two zfb guides.
            if (TextUtils.isEmpty(subType)) {
                View currentView = getView().getCurrentFocusView();
                // With nothing focused, only the bank tip is set and the guide list stays empty.
                if (currentView == null) {
                    payTips = "使用招商银行扫描二维码";//扫码支付
                } else {
                    Map<String, Integer> idMap = getView().getViewId();
                    // Unboxing into int requires getViewId to contain both "zfbBtn" and "wxBtn"
                    // keys.
                    int alipayBtnId = idMap.get("zfbBtn");
                    int wechatBtnId = idMap.get("wxBtn");
                    if (currentView.getId() == alipayBtnId) {
                        guidesRes.add(R.drawable.zfb_help1);
                        guidesRes.add(R.drawable.zfb_help2);
                        payTips = "使用支付宝扫描二维码";//扫码支付
                    } else if (currentView.getId() == wechatBtnId) {
                        payTips = "使用微信扫描二维码";//扫码支付
                        guidesRes.add(R.drawable.wx_help1);
                        guidesRes.add(R.drawable.wx_help2);
                        guidesRes.add(R.drawable.wx_help3);
                    } else {
                        payTips = "使用招商银行扫描二维码";//扫码支付
                        guidesRes.add(R.drawable.zhaoshang_help1);
                        guidesRes.add(R.drawable.zhaoshang_help2);
                    }
                }
            } else {
                // A non-empty subType picks the guides directly; any code other than the tenpay or
                // alipay codes gets the bank tip and bank guides.
                if (subType.equals(PayType.tenpay.getCode())) {
                    payTips = "使用微信扫描二维码";//扫码支付
                    guidesRes.add(R.drawable.wx_help1);
                    guidesRes.add(R.drawable.wx_help2);
                    guidesRes.add(R.drawable.wx_help3);

                } else if (subType.equals(PayType.alipay.getCode())) {
                    guidesRes.add(R.drawable.zfb_help1);
                    guidesRes.add(R.drawable.zfb_help2);
                    payTips = "使用支付宝扫描二维码";//扫码支付
                } else {
                    payTips = "使用招商银行扫描二维码";//扫码支付
                    guidesRes.add(R.drawable.zhaoshang_help1);
                    guidesRes.add(R.drawable.zhaoshang_help2);
                }
            }
        }
        LOG.e("sjy", getView() == null ? "view is null" : "view is not null");
        // For the ypay branch this passes an empty tip and an empty guide list along with
        // PayType.ypay.
        getView().initUpdateUI(payTips, guidesRes, mPayType);
    }
}

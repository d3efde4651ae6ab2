/*
 * Shows a phone-scan payment dialog: a loading spinner, then a QR code, beside a help-image pager,
 * the amount, the product and the merchant name. updateUI picks the channel's title, tips and
 * guide images, and puts the dialog back into its loading state. showQRImage turns a URL into a QR
 * bitmap and swaps it in for the spinner. showTVPayDialog shows the window and fills in the price
 * texts. mPayType is the state these methods share: updateUI writes it and showTVPayDialog passes
 * it on. Pressing back reports a cancel through StvPay before the dialog closes.
 */
package com.lordalia.paylib.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalia.paylib.PayType;
import com.lordalia.paylib.StvPay;
import com.lordalia.paylib.pay.QRCodeDialog;
import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.framework.utils.BitmapUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.QRCodeUtil;
import com.lordalia.stvgamesdk.plugin.widgets.PageIndicator;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.windows.BaseDialog;
import com.lordalia.stvgamesdk.plugin.windows.PayConfirmDialog;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Views are bound in initView, which the BaseDialog inflation of getLayout's layout is expected to
 * call, so the view fields below stay null until then.
 */
public class PhoneQRDialog extends BaseDialog {


    private static final String TAG = "PhoneQRDialog";
    private PageIndicator pageIndicator;
    private TextView tvPayModeTips;
    private ImageView ivPayModeCode;
    private ImageView ivPayModeCodeProgress;
    private TextView tvPayGoodValue, tvPayValue,//金额
            tvPayValueName; //商品 商家
    /**
     * Set only by updateUI when the channel matches a known PayType; an unmatched channel leaves
     * the previous value in place.
     */
    private PayType mPayType = null;
    private String amount;//手机扫码的金额
    private ScoreTopBarLayout scanTopBarLayout;
    private PercentRelativeLayout rlHelpViewLayout;
    private PayConfirmDialog.PayConfirmCallback confirmCallback;

    public PhoneQRDialog(@NonNull Context context) {
        super(context);
        System.out.println("PhoneQRDialog");
    }

    @Override
    public int getLayout() {
        // The portrait and landscape layouts must both define every id that initView looks up,
        // because either one may be inflated.
        if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            return R.layout.layout_qr_code_phone_portrait;
        } else {
            return R.layout.layout_qr_code_phone;
        }
    }

    @Override
    public void initView(View rooView) {
        PercentRelativeLayout rlQrCodeTitleLayout = (PercentRelativeLayout) rooView.findViewById(R.id.rl_qr_code_title_layout);
        PercentRelativeLayout rlPayModeCodeLayout = (PercentRelativeLayout) rooView.findViewById(R.id.iv_pay_mode_code_layout);
        setLayoutShape(rlPayModeCodeLayout, 6, "#ffffff");
        setLayoutShape(rlQrCodeTitleLayout, 12, "#2E2F40");
        tvPayGoodValue = (TextView) rooView.findViewById(R.id.tv_pay_goods_value);
        tvPayValue = (TextView) rooView.findViewById(R.id.tv_pay_value);
        tvPayModeTips = (TextView) rooView.findViewById(R.id.tv_pay_mode_tips);
        tvPayValueName = (TextView) rooView.findViewById(R.id.tv_pay_source);
        pageIndicator = (PageIndicator) rooView.findViewById(R.id.page_indicate);
        ivPayModeCode = (ImageView) rooView.findViewById(R.id.iv_pay_mode_code);

        ivPayModeCodeProgress = (ImageView) rooView.findViewById(R.id.iv_pay_mode_code_progress);
        // The animation is started once here and never stopped; the spinner view is only hidden
        // and shown again by updateUI and showQRImage.
        AnimationDrawable animDrawable = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.dra_anim_loading);
        ivPayModeCodeProgress.setImageDrawable(animDrawable);
        animDrawable.start();
        setLayoutShape(ivPayModeCodeProgress, 6, "#ffffff");

        scanTopBarLayout = (ScoreTopBarLayout) rooView.findViewById(R.id.tl_scan_bar_layout);
        // The close action only dismisses; unlike the back key, it reports no cancel result
        // through StvPay.
        scanTopBarLayout.setTitleAndAction("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public int getBackGroundColor() {
        return 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of BACK reports code -2 and dismisses; the event still goes on to
        // super.onKeyDown afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            StvPay.payCallback(-2, "取消手机扫码支付");
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 切换充值渠道
     *
     * @param channel 充值渠道  微信、支付宝 等
     */
    public void updateUI(String trueChannel, String channel) {
        // Each channel switch first returns to the loading state and clears the old bitmap, so a
        // QR code from another channel is never left showing until showQRImage supplies a new one.
        ivPayModeCodeProgress.setVisibility(View.VISIBLE);
        ivPayModeCode.setVisibility(View.GONE);

        List<Integer> pages = new ArrayList<>();

        ivPayModeCode.setImageBitmap(null);
        // If channel matches none of the branches, title, tips and guide images keep their
        // previous values and setGuideImage is not called; an unmatched channel throws if it is
        // null.
        if (channel.equals(PayType.tenpay.getCode())) {
            scanTopBarLayout.setTitle("微信扫码");
            mPayType = PayType.tenpay;
            pages.add(R.drawable.wx_help1);
            pages.add(R.drawable.wx_help2);
            pages.add(R.drawable.wx_help3);
            pageIndicator.setGuideImage(pages);
            tvPayModeTips.setText("使用微信扫描二维码");


        } else if (channel.equals(PayType.alipay.getCode())) {
            scanTopBarLayout.setTitle("支付宝扫码");
            mPayType = PayType.alipay;
            pages.add(R.drawable.zfb_help1);
            pages.add(R.drawable.zfb_help2);
            pageIndicator.setGuideImage(pages);
            tvPayModeTips.setText("使用支付宝扫描二维码");
        } else if (channel.equals(PayType.qqpay.getCode())) {
            scanTopBarLayout.setTitle("QQ扫码");
            mPayType = PayType.qqpay;
            pages.add(R.drawable.qq_guide1);
            pages.add(R.drawable.qq_guide2);
            pages.add(R.drawable.qq_guide3);
            pageIndicator.setGuideImage(pages);
            tvPayModeTips.setText("使用QQ扫描二维码");
        } else if (channel.equals(PayType.jd2dcodepay.getCode())) {
            scanTopBarLayout.setTitle("白条支付");
            mPayType = PayType.jd2dcodepay;
            pages.add(R.drawable.jd_page1);
            pages.add(R.drawable.jd_page2);
            pageIndicator.setGuideImage(pages);
            tvPayModeTips.setText("使用京东扫描二维码");
        } else if (channel.equals(PayType.yinlian.getCode())) {
            // For yinlian the guide follows trueChannel: an alipay or tenpay code reuses that
            // app's help pages and title, and anything else, including an empty value, falls back
            // to the bank pages.
            mPayType = PayType.yinlian;
            if (!TextUtils.isEmpty(trueChannel)) {//子渠道为具体的第三方详细的渠道
                if (trueChannel.equals(PayType.alipay.getCode())) {
                    pages.add(R.drawable.zfb_help1);
                    pages.add(R.drawable.zfb_help2);
                    scanTopBarLayout.setTitle("支付宝扫码");
                    tvPayModeTips.setText("使用支付宝扫描二维码");
                } else if (trueChannel.equals(PayType.tenpay.getCode())) {
                    pages.add(R.drawable.wx_help1);
                    pages.add(R.drawable.wx_help2);
                    pages.add(R.drawable.wx_help3);
                    scanTopBarLayout.setTitle("微信扫码");
                    tvPayModeTips.setText("使用微信扫描二维码");
                } else {
                    pages.add(R.drawable.zhaoshang_help1);
                    pages.add(R.drawable.zhaoshang_help2);
                    scanTopBarLayout.setTitle("银联支付");
                    tvPayModeTips.setText("使用招商银行扫描二维码");
                }
            } else {//子渠道号就是银联，那么就展示招商银行的
                pages.add(R.drawable.zhaoshang_help1);
                pages.add(R.drawable.zhaoshang_help2);
                scanTopBarLayout.setTitle("银联支付");
                tvPayModeTips.setText("使用招商银行扫描二维码");
            }
            pageIndicator.setGuideImage(pages);
        }
    }


    /**
     * 显示扫码二维码界面
     *
     * @param url 二维码链接
     */

    public void showQRImage(String url) {

        try {
            // With an empty URL only a toast is shown, and the spinner stays visible because the
            // visibility swap below is skipped.
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(mContext, "二维码链接为空", Toast.LENGTH_SHORT).show();
            } else {
                //生成二维码图片
                Bitmap logoBitmap = BitmapUtil.createBitmapFromResource(mContext, R.drawable.qr_center_logo_text);
                // The logo bitmap is drawn into the QR code by QRCodeUtil; any exception from
                // decoding or generating is caught below and leaves the spinner showing.
                Bitmap bitmap = QRCodeUtil.generateQrCodeBitmap(mContext, url, logoBitmap);
                ivPayModeCode.setVisibility(View.VISIBLE);
                ivPayModeCodeProgress.setVisibility(View.GONE);
                ivPayModeCode.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOG.logDefault(TAG, "initContentView e = " + e.getMessage());
        }

    }

    public void showTVPayDialog(String amount, String cpName, String pName) {
        // Only acts while the dialog is hidden, so calling it again while showing does not refresh
        // the amount or names.
        if (!isShowing()) {
            show();
            // One specific merchant display name is replaced with another before it is shown; all
            // other names pass through unchanged.
            if (cpName.equals("Acme Games")) {
                cpName = "Acme Tech";
            }
            updatePayType(mPayType, amount, cpName, pName);
        }
    }

    /**
     * @param amount  支付金额
     * @param cpName  cp的名字
     * @param pName   商品名称
     */

    private void updatePayType(PayType payType, String amount, String cpName, String pName) {
        LOG.logDefault(TAG, "amount = " + amount);
        // The raw amount string is formatted by QRCodeDialog.getDisplayAmount before display.
        String s = QRCodeDialog.getDisplayAmount(amount).toString();
        tvPayValue.setText(s);
        // The product name goes into tvPayGoodValue and the merchant name into tvPayValueName,
        // whatever the field comments above say.
        tvPayGoodValue.setText(pName);
        tvPayValueName.setText(cpName);
    }


    public void dismissQRDialog() {
        PhoneQRDialog.this.dismiss();
    }

}

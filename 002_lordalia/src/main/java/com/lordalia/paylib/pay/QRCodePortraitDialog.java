/*
 * Runs a portrait payment dialog that shows either a scan-to-pay QR panel (guide images, tips and
 * the code) or a coin-balance panel with a pay button, depending on the pay type. The constructor
 * registers the dialog with PayViewDialogProxy. updateUI resets the dialog to a loading state and
 * hands the channel to the presenter, while the presenter-facing callbacks initUpdateUI,
 * showQRImage, getServerInfoSuccess and onError fill in the result. mCurChannel ties each QR
 * result to the latest request, and isRequest keeps account lookups from overlapping.
 * getServerInfoSuccess re-installs the listener stored by setPhonePayClickLsn, so that listener
 * should be set beforehand.
 */
package com.lordalia.paylib.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordalia.paylib.PayType;
import com.lordalia.paylib.StvPay;
import com.lordalia.paylib.pay.contract.QRCodeContract;
import com.lordalia.paylib.pay.presenter.QRCodePresenter;
import com.lordalia.paylib.utils.LOG;
import com.lordalia.paylib.view.PayTypeButtonPortrait;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.base.BaseMvpDialog;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.framework.utils.BitmapUtil;
import com.lordalia.stvgamesdk.plugin.utils.DatConfigManager;
import com.lordalia.stvgamesdk.plugin.utils.MoneyFormat;
import com.lordalia.stvgamesdk.plugin.utils.QRCodeUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.PageIndicator;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 竖版支付二维码界面
 */

public class QRCodePortraitDialog extends BaseMvpDialog<QRCodeContract.View, QRCodePresenter> implements QRCodeContract.View {

    private static final int YPAY_PAY_ID = 2;
    private static final String TAG = "PaySelectModeWindow";
    private static final String PAY_BTN_STRING = "立即支付";
    public     static       Bitmap           qrBitmap           = null;
    /**********TV支付弹出框代码**********/
    private                 PageIndicator pageIndicator;
    private                 TextView      name;
    private                 TextView      cp;
    private                 TextView      scanText;
    private                 TextView      amout;
    private                 ImageView     progressBar;
    private                 ImageView     qrImage;
    private                 LinearLayout  infosview;
    private                 RelativeLayout
                                          rlRoot;
    private                 ImageView     qrLogo;
    /**
     * Channel whose QR code is currently awaited; updateUI sets it and showQRImage drops results
     * for any other channel.
     */
    private                 String        mCurChannel;
    /**
     * Order amount in cents as a string; getServerInfoSuccess compares it with the account balance
     * in cents.
     */
    private                 String        mAmount            = null;
    private                 String        rCoinFlag;
    private                 String        yCoinFlag;
    private                 boolean       isRebate;
    private                 PayType       mPayType           = null;
    /**
     * Holds only the two button ids put in initView and is handed out as-is by getViewId.
     */
    private                 Map<String,
            Integer>      payTypeViewId;
    /**
     * Kept so getServerInfoSuccess can put the pay listener back after it was swapped for the
     * wallet listener.
     */
    private                 View.OnClickListener
                                          lsn;
    private                 Button        btnPay;
    private                 TextView      tvAccountName;
    private                 TextView      tvBalance;
    private                 TextView      tvGoodsName;
    private                 TextView      tvFrom;
    private                 TextView      tvPrice;
    private PayTypeButtonPortrait zfbhbBtn;
    private PayTypeButtonPortrait wxBtn;
    private PayTypeButtonPortrait qqBtn;
    private AnimationDrawable     animationDrawable;
    private PayTypeButtonPortrait zfbBtn;
    private PayTypeButtonPortrait jdBtn;
    private PayTypeButtonPortrait yPayBtn;
    private GradientDrawable      bg;
    /**
     * True while an account lookup is in flight; cleared by onError and getServerInfoSuccess.
     */
    private boolean               isRequest          = false;
    private PayTypeButtonPortrait yinBtu;
    private Context               mContext;
    public  static                boolean
                                          isPhone            = false;
    /**********TV支付弹出框代码**********/
    public static final int leftMenuWidth = 400;
    /**
     * Registers this dialog with the PayViewDialogProxy singleton as soon as it is built.
     */
    public QRCodePortraitDialog(Context context) {
        super(context);
        mContext = context;
        PayViewDialogProxy.getInstance().injectPayViewPortrait(this);
    }

    @Override
    protected QRCodePresenter createPresenter() {
        return new QRCodePresenter(this);
    }

    public void setQRDialogOnKeyLsn(DialogInterface.OnKeyListener lsn) {
        setOnKeyListener(lsn);
    }


    /**
     * Uses the button fields bound in initView, so it must run after the layout is inflated.
     */
    void setPayTypeFocuslsn(View.OnFocusChangeListener lsn) {
        wxBtn.setOnFocusChangeListener(lsn);
        zfbBtn.setOnFocusChangeListener(lsn);
        zfbhbBtn.setOnFocusChangeListener(lsn);
        qqBtn.setOnFocusChangeListener(lsn);
        yPayBtn.setOnFocusChangeListener(lsn);
        jdBtn.setOnFocusChangeListener(lsn);
        yinBtu.setOnFocusChangeListener(lsn);
    }

    /**
     * Does nothing if the dialog is already visible, so order text is filled only on a fresh show,
     * using the pay type stored by the last initUpdateUI.
     */
    void showTVPayDialog(String amount, String cpName, String pName) {
        if (!isShowing()) {
            show();
            updatePayType(mPayType, amount, cpName, pName);
        }
    }

    /**
     * Puts the dialog into its loading state before the presenter fetches data: spinner on, QR
     * hidden, guide and info views shown, coin panel hidden.
     */
    public void updateUI(String trueChannel, String channel) {
        progressBar.setVisibility(View.VISIBLE);
        // The null check covers a missing background; the cast expects an AnimationDrawable
        // background on the spinner view.
        animationDrawable = (AnimationDrawable) progressBar.getBackground();
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
        qrImage.setVisibility(View.GONE);
        mCurChannel = channel;
        pageIndicator.setVisibility(View.VISIBLE);
        infosview.setVisibility(View.VISIBLE);
        rlRoot.setVisibility(View.GONE);
        presenter.updateUI(trueChannel, channel);
    }

    void dismissQRDialog() {
        dismiss();
    }

    /**
     * Starts a lookup only when none is pending and a user token exists; with an empty token
     * nothing is sent and isRequest stays false.
     */
    public void getServerInfo() {
        if (!isRequest) {
            String userTk = InitInfo.getUserTk(mContext);
            if (!TextUtils.isEmpty(userTk)) {
                isRequest = true;
                presenter.getServerInfo();
            }
        }
    }

    /**
     * Treats the input as cents: "1250" becomes 12.5 before MoneyFormat formats it. An empty or
     * null amount yields the error text, and a non-numeric one makes Double.valueOf throw
     * NumberFormatException.
     */
    public static CharSequence getDisplayAmount(String
                                                           amount) {
        String money;
        if (!TextUtils.isEmpty(amount)) {
            double amountDoule = Double.valueOf(amount) / 100;
            money = MoneyFormat.formatMoney(amountDoule);
        } else {
            money = "金额错误";
        }
        return money;
    }

    /**
     * Returns 0.0 instead of throwing when the text is null or not a number.
     */
    public static double str2Double(String doubleValue){
        double result = 0.0;
        try {
            result = Double.valueOf(doubleValue);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int getLayout() {
        return R.layout.layout_qr_code_left_item_portrait;
    }

    /**
     * The back key reports cancel code -2 through StvPay.payCallback, dismisses and consumes the
     * event; every other key keeps the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        boolean isDis = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent
                .KEYCODE_BACK) {
            StvPay.payCallback(-2, "取消竖版TV扫码支付");
            dismiss();
            isDis = true;
        } else {
            isDis = super.onKeyDown(keyCode, event);
        }
        return isDis;
    }

    /**
     * Binds the views from the layout returned by getLayout; every other method that touches these
     * fields depends on this having run.
     */
    @Override
    public void initView(View payLayout) {
        infosview = (PercentLinearLayout) payLayout.findViewById(R.id.roo_view);
        name = payLayout.findViewById(R.id.tv_pay_goods_value);
        cp = payLayout.findViewById(R.id.tv_pay_source);
        amout = payLayout.findViewById(R.id.tv_pay_value);
        scanText = payLayout.findViewById(R.id.tv_pay_mode_tips);
        progressBar = payLayout.findViewById(R.id.iv_pay_mode_code_progress);
        qrImage = payLayout.findViewById(R.id.iv_pay_mode_code);
        pageIndicator = payLayout.findViewById(R.id.page_indicate);
        tvGoodsName = payLayout.findViewById(R.id.tv_product_name);
        tvAccountName = payLayout.findViewById(R.id.tv_current_account_name);
        tvFrom = payLayout.findViewById(R.id.tv_order_form_content);
        tvBalance = payLayout.findViewById(R.id.tv_my_coin);
        tvPrice = payLayout.findViewById(R.id.tv_to_pay);
        btnPay = payLayout.findViewById(R.id.bt_commit_order);
        rlRoot = (PercentRelativeLayout) payLayout.findViewById(R.id.roo_pay_info_view);
        yPayBtn = payLayout.findViewById(R.id.yPayBtn);
        zfbBtn = payLayout.findViewById(R.id.zfbBtn);
        zfbhbBtn = payLayout.findViewById(R.id.zfbhbBtn);
        jdBtn = payLayout.findViewById(R.id.jdBtn);
        wxBtn = payLayout.findViewById(R.id.wxBtn);
        qqBtn = payLayout.findViewById(R.id.qqBtn);
        yinBtu = payLayout.findViewById(R.id.yin_pay);
        ScoreTopBarLayout topBarLayout = payLayout.findViewById(R.id.stb_back);
        // The top-bar back action reports the same -2 cancel as the back key before closing.
        topBarLayout.setTitleAndAction("收银台", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StvPay.payCallback(-2, "取消竖版TV扫码支付");
                dismissQRDialog();
            }
        });
        // Both cancel and dismiss clear the QR bitmap, so reopening never shows the previous
        // order's code.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                qrImage.setImageBitmap(null);
            }
        });
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                qrImage.setImageBitmap(null);
            }
        });
        payTypeViewId = new HashMap<>();
        payTypeViewId.put("zfbBtn", zfbBtn.getId());
        payTypeViewId.put("wxBtn", wxBtn.getId());
    }

    public boolean isRebate() {
        return isRebate;
    }

    public void setRebate(boolean rebate) {
        isRebate = rebate;
    }

    public String getrCoinFlag() {
        return rCoinFlag;
    }

    public void setrCoinFlag(String rCoinFlag) {
        this.rCoinFlag = rCoinFlag;
    }

    public String getyCoinFlag() {
        return yCoinFlag;
    }

    /**
     * A flag equal to "Y" in any case shows the coin button and focuses it. Any other value hides
     * that button and moves focus to the jd button, unless the config hides payment without login;
     * in that case the jd button is hidden too and focus goes to the huabei button.
     */
    public void setyCoinFlag(String yCoinFlag) {
        this.yCoinFlag = yCoinFlag;
        if ("Y".equalsIgnoreCase(yCoinFlag)) {
            showYPayBtn();
            yPayBtn.requestFocus();
        } else {
            hideYPayBtn();
            if (DatConfigManager.getInstance().ishidePayWithoutLogin()) {
                jdBtn.setVisibility(View.GONE);
                zfbhbBtn.requestFocus();
            } else {
                jdBtn.requestFocus();
            }
        }
    }

    /**
     * Writes the same product, source and price into both the QR panel and the coin panel, then
     * tells the presenter whether the other pay buttons are enabled.
     */
    public void updatePayType(PayType payType, String amount, String
            cpName, String pName) {
        LOG.logDefault(TAG, "amount = " + amount);
        // cpName must be non-null here, as equals is called on it; one specific source name is
        // shown under a different label.
        if (cpName.equals("小y游戏")) {
            cpName = "小y科技";
        }
        mAmount = amount;
        amout.setText(getDisplayAmount(amount));
        cp.setText(cpName);
        name.setText(pName);
        tvGoodsName.setText(pName);
        tvPrice.setText(""+getDisplayAmount(amount));
        tvFrom.setText(cpName);
        // Unlike getDisplayAmount, this needs a numeric amount, since new BigDecimal throws on
        // empty or bad text. compareTo ignores scale, so "0" and "0.00" both count as zero.
        int isZore = new BigDecimal(amount).compareTo(new BigDecimal("0.0"));
        // Example: amount "1250", no rebate and rCoinFlag "Y" take the first branch (true, 1.0f).
        // Amount "0", a rebate, or rCoinFlag "N" in any case take the second (false, 0.2f).
        if(isZore != 0 && !isRebate() && !"N".equalsIgnoreCase(getrCoinFlag())){
            presenter.setForbid(true, 1.0f, wxBtn, zfbBtn, zfbhbBtn, qqBtn,
                    jdBtn, yinBtu);
        }else {
            presenter.setForbid(false, 0.2f, wxBtn, zfbBtn, zfbhbBtn, qqBtn,
                    jdBtn, yinBtu);
        }
    }

    public ImageView getProgressBar() {
        return progressBar;
    }

    public void hideYPayBtn() {
        if (yPayBtn != null) {
            yPayBtn.setVisibility(View.GONE);
        }
    }

    public void showYPayBtn() {
        if (yPayBtn != null) {
            yPayBtn.setVisibility(View.VISIBLE);
            yPayBtn.requestFocus();
        }
    }

    /**
     * Tags the pay button with the coin pay type code so the shared listener can tell which pay
     * type was clicked.
     */
    public void setPhonePayClickLsn(View.OnClickListener lsn) {
        this.lsn = lsn;
        btnPay.setTag(PayType.ypay.getCode());
        btnPay.setOnClickListener(lsn);
    }

    /**
     * Results for a channel other than mCurChannel are ignored, so a late reply after the user
     * switched channels cannot replace the current code. channel must be non-null.
     */
    public void showQRImage(String qrImg, String channel) {
        LOG.logDefault(TAG, "QRImage = " + qrImg);
        if (channel.equals(mCurChannel)) {
            try {
                Bitmap centerBitmapLogo = BitmapUtil.createBitmapFromResource(mContext,
                        R.drawable.qr_center_logo_text);
                //生成二维码
                Bitmap qrBitmap = QRCodeUtil.generateQrCodeBitmap(mContext, qrImg,
                        centerBitmapLogo);
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
                progressBar.setVisibility(View.GONE);
                qrImage.setVisibility(View.VISIBLE);
                qrImage.setImageBitmap(qrBitmap);
            } catch (Exception e) {
                e.printStackTrace();
                LOG.logDefault(TAG, "initContentView e = " + e.getMessage());
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
                progressBar.setVisibility(View.GONE);
                ToastUtil.show(mContext, "二维码生成失败");
            }
        }
    }

    /**
     * Clearing the flag lets the next getServerInfo call retry.
     */
    @Override
    public void onError(String reason) {
        isRequest = false;
        ToastUtil.show(mContext, reason);
    }

    @Override
    public void getServerInfoSuccess(UCUserInfo response) {
        isRequest = false;
        tvBalance.setText(String.format("%sy币", MoneyFormat.formatMoney
                (response.getyCoin())));
        tvAccountName.setText(response.getNickName());
        int balance = BigDecimal.valueOf(response.getyCoin()).multiply(new BigDecimal(100))
                .setScale(0, RoundingMode.DOWN).intValue();
        double amount = str2Double(mAmount);
        if (balance < amount) {
            String str = "购买y币";
            btnPay.setText(str);
            btnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.showWallet();
                }
            });
        } else {
            btnPay.setText(PAY_BTN_STRING);
            setPhonePayClickLsn(lsn);
        }
    }

    /**
     * The coin pay type switches to the coin panel and loads account info; other types get their
     * guide images and tip text. Focus then moves to the button matching the type; the coin type
     * and unmatched types get no focus change here.
     */
    @Override
    public void initUpdateUI(String tips, List<Integer> guidesRes, PayType
            payType) {
        this.mPayType = payType;
        if (payType.getCode().equals(PayType.ypay.getCode())) {
            pageIndicator.setVisibility(View.GONE);
            infosview.setVisibility(View.GONE);
            rlRoot.setVisibility(View.VISIBLE);
            getServerInfo();
        } else {
            pageIndicator.setGuideImage(guidesRes);
            scanText.setText(tips);
        }
        if (PayType.alipay.getCode().equals(payType.getCode())) {
            zfbBtn.requestFocus();
        } else if (PayType.huabeiqrpay.getCode().equals(payType.getCode())) {
            //这里是花呗分期
            zfbhbBtn.requestFocus();
        } else if (PayType.tenpay.getCode().equals(payType.getCode())) {
            wxBtn.requestFocus();
        } else if (PayType.jd2dcodepay.getCode().equals(payType.getCode())) {
            jdBtn.requestFocus();
        } else if (PayType.qqpay.getCode().equals(payType.getCode())) {
            qqBtn.requestFocus();
        }
    }

    @Override
    public View getCurrentFocusView() {
        // Returns null when nothing in the window has focus.
        return getWindow().getDecorView().findFocus();
    }

    @Override
    public Map<String, Integer> getViewId() {
        return payTypeViewId;
    }
}

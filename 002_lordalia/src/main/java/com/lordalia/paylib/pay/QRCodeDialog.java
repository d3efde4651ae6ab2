/*
 * A TV checkout dialog that shows an order's product, merchant and amount, and lets the user pick
 * a pay type with the remote. For most pay types it shows a loading animation, then a QR code for
 * the selected channel. For the ypay type it shows an account panel with the user's balance and a
 * pay or buy button. The presenter drives it: updateUI records the current channel, the presenter
 * later calls showQRImage or initUpdateUI, and the isRequest flag stops duplicate balance requests
 * until onError or getServerInfoSuccess clears it. Back or top-bar cancel reports result code -2
 * through StvPay.payCallback before dismissing.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordalia.paylib.PayType;
import com.lordalia.paylib.StvPay;
import com.lordalia.paylib.pay.contract.QRCodeContract;
import com.lordalia.paylib.pay.presenter.QRCodePresenter;
import com.lordalia.paylib.utils.LOG;
import com.lordalia.paylib.view.PayTypeButton;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QRCodeDialog extends BaseMvpDialog<QRCodeContract.View, QRCodePresenter> implements QRCodeContract.View {
    private static final String TAG = "PaySelectModeWindow";

    private PercentLinearLayout infoView;
    private TextView name;
    private TextView cp;
    private TextView amout;
    private TextView scanText;
    private ImageView progressBar;
    private ImageView qrImage;
    private PageIndicator pageIndicator;
    private TextView tvGoodsName;
    private TextView tvAccountName;
    private TextView tvFrom;
    private TextView tvBalance;
    private TextView tvPrice;
    private Button btnPay;
    /**
     * Pay-button listener kept by setPhonePayClickLsn, so getServerInfoSuccess can put it back
     * after it has swapped in a wallet listener.
     */
    private View.OnClickListener lsn;
    /**
     * Maps button names to view ids for the presenter through getViewId; initView fills only the
     * zfbBtn and wxBtn entries.
     */
    private Map<String, Integer> payTypeViewId;
    private GradientDrawable bg;
    private AnimationDrawable animationDrawable;
    private RelativeLayout rlRoot;
    private Context mContext;
    private boolean isRebate;
    private String rCoinFlag;
    private String yCoinFlag;
    /**
     * Channel whose QR code is awaited; showQRImage drops results for any other channel.
     */
    private String mCurChannel;
    private String mAmount;
    private PayType mPayType = null;

    //微信
    private PayTypeButton wxBtn;
    //支付宝
    private PayTypeButton zfbBtn;
    //支付宝花呗
    private PayTypeButton zfbhbBtn;
    //QQ
    private PayTypeButton qqBtn;
    //y币
    private PayTypeButton yPayBtn;
    //京东
    private PayTypeButton jdBtn;
    //银联
    private PayTypeButton yinBtu;

    public static boolean isPhone = false;
    /**
     * True while a balance request is in flight; set in getServerInfo and cleared by both
     * presenter callbacks.
     */
    private boolean isRequest = false;

    public QRCodeDialog(Context context) {
        super(context);
        mContext = context;
        // Registers this dialog with the PayViewDialogProxy singleton when it is constructed.
        PayViewDialogProxy.getInstance().injectPayView(this);
    }

    @Override
    protected QRCodePresenter createPresenter() {
        return new QRCodePresenter(this);
    }

    /**
     * Gives the six QR pay-type buttons and yPayBtn the same focus listener; call it only after
     * initView has bound the buttons.
     */
    public void setPayTypeFocuslsn(View.OnFocusChangeListener lsn) {
        wxBtn.setOnFocusChangeListener(lsn);
        zfbBtn.setOnFocusChangeListener(lsn);
        zfbhbBtn.setOnFocusChangeListener(lsn);
        qqBtn.setOnFocusChangeListener(lsn);
        yPayBtn.setOnFocusChangeListener(lsn);
        jdBtn.setOnFocusChangeListener(lsn);
        yinBtu.setOnFocusChangeListener(lsn);
    }

    public void showTVPayDialog(String amount, String cpName, String pName) {
        // Does nothing if the dialog is already showing, so a repeated call does not overwrite the
        // amount and names on screen.
        if (isShowing()) return;
        if (!presenter.isViewAttach()) {
            LOG.i("paydev", "view reattach");
            presenter.attachView(this);
        }
        show();
        // Fills the order fields only after show(); cpName and amount must be non-null, and amount
        // must parse as a decimal number, or updatePayType throws.
        updatePayType(mPayType, amount, cpName, pName);
    }

    /**
     * Puts the dialog into its loading state for a channel: spinner running, QR hidden, guide and
     * info panels visible, account panel hidden. The presenter then fetches the code for that
     * channel.
     */
    void updateUI(String trueChannel, String channel) {
        LOG.i("paydev", "print update ui trueChannel 2=" + trueChannel + " and channel = " + channel);
        progressBar.setVisibility(View.VISIBLE);
        animationDrawable = (AnimationDrawable) progressBar.getBackground();
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
        qrImage.setVisibility(View.GONE);
        // Set before the presenter request, so a late QR code for a channel the user has left
        // fails the check in showQRImage. For example, after switching from channel A to B, an
        // image for A is ignored.
        mCurChannel = channel;
        pageIndicator.setVisibility(View.VISIBLE);
        infoView.setVisibility(View.VISIBLE);
        rlRoot.setVisibility(View.GONE);
        presenter.updateUI(trueChannel, channel);
    }

    public void dismissQRDialog() {
        dismiss();
    }

    public void getServerInfo() {
        if (isRequest) return;
        String userTk = InitInfo.getUserTk(mContext);
        // Without a user token no request is sent and isRequest stays false, so a later call can
        // try again.
        if (!TextUtils.isEmpty(userTk)) {
            isRequest = true;
            presenter.getServerInfo();
        }
    }

    /**
     * Treats amount as a count of hundredths: "1999" becomes 19.99 before MoneyFormat formats it.
     * An empty or null string gives a fixed error text, while a non-numeric string throws
     * NumberFormatException.
     */
    public static CharSequence getDisplayAmount(String amount) {
        String s;
        if (!TextUtils.isEmpty(amount)) {
            double amountDoule = Double.valueOf(amount) / 100d;
            s = MoneyFormat.formatMoney(amountDoule);
        } else {
            s = "金额错误";
        }
        return s;
    }


    /**
     * Parses leniently: null or non-numeric input is caught and returns 0.0 instead of throwing.
     */
    public static double str2Double(String doubleValue) {
        double result = 0.0;
        try {
            result = Double.valueOf(doubleValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int getLayout() {
        return R.layout.layout_qr_code_left_item;
    }


    @Override
    public void initView(View payLayout) {
        infoView = payLayout.findViewById(R.id.roo_view);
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
        topBarLayout.setTitleAndAction("收银台", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StvPay.payCallback(-2, "取消横版TV扫码支付");
                dismissQRDialog();
            }
        });
        // Cancel and dismiss both clear the QR bitmap, so an old code is not seen when the dialog
        // is shown again.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                qrImage.setImageBitmap(null);
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                qrImage.setImageBitmap(null);
            }
        });

        // Only the six QR pay-type buttons get keyListener; yPayBtn can still move focus to the
        // right.
        yinBtu.setOnKeyListener(keyListener);
        jdBtn.setOnKeyListener(keyListener);
        zfbhbBtn.setOnKeyListener(keyListener);
        zfbBtn.setOnKeyListener(keyListener);
        wxBtn.setOnKeyListener(keyListener);
        qqBtn.setOnKeyListener(keyListener);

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
     * Flag "Y" (any case) shows yPayBtn and focuses it. Any other value, including null, hides it.
     * If the config hides pay without login, jdBtn is also hidden and focus goes to zfbhbBtn;
     * otherwise focus goes to jdBtn.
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

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        boolean handled;
        // The back key is handled only on ACTION_DOWN; it reports the cancel result and consumes
        // the event. All other keys fall through to the base dialog.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            StvPay.payCallback(-2, "取消横版TV扫码支付");
            dismiss();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void updatePayType(PayType mPayType, String amount, String cpName, String pName) {
        LOG.zz(TAG, "amount = " + amount);
        // Replaces one fixed merchant name with another before display; cpName must not be null
        // because equals is called on it.
        if (cpName.equals("示例娱乐")) {
            cpName = "示例公司";
        }
        mAmount = amount;
        amout.setText(getDisplayAmount(amount));
        cp.setText(cpName);
        name.setText(pName);
        tvGoodsName.setText(pName);
        tvPrice.setText(String.format("%s", getDisplayAmount(amount)));
        tvFrom.setText(cpName);
        // BigDecimal compareTo ignores scale, so "0", "0.0" and "0.00" all count as zero; an empty
        // string throws NumberFormatException here.
        int isZore = new BigDecimal(amount).compareTo(new BigDecimal("0.0"));
        // A zero amount, a rebate order or rCoinFlag "N" disables the six QR pay-type buttons and
        // dims them to 0.2 alpha; otherwise they are enabled at full alpha. yPayBtn is never
        // passed, so it stays enabled either way.
        if (isZore == 0 || isRebate() || "N".equalsIgnoreCase(getrCoinFlag())) {
            presenter.setForbid(false, 0.2f, wxBtn, zfbBtn, zfbhbBtn, qqBtn, jdBtn, yinBtu);
        } else {
            presenter.setForbid(true, 1.0f, wxBtn, zfbBtn, zfbhbBtn, qqBtn, jdBtn, yinBtu);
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

    public void setPhonePayClickLsn(View.OnClickListener lsn) {
        this.lsn = lsn;
        // Tags the button with the ypay code so the shared listener can tell which pay type was
        // pressed.
        btnPay.setTag(PayType.ypay.getCode());
        btnPay.setOnClickListener(lsn);
    }

    public void showQRImage(String url, String channel) {
        LOG.zz(TAG, "QRImage = " + url);
        // channel must be non-null; a result for any channel other than mCurChannel is ignored,
        // leaving the spinner as it is.
        if (channel.equals(mCurChannel)) {
            try {
                // Builds the QR bitmap with a logo drawable at its centre.
                Bitmap logoBitmap = BitmapUtil.createBitmapFromResource(mContext, R.drawable.qr_center_logo_text);
                Bitmap bitmap = QRCodeUtil.generateQrCodeBitmap(mContext, url, logoBitmap);
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
                progressBar.setVisibility(View.GONE);
                qrImage.setVisibility(View.VISIBLE);
                qrImage.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                LOG.zz(TAG, "initContentView e = " + e.getMessage());
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
                progressBar.setVisibility(View.GONE);
                ToastUtil.show(mContext, "二维码生成失败");
            }
        }
    }

    @Override
    public void onError(String reason) {
        isRequest = false;
        ToastUtil.show(mContext, reason);
    }

    @Override
    public void getServerInfoSuccess(UCUserInfo response) {
        isRequest = false;
        tvBalance.setText(String.format("%sy币", MoneyFormat.formatMoney(response.getyCoin())));
        tvAccountName.setText(response.getNickName());
        // Converts the balance to hundredths and truncates it so it matches mAmount's unit. For
        // example, yCoin 12.5 gives 1250; with mAmount "1999", 1250 < 1999, so the button becomes
        // a buy button. If mAmount fails to parse it counts as 0, and the pay button is kept.
        int balance = BigDecimal.valueOf(response.getyCoin()).multiply(new BigDecimal(100)).intValue();
        double amount = str2Double(mAmount);
        if (balance < amount) {
            btnPay.setText("购买y币");
            // The wallet listener is set on the button directly so lsn keeps the one originally
            // supplied for a later response with enough balance.
            btnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.showWallet();
                }
            });
        } else {
            btnPay.setText("立即支付");
            // Puts back the stored listener and the ypay tag; if setPhonePayClickLsn was never
            // called, lsn is null and the button gets no click handler.
            setPhonePayClickLsn(lsn);
        }
    }

    @Override
    public void initUpdateUI(String payTips, List<Integer> guidesRes, PayType payType) {
        // Remembers the type so a later showTVPayDialog passes it to updatePayType.
        mPayType = payType;
        // ypay swaps the guide and info panels for the account panel and starts a balance fetch;
        // getServerInfo ignores the call if a fetch is already pending.
        if (payType.getCode().equals(PayType.ypay.getCode())) {
            pageIndicator.setVisibility(View.GONE);
            infoView.setVisibility(View.GONE);
            rlRoot.setVisibility(View.VISIBLE);
            getServerInfo();
        } else {
            pageIndicator.setGuideImage(guidesRes);
            scanText.setText(payTips);
        }
        // Moves focus to the button for the active type; ypay, the bank button's type and any
        // other code leave focus where it is.
        if (PayType.alipay.getCode().equals(payType.getCode())) {
            zfbBtn.requestFocus();
        } else if (PayType.huabeiqrpay.getCode().equals(payType.getCode())) {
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
        // Searches the dialog's whole window; it returns null when no view has focus.
        return getWindow().getDecorView().findFocus();
    }

    @Override
    public Map<String, Integer> getViewId() {
        return payTypeViewId;
    }

    // Consumes DPAD_RIGHT so focus does not leave the pay type buttons to the right
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                return true;
            }
            return false;
        }
    };
}

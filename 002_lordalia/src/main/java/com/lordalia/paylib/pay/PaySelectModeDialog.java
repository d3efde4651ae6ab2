/*
 * Shows a payment dialog that fetches discount data for the current order, displays the original
 * and payable amounts, and lists payment methods in a grid whose cells carry a pay-type code as
 * their view tag. On show it loads the order from StvPay and enables every cell. For goods type 1
 * it switches to the y-coin layout; for any other type it requests discounts. The discount
 * response, or a later pick from DiscountListDialog, rewrites the payable amount and the order's
 * cash fee, discount fee and discount id, stores the order back through StvPay, and rebuilds the
 * grid as enabled or faded. Each rebuild goes through getPayType, which reads the fields
 * showYCoinPay, isForbid, alpha and hasHBFQ, so those fields must be updated before the rebuild is
 * triggered.
 */
package com.lordalia.paylib.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalia.paylib.PayType;
import com.lordalia.paylib.StvPay;
import com.lordalia.paylib.StvPayInfo;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.DiscountInfos;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DatConfigManager;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.Util;
import com.lordalia.stvgamesdk.plugin.widgets.FocusGridView;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.windows.BaseDialog;
import com.lordalia.stvgamesdk.plugin.windows.DiscountListDialog;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with each DiscountListDialog it opens, so a chosen discount comes back through
 * onDiscountChoosed.
 */
public class PaySelectModeDialog extends BaseDialog implements DiscountListDialog.DiscountItemChoosedListener {

    private static final String TAG = "PaySelectModeWindow";

    private static final int PRODUCT_NAME_ID = 360;

    /**
     * Display labels for the grid cells. getView also compares each cell's label against these
     * constants to pick the pay-type code it attaches, so a label and its code stay linked only
     * through these exact strings.
     */
    public static final String PAY_TYPE_WECHAT = "微信";
    public static final String PAY_TYPE_ALI = "支付宝";
    public static final String PAY_TYPE_QQ = "QQ";
    public static final String PAY_TYPE_WECHAT_QR = "微信二维码";
    public static final String PAY_TYPE_ALI_QR = "支付宝二维码";
    public static final String PAY_TYPE_QQ_QR = "QQ二维码";
    public static final String PAY_TYPE_HB = "花呗";
    public static final String PAY_TYPE_HB_FQ = "花呗分期";
    public static final String PAY_TYPE_JD_QR = "京东白条支付";
    public static final String PAY_TYPE_Y_COIN = "y币";
    public static final String PAY_TYPE_ZHAOSHANG = "银联支付";

    /**
     * Set by hasHBFQ(String) and read only when getPayType builds the list, so the installment
     * cell appears or disappears at the next grid rebuild, not when the amount changes.
     */
    private boolean hasHBFQ;

    /**
     * Minimum amount for the installment option: "0.50元" parses to 0.5 and turns the option off,
     * while "6元" parses to 6.0 and turns it on.
     */
    public static final double MONEY_CAN_FQ = 1;

    private StvPayInfo stvPayInfo;
    /**
     * Static, so the last payable amount is shared by every instance of this dialog.
     * onDiscountChoosed and initData both overwrite it before comparing it against zero.
     */
    private static String actualMoney;

    private Object currentDiscountItem;

    /**
     * Last discount response, or null after a failed request. The discount-area click handler and
     * onDiscountChoosed read it; onDiscountChoosed dereferences it when the "no discount" item is
     * chosen.
     */
    private DiscountInfos discountInfo;

    private Context mContext;
    private ScoreTopBarLayout pllBack;
    private FocusGridView focusGridView;
    private GridViewAdapter adapter;
    private TextView productName;
    private TextView tvMoney;
    private TextView tvActual;
    private TextView tvDiscount;
    private TextView tvDiscountSource;
    private PercentRelativeLayout prlDiscount;
    private PercentRelativeLayout prlActual;
    private View line2;
    /**
     * isForbid and alpha are the values last passed to setForbid and are reused by the y-coin show
     * and hide calls, so toggling the y-coin cell keeps the current enabled or faded state.
     */
    private boolean isForbid, showYCoinPay;
    private float alpha;

    private PercentRelativeLayout prlDiscountSourceLayout;

    public PaySelectModeDialog(Context context) {
        super(context);
        this.mContext = context;

        // Opens the discount list only after a discount response has arrived and its flag is not
        // "N". Before that, or after a failed request, tapping the discount area does nothing.
        setDiscountSelectLsn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != discountInfo) {
                    if (!"N".equalsIgnoreCase(discountInfo.getDiscountFlag())) {
                        // Total fee is divided by 100d for the list dialog; for example, 600
                        // becomes 6.0.
                        DiscountListDialog discountListDialog = new DiscountListDialog(mContext, discountInfo.getRebate(),
                                discountInfo.getUsableCoupon(), discountInfo.getUdTotalNumber(), stvPayInfo.getTotalFee() / 100d);
                        discountListDialog.setDiscountItemChoosedListener(PaySelectModeDialog.this);
                        discountListDialog.show();
                    }
                }
            }
        });

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Starts every cell enabled at full opacity. The discount response may then fade
                // the grid.
                setForbid(true, 1f);
                // Takes the order placed in StvPay by the caller. Later discount changes write the
                // same object back through StvPay.setmPayInfos.
                stvPayInfo = StvPay.getmPayInfos();

                if (stvPayInfo.getGoodsType() != 1) {//getGoodsType 非y币支付时
                    getDiscountInfo();//获取优惠券信息
                }
                if (stvPayInfo.getGoodsType() == 1) { //1 y币
                    hideDiscount();//展示y币页面
                } else {
                    showDiscount(); //显示优惠券页面
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Resets the discount label so the next showing does not display the previous
                // order's discount text before new data arrives.
                setDiscount("暂无优惠券");
            }
        });
    }

    @Override
    public int getLayout() {
        // Picks the portrait layout when the launcher activity is in portrait; any other
        // orientation uses the landscape layout.
        return DeviceState.getOrientation(Launcher.activity) == Configuration.ORIENTATION_PORTRAIT ?
                R.layout.layout_pay_type_select_portrait : R.layout.layout_pay_type_select;
    }

    @Override
    public void initView(View contentView) {
        focusGridView = (FocusGridView) contentView.findViewById(R.id.fgv_pay_type);
        // Starts with an empty adapter, so setForbid and the y-coin toggles take their update path
        // through setPayTypes rather than creating a new adapter.
        adapter = new GridViewAdapter(new ArrayList<PayTypeConfig>());
        focusGridView.setAdapter(adapter);
        productName = (TextView) contentView.findViewById(R.id.tv_product_name);
        line2 = contentView.findViewById(R.id.line2);
        tvMoney = (TextView) contentView.findViewById(R.id.tv_money);
        tvActual = (TextView) contentView.findViewById(R.id.tv_actual);
        tvDiscount = (TextView) contentView.findViewById(R.id.tv_discount);
        tvDiscountSource = (TextView) contentView.findViewById(R.id.tv_discount_source);//y币支付优惠
        prlActual = (PercentRelativeLayout) contentView.findViewById(R.id.prl_actual);
        prlDiscount = (PercentRelativeLayout) contentView.findViewById(R.id.prl_discount);
        pllBack = (ScoreTopBarLayout) contentView.findViewById(R.id.pay_top);
        prlDiscountSourceLayout = (PercentRelativeLayout) contentView.findViewById(R.id.prl_discount_source_layout);
    }

    public void setSelectModeDialogOnKeyLsn(DialogInterface.OnKeyListener onKeyListener) {
        setOnKeyListener(onKeyListener);
    }

    public void showPaySelectWindow() {
        show();
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    /**
     * 添加支付方式
     */
    public void addPayTypeView(String payId, final View.OnClickListener onClickListener) {
    }


    /**
     * 这里主要是get优惠券信息
     */
    public void getDiscountInfo() {
        // Sends the app id in two parameters, the total fee converted with /100d (for example 600
        // becomes "6.0"), a fixed "1" as it stands, and page 1 with page size 10.
        Api.getDiscountInfo(mContext, Launcher.mChannel, String.valueOf(Launcher.mAppId), String.valueOf(Launcher.mAppId),
                String.valueOf(stvPayInfo.getTotalFee() / 100d), "1", String.valueOf(FIRST_PAGE), String.valueOf(FIRST_SIZE),
                new JsonCallback<DiscountInfos>() {
                    @Override
                    public void onError(Exception e) {
                        // A failed request is logged and discountInfo is cleared. The grid keeps
                        // its current state.
                        discountInfo = null;
                        LOG.i("JsonCallback", "getDiscountInfo 失败:" + e.getMessage());
                    }

                    @Override
                    public void onResponse(DiscountInfos response) {
                        // Keeps the response for later list picks before applying it, so
                        // onDiscountChoosed can fall back to its default amount.
                        discountInfo = response;
                        initData(response);
                    }
                });
    }

    private static final int FIRST_PAGE = 1;
    private static final int FIRST_SIZE = 10;

    /**
     * Applies a discount response: sets the payable amount, label and order fields, then enables
     * or fades the grid and toggles the y-coin cell. A null response changes nothing.
     */
    private void initData(DiscountInfos data) {
        boolean isSuccess;
        if (null != data) {
            String yCoinFlag = "Y";
            // Flag "N" means no discount applies. The order is priced at the default total with
            // empty main type and id, and the grid and y-coin cell are left as they were.
            if (data.getDiscountFlag().equalsIgnoreCase("N")) {/*不可用优惠为N*/
                actualMoney = Util.formatIntMoney(data.getDefaultDiscount().getTotalAmount());
                setActual(actualMoney + "元");
                setDiscount("无可用优惠");
                stvPayInfo.setMainType("");
                stvPayInfo.setMainId("");
                // Amounts arrive in yuan; multiplying by 100.0 stores them in the same unit as
                // getTotalFee, which is divided by 100 when sent. For example, 6.0 becomes 600.0.
                stvPayInfo.setCashFee(data.getDefaultDiscount().getTotalAmount() * 100.0);
                stvPayInfo.setDiscountFee(0);
                stvPayInfo.setCouponPayType("C");
                StvPay.setmPayInfos(stvPayInfo);
            } else {
                // The optimum type selects the source: "C" reads the coupon bean and "Y" reads the
                // rebate bean. Any other type leaves actualMoney and the order fields from before.
                String type = data.getOptimum().getDiscountType();//优惠类型，C：代金券；Y：福利币折扣券
                if (type.equalsIgnoreCase("C")) {//代金券优惠
                    DiscountInfos.OptimumBean.UsableCouponBean tmp = data.getOptimum().getUsableCoupon();
                    actualMoney = Util.formatIntMoney(data.getOptimum().getUsableCoupon().getActualAmount());
                    setActual(actualMoney + "元");
                    setDiscount((Util.formatIntMoney(data.getOptimum().getUsableCoupon().getCouponAmount()) + "元代金券") + " >");

                    yCoinFlag = tmp.getyCoinFlag();

                    stvPayInfo.setMainType(tmp.getMark());
                    stvPayInfo.setMainId(tmp.getCouponCode());
                    stvPayInfo.setCashFee(tmp.getActualAmount() * 100.0);
                    stvPayInfo.setDiscountFee(tmp.getCouponAmount() * 100.0);
                    stvPayInfo.setCouponPayType("C");
                    StvPay.setmPayInfos(stvPayInfo);
                } else if (type.equalsIgnoreCase("Y")) {//折扣券优惠
                    DiscountInfos.OptimumBean.RebateBean tmp = data.getOptimum().getRebate();
                    actualMoney = Util.formatIntMoney((data.getOptimum().getRebate().getActualAmount()));
                    setActual(actualMoney + "元");
                    // Formats the rate with two decimals: a rate of 0.85 gives round(850) / 100.0
                    // = 8.5, shown as "8.5折 >"; a rate of 0.8765 gives round(876.5) = 877, shown
                    // as 8.77.
                    setDiscount(Math.round(data.getOptimum().getRebate().getDiscountRate() * 1000) / 100.0 + "折" + " >");

                    yCoinFlag = tmp.getyCoinFlag();

                    stvPayInfo.setMainType(tmp.getMark());
                    stvPayInfo.setMainId(tmp.getDiscountId());
                    stvPayInfo.setCashFee(tmp.getActualAmount() * 100.0);
                    stvPayInfo.setDiscountFee(tmp.getDiscountAmount() * 100.0);
                    stvPayInfo.setCouponPayType("C");

                    StvPay.setmPayInfos(stvPayInfo);
                }

                // compareTo ignores scale, so "0", "0.0" and "0.00" all compare equal to zero
                // here.
                BigDecimal a = new BigDecimal(actualMoney);
                BigDecimal b = new BigDecimal("0.00");

                int ret = a.compareTo(b);
                // A nonzero amount with a non-"Y" type calls setForbid(true, 1f), which makes the
                // cells clickable at full opacity. A zero amount or a "Y" type calls
                // setForbid(false, 0.2f), which fades the cells and gives them no-op clicks.
                // setActual ran earlier, so hasHBFQ is already current for this rebuild.
                if ((ret != 0) && !"Y".equalsIgnoreCase(type)) {
                    isSuccess = false;
                    setForbid(!isSuccess, 1f);
                } else {
                    isSuccess = true;
                    setForbid(!isSuccess, 0.2f);
                }

                // The y-coin cell follows the chosen discount's flag, and the flag stays "Y" only
                // if the type matched neither branch.
                if ("Y".equalsIgnoreCase(yCoinFlag)) {
                    showYPayBtn();
                } else {
                    hideYPayBtn();
                }
            }
        }
    }

    @Override
    public void onDiscountChoosed(Object discountItem) {
        String yCoinFlag = "Y", rCoinFlag = "Y";
        boolean isSuccess, isRebate = false;
        if (null == discountItem) {//不使用优惠券
            currentDiscountItem = null;
            // Falls back to the default total from the stored response; this relies on
            // discountInfo being non-null, which the click handler checks before opening the list.
            actualMoney = Util.formatIntMoney(discountInfo.getDefaultDiscount().getTotalAmount());
            setActual(actualMoney + "元");
            setDiscount("不使用优惠 >");
            stvPayInfo.setMainType("");
            stvPayInfo.setMainId("");
            stvPayInfo.setCashFee(discountInfo.getDefaultDiscount().getTotalAmount() * 100.0);
            stvPayInfo.setDiscountFee(0);
            stvPayInfo.setCouponPayType("C");

            StvPay.setmPayInfos(stvPayInfo);
        } else {
            if (discountItem instanceof DiscountInfos.RebateBeanX) {
                isRebate = true;
                DiscountInfos.RebateBeanX discount = (DiscountInfos.RebateBeanX) discountItem;
                actualMoney = Util.formatIntMoney(discount.getActualAmount());
                yCoinFlag = discount.getyCoinFlag();
                rCoinFlag = discount.getrCoinFlag();
                setActual(actualMoney + "元");
                // Uses the same two-decimal rate format as initData; for example, a rate of 0.9
                // becomes "9.0折 >".
                setDiscount((Math.round(discount.getDiscountRate() * 1000) / 100.0 + "折") + " >");

                stvPayInfo.setMainType(discount.getMark());
                stvPayInfo.setMainId(discount.getDiscountId());
                stvPayInfo.setCashFee(discount.getActualAmount() * 100.0);
                stvPayInfo.setDiscountFee(discount.getDiscountAmount() * 100.0);
                stvPayInfo.setCouponPayType("C");

                StvPay.setmPayInfos(stvPayInfo);
            } else if (discountItem instanceof DiscountInfos.UsableCouponBeanX) {
                DiscountInfos.UsableCouponBeanX discount = (DiscountInfos.UsableCouponBeanX) discountItem;
                actualMoney = Util.formatIntMoney(discount.getActualAmount());
                setActual(actualMoney + "元");
                setDiscount((Util.formatIntMoney(discount.getCouponAmount()) + "元代金券") + " >");
                rCoinFlag = discount.getrCoinFlag();
                yCoinFlag = discount.getyCoinFlag();
                stvPayInfo.setMainType(discount.getMark());
                stvPayInfo.setMainId(discount.getCouponCode());
                stvPayInfo.setCashFee(discount.getActualAmount() * 100.0);
                stvPayInfo.setDiscountFee(discount.getCouponAmount() * 100.0);
                stvPayInfo.setCouponPayType("C");

                StvPay.setmPayInfos(stvPayInfo);
            }
        }

        BigDecimal a = new BigDecimal(actualMoney);
        BigDecimal b = new BigDecimal("0.00");

        int ret = a.compareTo(b);
        // Cells are enabled only when the amount is nonzero, the item is not a rebate, and its
        // rCoinFlag is not "N". For example, a coupon with an actual amount of "0.00" or a rebate
        // of any amount fades the grid to 0.2.
        if ((ret != 0) && !isRebate && !"N".equalsIgnoreCase(rCoinFlag)) {
            isSuccess = false;
            setForbid(!isSuccess, 1f);
        } else {
            isSuccess = true;
            setForbid(!isSuccess, 0.2f);
        }

        if ("Y".equalsIgnoreCase(yCoinFlag)) {
            showYPayBtn();
        } else {
            hideYPayBtn();
        }
    }

    /**
     * 设置优惠选择事件
     *
     * @param listener
     */
    public void setDiscountSelectLsn(final View.OnClickListener listener) {
        // Uses prlDiscount, so it must run after initView has assigned that view.
        prlDiscount.setOnClickListener(listener);
    }

    /**
     * 设置商品名称
     *
     * @param productName
     */
    public void setProductName(String productName) {
        this.productName.setText("" + productName);
    }

    /**
     * 设置原价
     *
     * @param money
     */
    public void setMoney(String money) {
        // Sets both the original and the payable text to the same string and updates hasHBFQ. The
        // grid keeps its current cells until the next rebuild.
        this.tvMoney.setText("" + money);
        setActual(money);
        hasHBFQ(money);
    }

    /**
     * 不可用
     */
    public void setForbid(boolean isForbid, float alpha) {
        // Records the flags that getPayType applies to every cell except y-coin, then replaces the
        // grid contents. In getView, true attaches the forwarding click listener and pay tag, and
        // false attaches a no-op listener.
        this.isForbid = isForbid;
        this.alpha = alpha;
        if (adapter == null) {
            adapter = new GridViewAdapter(getPayType(showYCoinPay, isForbid, alpha));
            focusGridView.setAdapter(adapter);
        } else {
            adapter.setPayTypes(getPayType(showYCoinPay, isForbid, alpha));
        }
    }



    public boolean isPaySelectModeLoaded() {

        // True once any rebuild has filled the grid; the adapter created in initView starts with
        // zero items.
        return adapter.getCount() > 0;
    }

    public void setPhonePayClickLsn(View.OnClickListener onClickListener) {
        // Stored on the adapter. Forwarding cells read it when clicked, so setting it after the
        // grid is bound still takes effect for them.
        adapter.setPhonePayClickLsn(onClickListener);
    }

    /**
     * 设置返回事件
     *
     * @param listener
     */
    public void setOnBackClickLsn(View.OnClickListener listener) {
        // Passes an empty title, so only the back action is configured.
        pllBack.setTitleAndAction("", listener);
    }

    /**
     * 设置实际支付
     *
     * @param money
     */
    public void setActual(String money) {
        if (!TextUtils.isEmpty(money)) {
            // Colors and shrinks only the last character to 0.68 size; for "6元" that is "元". Null
            // or empty input leaves the text and hasHBFQ untouched.
            SpannableString spannableString = new SpannableString(money);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.White));
            spannableString.setSpan(colorSpan, money.length() - 1, money.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);// 设置颜色
            spannableString.setSpan(new RelativeSizeSpan(0.68f), money.length() - 1, money.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tvActual.setText(spannableString);
            hasHBFQ(money);
        }
    }

    private void hasHBFQ(String money) {
        try {
            // Strips "元" before parsing; for example, "12.5元" becomes 12.5.
            final double m = Double.parseDouble(money.replace("元", ""));
            if (m < MONEY_CAN_FQ) {
                hasHBFQ = false;
            } else {
                hasHBFQ = true;
            }
        } catch (NumberFormatException e) {
            // An unparsable amount only logs, and hasHBFQ keeps its previous value.
            e.printStackTrace();
        }
    }

    /**
     * 设置优惠
     *
     * @param money
     */
    public void setDiscount(String money) {
        tvDiscount.setText(money);
    }

    /**
     * 隐藏y币支付按钮
     */
    public void hideYPayBtn() {
        // Rebuilds with the current isForbid and alpha so hiding the y-coin cell does not change
        // the other cells' state.
        showYCoinPay = false;
        if (adapter == null) {
            adapter = new GridViewAdapter(getPayType(showYCoinPay, isForbid, alpha));
            focusGridView.setAdapter(adapter);
        } else {
            adapter.setPayTypes(getPayType(showYCoinPay, isForbid, alpha));
        }
    }

    /**
     * 显示y币支付按钮
     */
    public void showYPayBtn() {
        // Showing the y-coin cell still depends on the login-hiding config in getPayType, so the
        // cell can stay absent.
        showYCoinPay = true;
        if (adapter == null) {
            adapter = new GridViewAdapter(getPayType(showYCoinPay, isForbid, alpha));
            focusGridView.setAdapter(adapter);
        } else {
            adapter.setPayTypes(getPayType(showYCoinPay, isForbid, alpha));
        }
    }

    /**
     * 隐藏优惠选择区
     * 展示Y币支付
     */
    public void hideDiscount() {
        // Switches to the y-coin layout by hiding the discount row and showing the discount-source
        // row. prlActual and line2 are left at their current visibility.
        tvMoney.setTextColor(0xFFE9CD22);
        prlDiscount.setVisibility(View.GONE);
        prlDiscountSourceLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示优惠选择区
     */
    public void showDiscount() {
        // Restores the discount, payable and divider rows that the y-coin layout uses differently.
        tvMoney.setTextColor(0xFFFFFFFF);
        prlDiscount.setVisibility(View.VISIBLE);
        prlActual.setVisibility(View.VISIBLE);
        line2.setVisibility(View.VISIBLE);
        prlDiscountSourceLayout.setVisibility(View.GONE);
    }


    /**
     * Builds cells in fixed order: y-coin, HB, JD, HB installment, Ali, Ali QR, WeChat, WeChat QR,
     * QQ, QQ QR and union pay, skipping any entry whose condition fails. The list ranges from 6
     * cells (all optional entries off) to 11.
     */
    private List<PayTypeConfig> getPayType(boolean showYCoinPay,boolean isForbid, float alpha) {
        List<PayTypeConfig> list = new ArrayList<>();

        if (showYCoinPay) {//如果可用就显示y币，不可用就不显示y币
            if (!DatConfigManager.getInstance().ishidePayWithoutLogin()) {
                PayTypeConfig pay = new PayTypeConfig();
                // The y-coin cell ignores the isForbid and alpha arguments and is always clickable
                // at full opacity.
                pay.isForbid = true;
                pay.alpha = 1f;
                pay.payType = PAY_TYPE_Y_COIN;
                pay.icon = R.drawable.icon_pay_y_coin;
                list.add(pay);
            }
        }

        PayTypeConfig pay = new PayTypeConfig();
        pay.isForbid = isForbid;
        pay.alpha = alpha;
        pay.payType = PAY_TYPE_HB;
        pay.icon = R.drawable.icon_pay_hb_tj;
        list.add(pay);
        // The same config flag that hides y-coin without login also hides the JD cell.
        if (!DatConfigManager.getInstance().ishidePayWithoutLogin()) {
            pay = new PayTypeConfig();
            pay.isForbid = isForbid;
            pay.alpha = alpha;
            pay.payType = PAY_TYPE_JD_QR;
            pay.icon = R.drawable.icon_jingdong_ch;
            list.add(pay);
        }
        // Reads the field, not an argument, so the installment cell reflects the last amount
        // parsed by setMoney or setActual.
        if(hasHBFQ) {
            pay = new PayTypeConfig();
            pay.isForbid = isForbid;
            pay.alpha = alpha;
            pay.payType = PAY_TYPE_HB_FQ;
            pay.icon = R.drawable.icon_pay_hb;
            list.add(pay);
        }

        pay = new PayTypeConfig();
        pay.isForbid = isForbid;
        pay.alpha = alpha;
        pay.payType = PAY_TYPE_ALI;
        pay.icon = R.drawable.icon_pay_ali;
        list.add(pay);
        pay = new PayTypeConfig();
        pay.isForbid = isForbid;
        pay.alpha = alpha;
        pay.payType = PAY_TYPE_ALI_QR;
        pay.icon = R.drawable.icon_pay_ali;
        list.add(pay);
        pay = new PayTypeConfig();
        pay.isForbid = isForbid;
        pay.alpha = alpha;
        pay.payType = PAY_TYPE_WECHAT;
        pay.icon = R.drawable.icon_pay_wechat;
        // The app-id cells for WeChat and QQ are added only when their app id is configured, while
        // their QR variants are always added.
        if (!TextUtils.isEmpty(DatConfigManager.getInstance().getWxAppId())) {
            list.add(pay);
        }
        pay = new PayTypeConfig();
        pay.isForbid = isForbid;
        pay.alpha = alpha;
        pay.payType = PAY_TYPE_WECHAT_QR;
        pay.icon = R.drawable.icon_pay_wechat;
        list.add(pay);
        pay = new PayTypeConfig();
        pay.isForbid = isForbid;
        pay.alpha = alpha;
        pay.payType = PAY_TYPE_QQ;
        pay.icon = R.drawable.icon_pay_qq;
        if (!TextUtils.isEmpty(DatConfigManager.getInstance().getQqAppId())) {
            list.add(pay);
        }
        pay = new PayTypeConfig();
        pay.isForbid = isForbid;
        pay.alpha = alpha;
        pay.payType = PAY_TYPE_QQ_QR;
        pay.icon = R.drawable.icon_pay_qq;
        list.add(pay);
        pay = new PayTypeConfig();
        pay.isForbid = isForbid;
        pay.alpha = alpha;
        pay.payType = PAY_TYPE_ZHAOSHANG;
        pay.icon = R.drawable.icon_yinlian;
        list.add(pay);
        return list;
    }

    /**
     * Backs the payment grid. Each cell's pll_click view carries the pay-type code as its tag, and
     * clicks on enabled cells go to one shared listener.
     */
    private class GridViewAdapter extends BaseAdapter {

        private List<PayTypeConfig> payTypes = new ArrayList<>();
        private View.OnClickListener onClickListener;

        public GridViewAdapter(List<PayTypeConfig> payTypes) {
            // Copies into its own list, so the later clear in setPayTypes never alters the list
            // passed in.
            this.payTypes.addAll(payTypes);
        }

        public void setPhonePayClickLsn(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        public void setPayTypes(List<PayTypeConfig> payTypes) {
            this.payTypes.clear();
            this.payTypes.addAll(payTypes);
            // Replaces the contents in place and then notifies the grid, so the same adapter
            // instance stays attached.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return null == payTypes ? 0 : payTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return payTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches child views only for new cells; a recycled cell reuses its
            // holder through the view tag.
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_pay_type, parent, false);
                holder = new ViewHolder();
                holder.pllClick = (PercentLinearLayout) convertView.findViewById(R.id.pll_click);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.tvPayName = (TextView) convertView.findViewById(R.id.tv_pay_name);
                holder.ivRecommend = (ImageView) convertView.findViewById(R.id.iv_recommend);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PayTypeConfig payTypeConfig = payTypes.get(position);
            holder.tvPayName.setText(payTypeConfig.payType);
            holder.ivIcon.setBackgroundResource(payTypeConfig.icon);
            // Applies the per-cell alpha, for example 0.2 when setForbid faded the grid.
            convertView.setAlpha(payTypeConfig.alpha);

            if (payTypeConfig.isForbid) {
                holder.pllClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the adapter field at click time, so a listener set after binding
                        // is still used; nothing happens while it is null.
                        if (GridViewAdapter.this.onClickListener != null)
                            GridViewAdapter.this.onClickListener.onClick(v);
                    }
                });

                if (payTypeConfig.payType.equals(PAY_TYPE_ALI)) {// 支付宝wap支付
                    holder.pllClick.setTag(PayType.aliphpay.getCode());
                } else if (payTypeConfig.payType.equals(PAY_TYPE_ALI_QR)) {// 支付宝pc扫码支付
                    holder.pllClick.setTag(PayType.alipay.getCode());
                    holder.pllClick.setTag(R.id.pay_type, PayType.alipay.getCode());
                } else if (payTypeConfig.payType.equals(PAY_TYPE_QQ)) {// qqwap 支付
                    holder.pllClick.setTag(PayType.qqphpay.getCode());
                } else if (payTypeConfig.payType.equals(PAY_TYPE_QQ_QR)) {// qq pc 扫码支付
                    holder.pllClick.setTag(PayType.qqpay.getCode());
                } else if (payTypeConfig.payType.equals(PAY_TYPE_WECHAT)) {// 微信wap支付
                    holder.pllClick.setTag(PayType.tenphpay.getCode());
                } else if (payTypeConfig.payType.equals(PAY_TYPE_WECHAT_QR)) {// 微信pc 扫码支付
                    holder.pllClick.setTag(PayType.tenpay.getCode());
                    holder.pllClick.setTag(R.id.pay_type, PayType.tenpay.getCode());
                } else if (payTypeConfig.payType.equals(PAY_TYPE_HB_FQ)) {// 花呗分期
                    holder.pllClick.setTag(PayType.hbfqpay.getCode());
                } else if (payTypeConfig.payType.equals(PAY_TYPE_HB)) {// 花呗
                    holder.pllClick.setTag(PayType.huabeipay.getCode());
                } else if (payTypeConfig.payType.equals(PAY_TYPE_JD_QR)) {// 京东支付
                    holder.pllClick.setTag(PayType.jd2dcodepay.getCode());
                }else if (payTypeConfig.payType.equals(PAY_TYPE_ZHAOSHANG)) {// 银联支付
                    holder.pllClick.setTag(PayType.yinlian.getCode());
                }
            } else {
                // Faded cells get an empty listener, which replaces whatever listener a recycled
                // view held.
                holder.pllClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

            }


            // The y-coin label matches none of the branches above, so its ypay tag is set here.
            if (payTypeConfig.payType.equals(PAY_TYPE_Y_COIN)) {// y币支付
                holder.pllClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (GridViewAdapter.this.onClickListener != null)
                            GridViewAdapter.this.onClickListener.onClick(v);
                    }
                });

                holder.pllClick.setTag(PayType.ypay.getCode());
            }

            if (payTypeConfig.payType.equals(PAY_TYPE_Y_COIN)) {
                // Runs last, so it replaces the forwarding listener set above with the adapter's
                // listener as captured at bind time; if it was null then, the cell ends with no
                // click listener.
                holder.pllClick.setOnClickListener(onClickListener);
            }


            return convertView;
        }

        private class ViewHolder {
            public PercentLinearLayout pllClick;
            public ImageView ivIcon;
            public TextView tvPayName;
            public ImageView ivRecommend;
        }
    }

    /**
     * Describes one grid cell. getView uses isForbid to decide between forwarding clicks and
     * ignoring them, and uses alpha for the cell's opacity.
     */
    private class PayTypeConfig {
        public boolean isForbid = true;
        public float alpha = 1f;
        public String payType;
        public int icon;
    }

}

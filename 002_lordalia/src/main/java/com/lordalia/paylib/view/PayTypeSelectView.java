/*
 * Shows a payment-method picker: a product name, an amount, discount rows and a focusable grid of
 * payment options, with the grid filled from a list of option configs that getPayType builds. That
 * list depends on three pieces of state kept in fields: whether the Y-coin entry is shown, whether
 * the last parsed amount reaches MONEY_CAN_FQ (which adds the installment entry), and the
 * isForbid/alpha pair copied onto the other entries. Only setForbid, showYPayBtn and hideYPayBtn
 * rebuild the list, so the amount should be set first. Each enabled cell is tagged with a PayType
 * code and passes its clicks to the listener from setPhonePayClickLsn.
 */
package com.lordalia.paylib.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalia.paylib.PayType;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.widgets.FocusGridView;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that holds the inflated picker layout and keeps the grid adapter and the option
 * state between rebuilds.
 */
public class PayTypeSelectView extends FrameLayout {

    /**
     * These labels are shown as the cell text, and getView compares them against each entry's
     * label to pick the PayType code for the cell's tag, so changing one changes both the display
     * and the lookup.
     */
    public static final String PAY_TYPE_WECHAT = "微信";
    public static final String PAY_TYPE_WECHAT_QR = "微信二维码";
    public static final String PAY_TYPE_ALI = "支付宝";
    public static final String PAY_TYPE_ALI_QR = "支付宝二维码";
    public static final String PAY_TYPE_JD_QR = "京东白条支付";
    public static final String PAY_TYPE_Y_COIN = "y币";
    public static final String PAY_TYPE_QQ = "QQ";
    public static final String PAY_TYPE_QQ_QR = "QQ二维码";
    public static final String PAY_TYPE_HB = "花呗";
    public static final String PAY_TYPE_HB_FQ = "花呗分期";
    public static final String PAY_TYPE_ZHAOSHANG = "银联支付";
    /**
     * Top bar whose action is set by setOnBackClickLsn.
     */
    private ScoreTopBarLayout pllBack;

    private GridViewAdapter adapter;
    private FocusGridView focusGridView;
    private TextView tvDiscount;
    private TextView tvDiscountSource;
    private TextView tvActual;
    private TextView tvMoney;
    private PercentRelativeLayout prlActual;
    private PercentRelativeLayout prlDiscount;
    private PercentRelativeLayout prlDiscountSourceLayout;
    private View line2;
    private TextView productName;
    /**
     * Written only by hasHBFQ(String); it stays false until an amount parses, so the installment
     * entry is left out until then.
     */
    private boolean hasHBFQ;
    /**
     * Stored by setForbid so a later Y-coin toggle rebuilds with the same values; before setForbid
     * runs they hold their defaults, 0 and false, and getPayType copies them onto every non-Y-coin
     * entry.
     */
    private float alpha;
    private boolean isForbid;
    /**
     * Lower bound for installments: "0.5元" parses to 0.5, which is below 1, so the installment
     * entry is dropped; "1元" parses to 1.0 and keeps it.
     */
    public static final double MONEY_CAN_FQ = 1;

    public PayTypeSelectView(Context context) {
        super(context);
        init(context);
    }

    public PayTypeSelectView(Context context,
                             @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PayTypeSelectView(Context context,
                             @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with attachToRoot true makes the returned view this layout itself. The adapter
        // starts with an empty list, so the grid shows nothing and isPaySelectModeLoaded returns
        // false until a rebuild.
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_pay_type_select, this, true);
        focusGridView = (FocusGridView) inflate.findViewById(R.id.fgv_pay_type);
        adapter = new GridViewAdapter(new ArrayList<PayTypeConfig>());
        focusGridView.setAdapter(adapter);
        productName = (TextView) inflate.findViewById(R.id.tv_product_name);
        line2 = inflate.findViewById(R.id.line2);
        tvMoney = (TextView) inflate.findViewById(R.id.tv_money);
        tvActual = (TextView) inflate.findViewById(R.id.tv_actual);
        tvDiscount = (TextView) inflate.findViewById(R.id.tv_discount);
        tvDiscountSource = (TextView) inflate.findViewById(R.id.tv_discount_source);
        prlActual = (PercentRelativeLayout) inflate.findViewById(R.id.prl_actual);
        prlDiscount = (PercentRelativeLayout) inflate.findViewById(R.id.prl_discount);
        pllBack = (ScoreTopBarLayout) inflate.findViewById(R.id.pay_top);
        prlDiscountSourceLayout = (PercentRelativeLayout) inflate.findViewById(R.id.prl_discount_source_layout);
    }

    /**
     * The whole discount row acts as the click target.
     */
    public void setDiscountSelectLsn(OnClickListener lsn) {
        prlDiscount.setOnClickListener(lsn);
    }

    public void setProductName(String productName) {
        // String concatenation turns a null argument into the text "null" instead of throwing.
        this.productName.setText(productName + "");
    }

    /**
     * The raw amount goes into tvMoney, and setActual styles the same string into tvActual. The
     * installment flag is updated here but only reaches the grid on the next rebuild.
     */
    public void setMoney(String money) {
        this.tvMoney.setText(money + "");
        setActual(money);
        hasHBFQ(money);
    }

    /**
     * adapter is assigned in init, so in practice the else branch runs and refreshes the existing
     * adapter in place.
     */
    public void setForbid(boolean isForbid, float alpha) {
        this.isForbid = isForbid;
        this.alpha = alpha;
        if (adapter == null) {
            adapter = new GridViewAdapter(getPayType(showYCoinPay, isForbid, alpha));
            focusGridView.setAdapter(adapter);
        } else {
            adapter.setPayTypes(getPayType(showYCoinPay, isForbid, alpha));
        }
    }

    /**
     * Any rebuild adds between 9 and 11 entries (nine fixed ones plus the optional Y-coin and
     * installment entries), so this is true after the first rebuild.
     */
    public boolean isPaySelectModeLoaded() {
        return adapter.getCount() > 0;
    }

    /**
     * The listener receives the clicked pll_click view, whose tag holds the PayType code for that
     * option.
     */
    public void setPhonePayClickLsn(OnClickListener lsn) {
        adapter.setPhonePayClickLsn(lsn);
    }

    public void setOnBackClickLsn(OnClickListener lsn) {
        // The bar is given an empty title; only the action listener matters here.
        pllBack.setTitleAndAction("", lsn);
    }

    /**
     * Null or empty input is skipped entirely, leaving both the text and the installment flag as
     * they were. Otherwise the last character is styled: for "30元" the "元" is drawn white at 0.68
     * of the text size, and for a one-character string the span covers the whole string.
     */
    public void setActual(String actual) {
        if (!TextUtils.isEmpty(actual)) {
            SpannableString builder = new SpannableString(actual);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.White));
            builder.setSpan(colorSpan, actual.length() - 1, actual.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            float proportion = 0.68f;
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(proportion);
            builder.setSpan(sizeSpan, actual.length() - 1, actual.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvActual.setText(builder);
            hasHBFQ(actual);
        }
    }

    /**
     * Strips every "元", parses the rest and compares it with MONEY_CAN_FQ: "30元" gives 30.0, so
     * the flag becomes true. Text that doesn't parse, such as "abc", prints the exception and
     * leaves the flag unchanged.
     */
    private void hasHBFQ(String actual) {
        try {
            if (Double.parseDouble(String.valueOf(actual).replace("元","")) < MONEY_CAN_FQ) {
                hasHBFQ = false;
            } else {
                hasHBFQ = true;
            }
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
        }
    }

    public void setDiscount(String discount) {
        tvDiscount.setText(discount);
    }

    /**
     * Defaults to false, so the Y-coin entry is absent until showYPayBtn is called.
     */
    private boolean showYCoinPay;

    /**
     * Rebuilds without the Y-coin entry, reusing the isForbid and alpha that setForbid stored.
     */
    public void hideYPayBtn() {
        showYCoinPay = false;
        if (adapter == null) {
            adapter = new GridViewAdapter(getPayType(showYCoinPay, isForbid, alpha));
            focusGridView.setAdapter(adapter);
        } else {
            adapter.setPayTypes(getPayType(showYCoinPay, isForbid, alpha));
        }
    }

    /**
     * Rebuilds with the Y-coin entry placed first in the grid.
     */
    public void showYPayBtn() {
        showYCoinPay = true;
        if (adapter == null) {
            adapter = new GridViewAdapter(getPayType(showYCoinPay, isForbid, alpha));
            focusGridView.setAdapter(adapter);
        } else {
            adapter.setPayTypes(getPayType(showYCoinPay, isForbid, alpha));
        }
    }

    //优惠界面隐藏
    public void hideDiscount() {
        // The amount turns gold and the discount source row replaces the discount row; prlActual
        // and line2 keep whatever visibility they already had.
        tvMoney.setTextColor(0xFFE9CD22);
        prlDiscount.setVisibility(GONE);
        prlDiscountSourceLayout.setVisibility(VISIBLE);
    }

    //优惠折扣界面显示
    public void showDiscount() {
        // The amount turns white and the discount, actual-price and divider rows are shown, while
        // the source row is hidden.
        tvMoney.setTextColor(0xFFFFFFFF);
        prlDiscount.setVisibility(VISIBLE);
        prlActual.setVisibility(VISIBLE);
        line2.setVisibility(VISIBLE);
        prlDiscountSourceLayout.setVisibility(GONE);
    }

    /**
     * The order of additions sets the grid order: PAY_TYPE_Y_COIN when requested, then
     * PAY_TYPE_HB, PAY_TYPE_JD_QR, PAY_TYPE_HB_FQ when hasHBFQ is set, then ALI, ALI_QR, WECHAT,
     * WECHAT_QR, QQ, QQ_QR and ZHAOSHANG. Each call returns a new list.
     */
    private List<PayTypeConfig> getPayType(boolean showYCoinPay, boolean isForbid, float alpha) {
        List<PayTypeConfig> payTypes = new ArrayList<>();
        if (showYCoinPay) {
            PayTypeConfig config = new PayTypeConfig();
            // The Y-coin entry ignores the arguments and is always enabled and fully opaque.
            config.isForbid = true;
            config.alpha = 1;
            config.payType = PAY_TYPE_Y_COIN;
            config.icon = R.drawable.icon_pay_y_coin;
            payTypes.add(config);
        }
        PayTypeConfig hbTj = new PayTypeConfig();
        hbTj.isForbid = isForbid;
        hbTj.alpha = alpha;
        hbTj.payType = PAY_TYPE_HB;
        hbTj.icon = R.drawable.icon_pay_hb_tj;
        payTypes.add(hbTj);
        PayTypeConfig jdTing = new PayTypeConfig();
        jdTing.isForbid = isForbid;
        jdTing.alpha = alpha;
        jdTing.payType = PAY_TYPE_JD_QR;
        jdTing.icon = R.drawable.icon_jingdong_ch;
        payTypes.add(jdTing);
        // Reads the field as it is at rebuild time, so a setMoney call made after the last rebuild
        // has no effect on the grid yet.
        if (hasHBFQ) {
            PayTypeConfig hb = new PayTypeConfig();
            hb.isForbid = isForbid;
            hb.alpha = alpha;
            hb.payType = PAY_TYPE_HB_FQ;
            hb.icon = R.drawable.icon_pay_hb;
            payTypes.add(hb);
        }
        PayTypeConfig ali = new PayTypeConfig();
        ali.isForbid = isForbid;
        ali.alpha = alpha;
        ali.payType = PAY_TYPE_ALI;
        ali.icon = R.drawable.icon_pay_ali;
        payTypes.add(ali);
        PayTypeConfig aliQR = new PayTypeConfig();
        aliQR.isForbid = isForbid;
        aliQR.alpha = alpha;
        aliQR.payType = PAY_TYPE_ALI_QR;
        aliQR.icon = R.drawable.icon_pay_ali;
        payTypes.add(aliQR);
        PayTypeConfig wechat = new PayTypeConfig();
        wechat.isForbid = isForbid;
        wechat.alpha = alpha;
        wechat.payType = PAY_TYPE_WECHAT;
        wechat.icon = R.drawable.icon_pay_wechat;
        payTypes.add(wechat);
        PayTypeConfig wechatQR = new PayTypeConfig();
        wechatQR.isForbid = isForbid;
        wechatQR.alpha = alpha;
        wechatQR.payType = PAY_TYPE_WECHAT_QR;
        wechatQR.icon = R.drawable.icon_pay_wechat;
        payTypes.add(wechatQR);
        PayTypeConfig qq = new PayTypeConfig();
        qq.isForbid = isForbid;
        qq.alpha = alpha;
        qq.payType = PAY_TYPE_QQ;
        qq.icon = R.drawable.icon_pay_qq;
        payTypes.add(qq);
        PayTypeConfig qqQR = new PayTypeConfig();
        qqQR.isForbid = isForbid;
        qqQR.alpha = alpha;
        qqQR.payType = PAY_TYPE_QQ_QR;
        qqQR.icon = R.drawable.icon_pay_qq;
        payTypes.add(qqQR);
        PayTypeConfig zhaoshang = new PayTypeConfig();
        zhaoshang.isForbid = isForbid;
        zhaoshang.alpha = alpha;
        zhaoshang.payType = PAY_TYPE_ZHAOSHANG;
        zhaoshang.icon = R.drawable.icon_yinlian;
        payTypes.add(zhaoshang);
        return payTypes;
    }

    /**
     * isForbid set to true means the cell is enabled: getView attaches a forwarding listener and a
     * PayType tag. When it is false, clicks are swallowed.
     */
    private class PayTypeConfig {
        public String payType;
        public int icon;
        public boolean isForbid = true;
        public float alpha = 1;
    }

    /**
     * Holds its own copy of the entries, so later changes to a list passed in do not reach the
     * grid.
     */
    private class GridViewAdapter extends BaseAdapter {
        private List<PayTypeConfig> payTypes = new ArrayList<>();
        private View.OnClickListener onClickListener;

        public GridViewAdapter(List<PayTypeConfig> payTypes) {
            this.payTypes.addAll(payTypes);
        }

        public void setPhonePayClickLsn(OnClickListener lsn) {
            this.onClickListener = lsn;
        }

        /**
         * Clears and refills the same list, then calls notifyDataSetChanged so the grid rebinds
         * its visible cells.
         */
        public void setPayTypes(List<PayTypeConfig> payTypes) {
            this.payTypes.clear();
            this.payTypes.addAll(payTypes);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return payTypes == null ? 0 : payTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return payTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since entries have no identity of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled cells keep their ViewHolder in the view tag, so listeners and tags must be
            // set again on every bind.
            if (convertView == null) {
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
            final PayTypeConfig payTypeConfig = payTypes.get(position);
            holder.tvPayName.setText(payTypeConfig.payType);
            holder.ivIcon.setBackgroundResource(payTypeConfig.icon);
            // Alpha is applied to the whole cell, so an entry built with alpha 0 is drawn fully
            // transparent.
            convertView.setAlpha(payTypeConfig.alpha);
            if (payTypeConfig.isForbid) {
                // The wrapper reads onClickListener when the click happens, so a listener set
                // after binding still applies.
                holder.pllClick.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onClick(v);
                        }
                    }
                });
                // Maps each label to its PayType code in the view's plain tag. The two QR entries
                // also store their code under R.id.pay_type, which the other entries never set.
                if (payTypeConfig.payType.equals(PAY_TYPE_ALI)) {
                    holder.pllClick.setTag(PayType.aliphpay.getCode());
                } else if (payTypeConfig.payType.equals(PAY_TYPE_ALI_QR)) {
                    holder.pllClick.setTag(PayType.alipay.getCode());
                    holder.pllClick.setTag(R.id.pay_type, PayType.alipay.getCode());
                } else if (payTypeConfig.payType.equals(PAY_TYPE_QQ)) {
                    holder.pllClick.setTag(PayType.qqphpay.getCode());
                } else if (payTypeConfig.payType.equals(PAY_TYPE_QQ_QR)) {
                    holder.pllClick.setTag(PayType.qqpay.getCode());
                } else if (payTypeConfig.payType.equals(PAY_TYPE_WECHAT)) {
                    holder.pllClick.setTag(PayType.tenphpay.getCode());
                } else if (payTypeConfig.payType.equals(PAY_TYPE_WECHAT_QR)) {
                    holder.pllClick.setTag(PayType.tenpay.getCode());
                    holder.pllClick.setTag(R.id.pay_type, PayType.tenpay.getCode());
                } else if (payTypeConfig.payType.equals(PAY_TYPE_HB_FQ)) {
                    holder.pllClick.setTag(PayType.hbfqpay.getCode());
                } else if (payTypeConfig.payType.equals(PAY_TYPE_HB)) {
                    holder.pllClick.setTag(PayType.huabeipay.getCode());
                } else if (payTypeConfig.payType.equals(PAY_TYPE_JD_QR)) {
                    holder.pllClick.setTag(PayType.jd2dcodepay.getCode());
                } else if (payTypeConfig.payType.equals(PAY_TYPE_ZHAOSHANG)) {
                    holder.pllClick.setTag(PayType.yinlian.getCode());
                }
            } else {
                // A no-op listener, so clicks on a disabled cell are taken by the cell and do
                // nothing.
                holder.pllClick.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            // Applies whatever isForbid says, so the Y-coin cell always gets the ypay tag and a
            // click handler.
            if (payTypeConfig.payType.equals(PAY_TYPE_Y_COIN)) {
                holder.pllClick.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onClick(v);
                        }
                    }
                });
                holder.pllClick.setTag(PayType.ypay.getCode());
            }
            // This replaces the wrapper set just above with the listener held at bind time, so a
            // listener set later reaches the Y-coin cell only after that cell is bound again.
            if (payTypeConfig.payType.equals(PAY_TYPE_Y_COIN)) {
                holder.pllClick.setOnClickListener(onClickListener);
            }
            return convertView;
        }

        /**
         * Caches the cell's child views so they are looked up once per inflated cell rather than
         * on each bind.
         */
        private class ViewHolder {
            public PercentLinearLayout pllClick;
            public ImageView ivIcon;
            public TextView tvPayName;
            public ImageView ivRecommend;
        }
    }
}

/*
 * Runs the order confirmation step before payment. When the dialog is shown it fills in the
 * product, user name and total fee, then requests discount data from the server. The response
 * picks the best coupon or rebate as the current discount item and updates the amount to pay.
 * Tapping the discount row opens DiscountListDialog, which reports the user's choice back through
 * onDiscountChoosed. Committing copies the chosen item's amounts into the shared StvPayInfo and
 * passes it to Launcher.stvPay. The title bar action and the back key both cancel through
 * cancelPay instead.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordalia.paylib.StvPayInfo;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.DiscountInfos;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.utils.StateListDrawableConfig;
import com.lordalia.stvgamesdk.plugin.utils.Util;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

/**
 * 描述：支付前，选定的对话框
 */

public class DiscountChooseDialog extends BaseDialog implements DiscountListDialog.DiscountItemChoosedListener {

    /**
     * An eight-digit Color.parseColor string, read as #AARRGGBB, so it is semi-transparent. It is
     * the fill of the description box and also the fill and normal border colour of the discount
     * row selector.
     */
    private static final String BG_COLOR = "#4c484857";

    private PercentRelativeLayout rl_desc;
    private TextView tv_user_name;
    private TextView tv_product_name;
    private TextView tv_company_name;
    private TextView tv_to_pay;

    private TextView tv_discount;
    private RelativeLayout rl_discount;

    private Button bt_commit_order;

    private PercentRelativeLayout submit_box;
    private ScoreTopBarLayout top_layout;
    private static final String TAG = "DiscountChooseDialog";
    /**
     * Stays null until getDiscountInfo gets a response. While it is null the discount row ignores
     * taps.
     */
    private DiscountInfos discountInfo;
    /**
     * Holds one of the four discount bean types, or null for no discount. initData and
     * onDiscountChoosed write it, and the commit button reads it.
     */
    private Object currentDiscountItem;
    /**
     * Received in the constructor and changed in place on commit, so the object Launcher.stvPay
     * receives is the caller's own instance.
     */
    private StvPayInfo stvPayInfo;

    public DiscountChooseDialog(@NonNull Context context, StvPayInfo stvPayInfo) {
        super(context);
        this.stvPayInfo = stvPayInfo;
    }

    @Override
    public int getLayout() {
        // The layout is chosen from the orientation at the moment the dialog builds its view.
        // Rotating later does not switch it.
        return DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT ? R.layout.layout_discount_choose_dialog_portrait :
                R.layout.layout_discount_choose_dialog;
    }

    @Override
    public void initView(View rooView) {
        rl_desc = (PercentRelativeLayout) rooView.findViewById(R.id.rl_desc);
        submit_box = (PercentRelativeLayout) rooView.findViewById(R.id.submit_box);
        // The corner radius of 8 goes through DisplayHelper.getSizeByMinWidth, so the rounding
        // scales with the screen instead of being a fixed pixel count.
        int raddi = DisplayHelper.getInstance(mContext).getSizeByMinWidth(8);
        GradientDrawable drawableDesc = SelectorUtil.getDrawable(raddi, Color.parseColor(BG_COLOR));
        rl_desc.setBackgroundDrawable(drawableDesc);

        tv_product_name = ((TextView) rooView.findViewById(R.id.tv_product_name));
        tv_company_name = ((TextView) rooView.findViewById(R.id.tv_company_name));
        tv_user_name = ((TextView) rooView.findViewById(R.id.tv_user_name));
        tv_to_pay = ((TextView) rooView.findViewById(R.id.tv_to_pay));
        tv_discount = ((TextView) rooView.findViewById(R.id.tv_discount));
        bt_commit_order = ((Button) rooView.findViewById(R.id.bt_commit_order));
        bt_commit_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each branch copies the same set of fields from its bean. Rebate beans set the
                // rebate flag true and take their main id from the discount id. Coupon beans set
                // it false and take their main id from the coupon code. If the object is of any
                // other type, none of these fields are set.
                if (currentDiscountItem != null) {   //存在优惠
                    // There are two rebate types and two coupon types. The Optimum ones come from
                    // the server's best pick in initData. The X ones come from the list selection
                    // in onDiscountChoosed.
                    if (currentDiscountItem instanceof DiscountInfos.OptimumBean.RebateBean) {
                        DiscountInfos.OptimumBean.RebateBean rebate = (DiscountInfos.OptimumBean.RebateBean) currentDiscountItem;
                        stvPayInfo.setMainType(rebate.getMark());
                        stvPayInfo.setMainId(rebate.getDiscountId());
                        stvPayInfo.setCashFee(rebate.getActualAmount());
                        stvPayInfo.setDiscountFee(rebate.getDiscountAmount());
                        stvPayInfo.setRebate(true);
                        stvPayInfo.setrCoinFlag(rebate.getrCoinFlag());
                        stvPayInfo.setyCoinFlag(rebate.getyCoinFlag());
                    } else if (currentDiscountItem instanceof DiscountInfos.OptimumBean.UsableCouponBean) {
                        DiscountInfos.OptimumBean.UsableCouponBean usableCoupon = (DiscountInfos.OptimumBean.UsableCouponBean) currentDiscountItem;
                        stvPayInfo.setMainType(usableCoupon.getMark());
                        stvPayInfo.setMainId(usableCoupon.getCouponCode());
                        stvPayInfo.setCashFee(usableCoupon.getActualAmount());
                        stvPayInfo.setDiscountFee(usableCoupon.getCouponAmount());
                        stvPayInfo.setRebate(false);
                        stvPayInfo.setrCoinFlag(usableCoupon.getrCoinFlag());
                        stvPayInfo.setyCoinFlag(usableCoupon.getyCoinFlag());
                    } else if (currentDiscountItem instanceof DiscountInfos.RebateBeanX) {
                        DiscountInfos.RebateBeanX rebate = (DiscountInfos.RebateBeanX) currentDiscountItem;
                        stvPayInfo.setMainType(rebate.getMark());
                        stvPayInfo.setMainId(rebate.getDiscountId());
                        stvPayInfo.setCashFee(rebate.getActualAmount());
                        stvPayInfo.setDiscountFee(rebate.getDiscountAmount());
                        stvPayInfo.setRebate(true);
                        stvPayInfo.setrCoinFlag(rebate.getrCoinFlag());
                        stvPayInfo.setyCoinFlag(rebate.getyCoinFlag());
                    } else if (currentDiscountItem instanceof DiscountInfos.UsableCouponBeanX) {//普通代金券
                        DiscountInfos.UsableCouponBeanX usableCoupon = (DiscountInfos.UsableCouponBeanX) currentDiscountItem;
                        stvPayInfo.setMainType(usableCoupon.getMark());
                        stvPayInfo.setMainId(usableCoupon.getCouponCode());
                        stvPayInfo.setCashFee(usableCoupon.getActualAmount());
                        stvPayInfo.setDiscountFee(usableCoupon.getCouponAmount());
                        stvPayInfo.setRebate(false);
                        stvPayInfo.setrCoinFlag(usableCoupon.getrCoinFlag());
                        stvPayInfo.setyCoinFlag(usableCoupon.getyCoinFlag());
                    }
                    // The coupon pay type is set to "C" whether or not a discount exists.
                    stvPayInfo.setCouponPayType("C");
                } else { // 不存在优惠
                    // With no discount, the main type and id are cleared and the discount fee is
                    // zeroed. The cash fee then equals the full total, so a choice made earlier
                    // cannot carry over into this order.
                    stvPayInfo.setMainType("");
                    stvPayInfo.setMainId("");
                    stvPayInfo.setCashFee(stvPayInfo.getTotalFee());
                    stvPayInfo.setDiscountFee(0.0D);
                    stvPayInfo.setCouponPayType("C");
                }
                LOG.i(TAG, "print pay info =" + stvPayInfo.toString());
                // The payment is handed to Launcher before the dialog closes. This path dismisses
                // directly, so no cancel callback is sent.
                Launcher.getInstance().stvPay(stvPayInfo);
                dismiss();
            }
        });
        rl_discount = (RelativeLayout) rooView.findViewById(R.id.rl_discount);
        rl_discount.setBackgroundDrawable(getCouponSelector());
        rl_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Returns when there is no discount data, or when both lists are null or empty.
                // For example, an empty rebate list with a null coupon list returns here, so the
                // list dialog never opens with nothing to show.
                if (discountInfo == null || (discountInfo.getRebate() == null
                        && discountInfo.getUsableCoupon() == null)
                        || ((discountInfo.getUsableCoupon() == null || discountInfo.getUsableCoupon().size() == 0)
                        && (discountInfo.getRebate() == null || discountInfo.getRebate().size() == 0))) {
                    return;
                }
                // This dialog registers itself as the listener, so the user's pick comes back to
                // onDiscountChoosed. That is also why discountInfo is known to be non-null there.
                DiscountListDialog discountListDialog = new DiscountListDialog(mContext, discountInfo.getRebate(),
                        discountInfo.getUsableCoupon(),
                        discountInfo.getUdTotalNumber(), stvPayInfo.getTotalFee());
                discountListDialog.setDiscountItemChoosedListener(DiscountChooseDialog.this);
                discountListDialog.show();
            }
        });
        top_layout = (ScoreTopBarLayout) rooView.findViewById(R.id.top_layout);
        top_layout.setTitleAndAction("确认订单", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPay();
                //取消充值回调
            }
        });
        // On devices DensityUtil does not count as phones, the commit button takes focus, so key
        // navigation starts on it.
        if (!DensityUtil.isPhone(mContext)) {
            bt_commit_order.setFocusable(true);
            bt_commit_order.setFocusableInTouchMode(true);
            bt_commit_order.requestFocus();
        }
        // The views are filled on every show, and a new discount request is made each time.
        // tv_to_pay first shows the raw total fee, then initData overwrites it when the response
        // arrives.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                tv_product_name.setText(stvPayInfo.getDetail());
                tv_company_name.setText("示例公司");
                UCUserInfo ucUserInfo = UCUserInfo.getUcUserInfo(mContext);
                if (ucUserInfo != null) {
                    tv_user_name.setText(ucUserInfo.getNickName());
                }
                tv_to_pay.setText(Util.formatMoney(stvPayInfo.getTotalFee()) + "元");
                getDiscountInfo();
            }
        });
    }

    @Override
    public int getBackGroundColor() {
        // An all-zero ARGB value, meaning a fully transparent window background.
        return Color.parseColor("#00000000");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on ACTION_DOWN of the back key, so one press cancels once. The event is still
        // passed on to super afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                cancelPay();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared by the top bar action and the back key, so both report the same -2 cancel result to
     * the game (StvPay has no listener for this order yet: it is set when StvPay.pay starts).
     */
    private void cancelPay() {
        //取消充值回调
        Launcher.getInstance().payCallBack(0, -2, "订单有误，取消支付");
        dismiss();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * The border stays the same colour as the fill when idle. It turns the yellow tint, 3 units
     * wide, when the row is focused or pressed, which shows the selection during key navigation.
     */
    public StateListDrawable getCouponSelector() {
        StateListDrawableConfig drawableConfig = new StateListDrawableConfig.Builder(mContext)
                .bg(Color.parseColor(BG_COLOR))  //选择器的背景色
                .borderWidth(3)
                .borderNormalColor(Color.parseColor(BG_COLOR))
                .borderFocusedColor(Color.parseColor("#80FFE600"))
                .borderPressedColor(Color.parseColor("#80FFE600"))
                .build();
        return drawableConfig.getStateListDrawable();
    }

    private void getDiscountInfo() {
        // The app id is passed twice and the total fee is sent as a string. The last three string
        // literals are sent exactly as written.
        Api.getDiscountInfo(mContext, Launcher.mChannel, String.valueOf(Launcher.mAppId), String.valueOf(Launcher.mAppId), String.valueOf(stvPayInfo.getTotalFee()), "1", "1", "10", new JsonCallback<DiscountInfos>() {
            @Override
            public void onError(Exception exception) {
                // A failure is only logged. discountInfo stays null, so the discount row stays
                // inactive and commit pays the full total.
                LOG.i("JsonCallback", "getDiscountInfo 失败:" + exception.getMessage());
            }

            @Override
            public void onResponse(DiscountInfos result) {
                LOG.e(TAG, " onResponse response = " + result.toString());
                // The result is stored before initData runs, so the row click handler and
                // onDiscountChoosed can read it later.
                discountInfo = result;
                initData(result);
            }

        });
    }

    private void initData(DiscountInfos discountInfo) {
        if (discountInfo != null) {
            // A flag of "N" means no discount applies. The default total is shown and
            // currentDiscountItem is left untouched, so commit takes the no-discount branch unless
            // a choice was made earlier.
            if (discountInfo.getDiscountFlag().equalsIgnoreCase("N")) { //默认优惠
                tv_to_pay.setText(Util.formatIntMoney(discountInfo.getDefaultDiscount().getTotalAmount())
                        + "元");

                tv_discount.setText("无可用优惠");
            } else {
                // "C" selects the optimum coupon and "Y" selects the optimum rebate. Any other
                // type leaves the views and currentDiscountItem unchanged.
                String discountType = discountInfo.getOptimum().getDiscountType();
                if (discountType.equalsIgnoreCase("C")) {
                    currentDiscountItem = discountInfo.getOptimum().getUsableCoupon();
                    tv_to_pay.setText(Util.formatIntMoney(discountInfo.getOptimum().getUsableCoupon().getActualAmount())
                            + "元");
                    tv_discount.setText(
                            Util.formatIntMoney(discountInfo.getOptimum().getUsableCoupon().getCouponAmount()) +
                                    "元代金券 >");
                } else if (discountType.equalsIgnoreCase("Y")) {
                    currentDiscountItem = discountInfo.getOptimum().getRebate();
                    tv_to_pay.setText(Util.formatIntMoney(discountInfo.getOptimum().getRebate().getActualAmount())
                            + "元");
                    // The rate is scaled to tenths with two decimals. For example, 0.85 becomes
                    // 850 after rounding and then 8.5, and 0.875 becomes 8.75.
                    tv_discount.setText(Math.round(discountInfo.getOptimum().getRebate().getDiscountRate() * 1000) / 100.0 + "折 >");
                }
            }
        }
    }

    @Override
    public void onDiscountChoosed(Object object) {
        // A null choice means "use no discount". It resets the amount to the default total from
        // discountInfo, which is known to be set because the list dialog only opens after it
        // arrives.
        if (object == null) {
            currentDiscountItem = object;
            tv_to_pay.setText(Util.formatIntMoney(discountInfo.getDefaultDiscount().getTotalAmount()) + "元");
            tv_discount.setText("不使用优惠 >");
        } else if (object instanceof DiscountInfos.RebateBeanX) {
            DiscountInfos.RebateBeanX rebateBeanX = (DiscountInfos.RebateBeanX) object;
            tv_to_pay.setText(Util.formatIntMoney(rebateBeanX.getActualAmount()) + "元");
            tv_discount.setText(Math.round(rebateBeanX.getDiscountRate() * 1000) / 100.0 + "折 >");
            currentDiscountItem = rebateBeanX;
        } else if (object instanceof DiscountInfos.UsableCouponBeanX) {
            DiscountInfos.UsableCouponBeanX usableCouponBeanX = (DiscountInfos.UsableCouponBeanX) object;
            tv_to_pay.setText(Util.formatIntMoney(usableCouponBeanX.getActualAmount()) + "元");
            tv_discount.setText(
                    Util.formatIntMoney(usableCouponBeanX.getCouponAmount()) + "元代金券 >");
            currentDiscountItem = usableCouponBeanX;
        }
    }
}

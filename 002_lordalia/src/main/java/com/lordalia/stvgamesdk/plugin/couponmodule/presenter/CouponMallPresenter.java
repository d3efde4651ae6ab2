/*
 * Drives the coupon mall dialog: it loads paged coupon lists from the server for two tabs (a
 * coupon center to buy from and the user's own coupons), places orders or free claims for a
 * coupon, and polls an order's payment status until it reports paid. Server results go to the view
 * through CouponMallContract.View callbacks. The two inner adapters bind rows and turn row clicks
 * back into order or freePay calls. Page counters, an in-flight order flag and the single pending
 * poll runnable are shared across these async callbacks. All of them run on the main looper
 * through mHandler or the view.
 */
package com.lordalia.stvgamesdk.plugin.couponmodule.presenter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalia.paylib.StvPayInfo;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.base.BaseMvpDialog;
import com.lordalia.stvgamesdk.plugin.base.BasePresenter;
import com.lordalia.stvgamesdk.plugin.bean.CheckOrderStatus;
import com.lordalia.stvgamesdk.plugin.bean.CouponBean;
import com.lordalia.stvgamesdk.plugin.bean.CouponMallTip;
import com.lordalia.stvgamesdk.plugin.bean.MineCoupon;
import com.lordalia.stvgamesdk.plugin.bean.OrderInfo;
import com.lordalia.stvgamesdk.plugin.bean.ReceiveStatus;
import com.lordalia.stvgamesdk.plugin.constant.Constant;
import com.lordalia.stvgamesdk.plugin.couponmodule.contract.CouponMallContract;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DateUtil;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.paylib.utils.NetworkUtils;
import com.lordalia.stvgamesdk.plugin.utils.SpanUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.Util;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.windows.ToastDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CouponMallPresenter extends BasePresenter<CouponMallContract.View> implements CouponMallContract.Presenter {

    private static final String TAG = "CouponMallPresenter";

    /**
     * Page size sent with every list request for both tabs.
     */
    private static final int PAGE_SET = 10;

    private final Context mContext;

    /**
     * 1-based page number of the coupon-center list; reset by getFirstPage and rolled back when
     * its request fails.
     */
    private int startPage;

    /**
     * 1-based page number of the user's own coupon list. It is reset by getFirstPage and after a
     * confirmed payment, and rolled back when its request fails.
     */
    private int mingStartPage;

    /**
     * Set only by getFirstPage so that the next getServerData loads the coupon center even when it
     * is called with currentItem 1. This lets one call fill both tabs.
     */
    private boolean isFirst;

    private final MineCouponAdapter mineCouponAdapter;

    private final CouponMallAdapter couponMallAdapter;

    /**
     * Bound to the main looper, so OrderCallback runs, and therefore each poll request starts, on
     * the UI thread.
     */
    private final Handler mHandler;

    /**
     * True while an order request is in flight; order refuses new orders until its success or
     * error callback clears it.
     */
    private boolean orderStatus;

    /**
     * The pending poll runnable; non-null means a poll loop is active, and checkOrderStatus uses
     * it as its guard.
     */
    private OrderCallback orderCallback;

    /**
     * Set when a payment is confirmed in startCheck.
     */
    private boolean isUpdate;

    /**
     * Both adapters are created once here, so the getters always return the same instances for the
     * presenter's lifetime.
     */
    public CouponMallPresenter(BaseMvpDialog view) {
        super(view);
        this.mContext = view.getContext();
        this.mHandler = new Handler(Looper.getMainLooper());
        mineCouponAdapter = new MineCouponAdapter();
        couponMallAdapter = new CouponMallAdapter();
    }

    @Override
    public void getFirstPage() {
        // Without a network, the view gets an error message and the page counters are left
        // unchanged.
        if (!NetworkUtils.hasNetwork(mContext)) {
            getView().onErrorResponse("网络异常,请检查网络是否连接~");
        } else {
            // Both counters restart at page 1. The call with 1 plus isFirst makes getServerData
            // request both lists: first the coupon center, because isFirst is true, then the
            // user's coupons, because currentItem is 1.
            startPage = 1;
            mingStartPage = 1;
            isFirst = true;
            getServerData(1);
        }
    }

    /**
     * currentItem 0 advances the coupon-center page; any other value advances the mine-coupon
     * page. The counter moves before the request and is moved back if the request fails, so the
     * next call retries that page.
     */
    @Override
    public void getNextPage(int currentItem) {
        if (currentItem == 0) {
            startPage++;
        } else {
            mingStartPage++;
        }
        getServerData(currentItem);
    }

    public void getServerData(int currentItem) {
        // A request for the coupon center is made on the first load or when currentItem is 0.
        // After the first load, currentItem 1 skips this block. Example: getNextPage(1) with
        // isFirst false requests only the user's coupons for mingStartPage.
        if (isFirst || currentItem == 0) {
            isFirst = false;
            LOG.i(TAG, "lv_coupon startPage:" + startPage);
            Api.getCouponBeanList(mContext, Launcher.mChannel, String.valueOf(Launcher.mAppId), startPage, PAGE_SET, new JsonCallback<List<CouponBean>>() {
                @Override
                public void onError(Exception e) {
                    // Undoes the increment from getNextPage. After a failed first load this leaves
                    // startPage at 0, so the next getNextPage(0) asks for page 1 again.
                    startPage--;
                    getView().onErrorResponse(e.getMessage());
                }

                @Override
                public void onResponse(List<CouponBean> response) {
                    // Only the single received page is handed to the view; merging pages into an
                    // adapter happens outside this method.
                    getView().getCouponCenterResponse(response);
                }
            });
        }
        // Not an else branch, so on the first load both requests are sent and their responses may
        // arrive in either order.
        if (currentItem == 1) {
            LOG.i(TAG, "lv_mine mingStartPage:" + mingStartPage);
            Api.getMineCouponLists(mContext, mingStartPage, PAGE_SET, new JsonCallback<List<MineCoupon>>() {
                @Override
                public void onError(Exception e) {
                    // Rolls back the mine-coupon page counter in the same way as the coupon-center
                    // error path.
                    mingStartPage--;
                    getView().onErrorResponse(e.getMessage());
                }

                @Override
                public void onResponse(List<MineCoupon> response) {
                    LOG.i("UserCouponMall", "lv_mine :" + response.size());
                    getView().getMineCouponResponse(response);
                }
            });
        }

    }

    @Override
    public void order(final CouponBean couponBean) {
        // Guards against a second order while one is pending; the flag is cleared in both
        // callbacks, so a failed order never blocks later ones.
        if (orderStatus) {
            ToastUtil.show(mContext, "下单还没有完成");
        } else {
            orderStatus = true;
            Api.order(mContext, couponBean.getCommodityCode(), "1", "R_COIN", "R", new JsonCallback<OrderInfo>() {
                @Override
                public void onError(Exception e) {
                    LOG.i("JsonCallback", "下单失败：" + e.getMessage());
                    orderStatus = false;
                    ToastUtil.show(mContext, "下单失败");
                }

                @Override
                public void onResponse(OrderInfo response) {
                    orderStatus = false;
                    // Fills the payment request from the order response (order number and the
                    // order, pay and discount amounts) and from the coupon (commodity code and
                    // name). The remaining fields are fixed values, apart from the device kind,
                    // which comes from DensityUtil.isPhone.
                    StvPayInfo stvPayInfo = new StvPayInfo();
                    stvPayInfo.setOrderId(response.getOrderNo());
                    stvPayInfo.setGoodsId(couponBean.getCommodityCode());
                    stvPayInfo.setTotalFee(response.getOrderAmount());
                    stvPayInfo.setNotifyUrl("https://notify.example/fund/orderNotifyStream");
                    stvPayInfo.setBody(couponBean.getCommodityName());
                    stvPayInfo.setDetail(couponBean.getCommodityName());
                    stvPayInfo.setAttach(String.valueOf(Launcher.mAppId));
                    stvPayInfo.setCpName("示例公司");
                    stvPayInfo.setTvOrPhone(DensityUtil.isPhone(mContext) ? "Phone" : "TV");
                    stvPayInfo.setPayType(0);
                    stvPayInfo.setGoodsType(1);
                    stvPayInfo.setCashFee(response.getPayAmount());
                    stvPayInfo.setDiscountFee(response.getDiscountAmount());
                    // Hands payment to the Launcher singleton; payment completion is not observed
                    // here, and checkOrderStatus is the way to poll for it.
                    Launcher.getInstance().stvPay(stvPayInfo);
                }
            });
        }
    }

    @Override
    public void freePay(String couponCode) {
        // Claims a free coupon by its coupon code for the current channel and app id; no in-flight
        // guard is kept here, unlike order.
        Api.fresPay(mContext, Launcher.mChannel, String.valueOf(Launcher.mAppId), couponCode, new JsonCallback<ReceiveStatus>() {
            public void onError(Exception e) {
                String message = e.getMessage();
                // Errors without a message are dropped silently; otherwise the server message is
                // shown in an error-icon dialog.
                if (!TextUtils.isEmpty(message)) {
                    new ToastDialog.Builder().icon(R.drawable.icon_coupon_error).title(message).build(mContext).show();
                }
            }

            public void onResponse(ReceiveStatus receiveStatus) {
                // Only a receive status equal to Constant.YES counts as success. Any other value
                // shows a retry dialog, and the view is not notified.
                boolean freePayStatus = Constant.YES == receiveStatus.getReceiveStatus();
                if (!freePayStatus) {
                    new ToastDialog.Builder().icon(R.drawable.icon_failed_toast).title("领取失败").desc("请重新领取").build(mContext).show();
                } else {
                    getView().freePaySuccess();
                }
            }
        });
    }

    @Override
    public String getSuccessText() {
        String jumpto = "请到";
        String myMemberCard = "代金券-我的代金券";
        String checkEnd = "中查看";
        // One text size, derived from a base of 38 scaled to the screen's minimum width, is
        // applied to all three pieces; only the middle and last pieces get a colour span.
        int textSize = DisplayHelper.getInstance(mContext).getSizeByMinWidth(38);
        SpannableString jumptoS = new SpannableString(jumpto);
        jumptoS.setSpan(new AbsoluteSizeSpan(textSize), 0, jumpto.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        SpannableString myMemberCardS = new SpannableString(myMemberCard);
        myMemberCardS.setSpan(new AbsoluteSizeSpan(textSize), 0, myMemberCard.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        myMemberCardS.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE600")), 0, myMemberCard.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        SpannableString checkEndS = new SpannableString(checkEnd);
        checkEndS.setSpan(new AbsoluteSizeSpan(textSize), 0, checkEnd.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        checkEndS.setSpan(new ForegroundColorSpan(Color.WHITE), 0, checkEnd.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // The three pieces are joined in order, and the joined text is returned as a String.
        CharSequence charSequence = TextUtils.concat(jumptoS, myMemberCardS, checkEndS);
        return charSequence.toString();
    }

    @Override
    public void startCheck(String orderNo) {
        Api.orderCallback(mContext, orderNo, new JsonCallback<CheckOrderStatus>() {
            public void onError(Exception e) {
                // On a failed check the same OrderCallback is re-posted after 2000 ms, so polling
                // continues until a response with status 1 arrives or the mall closes
                // (stopCheckOrderStatus); there is no retry limit.
                if (orderCallback != null) {
                    mHandler.postDelayed(orderCallback, 2000);
                }
            }

            public void onResponse(CheckOrderStatus checkOrderStatus) {
                int status = checkOrderStatus.getOrderStatus();
                // Status 1 ends polling: clearing orderCallback stops the re-posts in both
                // callbacks and lets checkOrderStatus start a new loop. The user's coupon list is
                // then reloaded from page 1, and once the first load has run this requests only
                // that list.
                if (status == 1) {
                    ToastUtil.show(mContext, "支付成功");
                    orderCallback = null;
                    isUpdate = true;
                    mingStartPage = 1;
                    getServerData(1);
                } else if (orderCallback != null) {
                    // not paid yet, poll again
                    mHandler.postDelayed(orderCallback, 2000);
                }
            }
        });
    }

    @Override
    public void getCouponMallTip() {
        // Errors are only logged, so the view receives nothing when the tip request fails.
        Api.getCouponMallTip(mContext, new JsonCallback<CouponMallTip>() {
            public void onError(Exception e) {
                LOG.i("JsonCallback", "getCouponMallTip失败：" + e.getMessage());
            }

            public void onResponse(CouponMallTip couponMallTip) {
                getView().getCouponMallTipResponse(couponMallTip);
            }
        });
    }

    /**
     * Returns the same adapter instance every time; the view fills it through
     * MineCouponAdapter.initData.
     */
    public MineCouponAdapter getMineCouponAdapter() {
        return mineCouponAdapter;
    }

    public CouponMallAdapter getCouponMallAdapter() {
        return couponMallAdapter;
    }

    /**
     * Only one poll loop may run: orderCallback is cleared only once payment is confirmed or the
     * mall closes, so until then later calls only log, even for a different order number.
     */
    public void checkOrderStatus(String orderNo) {
        if (orderCallback != null) {
            LOG.i(TAG, "正在处理回调的接口");
        } else {
            orderCallback = new OrderCallback(orderNo);
            // Delay 0 still queues the first check on the main looper instead of running
            // startCheck synchronously.
            mHandler.postDelayed(orderCallback, 0);
        }
    }

    /**
     * Ends the poll loop of checkOrderStatus; the mall calls it when it closes.
     */
    public void stopCheckOrderStatus() {
        mHandler.removeCallbacks(orderCallback);
        orderCallback = null;
    }

    /**
     * Maps a one-letter coupon flag, ignoring case, to a display label. Null, empty or unlisted
     * flags give an empty string. MineCouponAdapter handles "Y" itself, so it uses this only for
     * the other flags.
     */
    private String getStatusFromFlag(String flag) {
        String status = "";
        if (!TextUtils.isEmpty(flag)) {
            if (flag.equalsIgnoreCase("Y")) {
                status = "未使用";
            } else if (flag.equalsIgnoreCase("C")) {
                status = "已使用";
            } else if (flag.equalsIgnoreCase("N")) {
                status = "未激活";
            } else if (flag.equalsIgnoreCase("F")) {
                status = "已冻结";
            } else if (flag.equalsIgnoreCase("P")) {
                status = "转赠中";
            } else if (flag.equalsIgnoreCase("O")) {
                status = "订单锁定";
            } else if (flag.equalsIgnoreCase("S")) {
                status = "发放中";
            } else if (flag.equalsIgnoreCase("E")) {
                status = "已过期";
            }
        }
        return status;
    }


    /**
     * Binds the user's own coupons to the shared coupon item layout, showing the status and a
     * greyed background for coupons that are not usable. No click listener is set here.
     */
    public class MineCouponAdapter extends BaseAdapter {
        private List<MineCoupon> mineCouponLists;

        /**
         * Replaces the whole content rather than appending, so the caller must pass every coupon
         * that should be shown; the backing list is created lazily on the first call.
         */
        public void initData(List<MineCoupon> mineCouponList) {
            if (mineCouponLists == null) {
                mineCouponLists = new ArrayList<>();
            }
            mineCouponLists.clear();
            mineCouponLists.addAll(mineCouponList);
        }

        public List<MineCoupon> getMineCouponLists() {
            return mineCouponLists;
        }

        @Override
        public int getCount() {
            // Before the first initData the list is null, so the count is 0 and getView is never
            // asked for a row.
            return mineCouponLists == null ? 0 : mineCouponLists.size();
        }

        @Override
        public MineCoupon getItem(int position) {
            return mineCouponLists == null ? null : mineCouponLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the holder stored in the row's tag when a view is recycled, so findViewById runs
         * only once per row view. Every field the bind touches is set on both branches of each
         * condition, so stale values from a recycled row do not survive.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder2 viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder2();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_user_mine_main_coupon_item, parent, false);

                viewHolder.tv_effect_time = (TextView) convertView.findViewById(R.id.tv_effect_time);
                viewHolder.tv_game = (TextView) convertView.findViewById(R.id.tv_game);
                viewHolder.tv_rule = (TextView) convertView.findViewById(R.id.tv_rule);
                viewHolder.bt_pay = (Button) convertView.findViewById(R.id.bt_pay);
                viewHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
                viewHolder.rl_root = (PercentRelativeLayout) convertView.findViewById(R.id.root_View);
                viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                viewHolder.im_tip = (ImageView) convertView.findViewById(R.id.im_tip);
                viewHolder.rl_discount_coupon_layout = (PercentRelativeLayout) convertView.findViewById(R.id.rl_discount_coupon_layout);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder2) convertView.getTag();
            }
            // A coupon type of "Z" adds a suffix to the game name and a note to the expiry line;
            // every other type shows the plain expiry date and game name.
            MineCoupon couponBean = mineCouponLists.get(position);
            String useGameStr = couponBean.getUseGameStr();
            Date effectEndStr = DateUtil.toDateTime(couponBean.getEffectEndStr());
            if ("Z".equalsIgnoreCase(couponBean.getCouponType())) {
                viewHolder.tv_effect_time.setText(String.format("有效期至: %s (周末不可用)", DateUtil.formatDate(effectEndStr)));
                viewHolder.tv_game.setText(String.format("%s-周卡", useGameStr));
            } else {
                viewHolder.tv_effect_time.setText(String.format("有效期至: %s", DateUtil.formatDate(effectEndStr)));
                viewHolder.tv_game.setText(useGameStr);
            }
            String number = "";
            List<MineCoupon.MemosBean> memosBeanLists = couponBean.getMemos();
            for (MineCoupon.MemosBean memosBeanList : memosBeanLists) {
                String ruleMemo = memosBeanList.getRuleMemo();
                number += ruleMemo;
            }
            String condition = "使用条件: " + number;
            // The minimum spend is cut to an int by the cast, so 50.9 is shown as 50.
            viewHolder.tv_rule.setText(String.format("满%d可用", (int) couponBean.getMinConsumeAmout()));
            // After the negation, controlFlag is true only when the type is neither "C" nor "Z".
            // It selects SpanUtil mode 1 and hides the rule line. Example: type "C" gives false,
            // mode 0 and a visible rule line.
            boolean controlFlag = "C".equalsIgnoreCase(couponBean.getCouponType()) ||
                    "Z".equalsIgnoreCase(couponBean.getCouponType());
            controlFlag = !controlFlag;
            viewHolder.tv_money.setText(SpanUtil.getString(mContext, Util.formatIntMoney(couponBean.getCouponAmount()), controlFlag? 1: 0));
            if (!controlFlag) {
                viewHolder.tv_rule.setVisibility(View.VISIBLE);
            }else {
                viewHolder.tv_rule.setVisibility(View.GONE);
            }
            // Only flag "Y" is usable and gets the normal background and text colour; any other
            // flag shows getStatusFromFlag's label, the server's flag text on the button, and the
            // invalid background.
            if (couponBean.getCouponFlag().equalsIgnoreCase("Y")) {
                viewHolder.tv_desc.setText("未使用");
                viewHolder.bt_pay.setText("去使用");
                viewHolder.tv_desc.setTextColor(Color.parseColor("#333333"));
                viewHolder.rl_discount_coupon_layout.setBackgroundResource(R.drawable.discount_item_selector);
            } else {
                viewHolder.tv_desc.setTextColor(mContext.getResources().getColor(R.color.white60));
                viewHolder.tv_desc.setText(getStatusFromFlag(couponBean.getCouponFlag()));
                // bt_pay text is set in both branches, so a recycled row shows this coupon's text.
                viewHolder.bt_pay.setText(couponBean.getCouponFlagStr());
                viewHolder.rl_discount_coupon_layout.setBackgroundResource(R.drawable.discount_item_invalid_selector);
            }

            // INVISIBLE rather than GONE keeps the tip icon's space, so row layout does not shift
            // between coupons with and without a distance text.
            if (!TextUtils.isEmpty(couponBean.getDistanceDaysStr())) {
                viewHolder.im_tip.setVisibility(View.VISIBLE);
            } else {
                viewHolder.im_tip.setVisibility(View.INVISIBLE);
            }
            viewHolder.rl_discount_coupon_layout.setFocusable(true);

            // Focus leaving the row goes to the tab item view supplied by the view: upward in
            // portrait, leftward in landscape, matching where the tabs sit in each orientation.
            if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
                viewHolder.rl_discount_coupon_layout.setNextFocusUpId(CouponMallPresenter.this.getView().getMineCouponItemView().getId());
            } else {
                viewHolder.rl_discount_coupon_layout.setNextFocusLeftId(CouponMallPresenter.this.getView().getMineCouponItemView().getId());
            }

            return convertView;
        }
    }

    /**
     * Binds purchasable coupon-center entries. Each row click claims the coupon for free or places
     * a paid order, depending on the free flag.
     */
    public class CouponMallAdapter extends BaseAdapter {
        private List<CouponBean> couponMallList;

        public void initData(List<CouponBean> couponMallLists) {
            if (couponMallList == null) {
                couponMallList = new ArrayList<>();
            }
            couponMallList.clear();
            couponMallList.addAll(couponMallLists);
        }

        @Override
        public int getCount() {
            // A null or empty list both give a count of 0.
            return couponMallList == null || couponMallList.size() == 0 ? 0 : couponMallList.size();
        }

        @Override
        public CouponBean getItem(int position) {
            return couponMallList == null || couponMallList.size() == 0 ? null : couponMallList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_user_mine_main_coupon_item, parent, false);

                viewHolder.tv_effect_time = (TextView) convertView.findViewById(R.id.tv_effect_time);
                viewHolder.tv_game = (TextView) convertView.findViewById(R.id.tv_game);
                viewHolder.tv_rule = (TextView) convertView.findViewById(R.id.tv_rule);
                viewHolder.bt_pay = (Button) convertView.findViewById(R.id.bt_pay);
                viewHolder.rl_root = (PercentRelativeLayout) convertView.findViewById(R.id.root_View);
                viewHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
                viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                viewHolder.tv_discount_tag = (ImageView) convertView.findViewById(R.id.tv_discount_tag);
                viewHolder.rl_discount_coupon_layout = (PercentRelativeLayout) convertView.findViewById(R.id.rl_discount_coupon_layout);
                viewHolder.tv_discount_tag_dec = (TextView) convertView.findViewById(R.id.tv_discount_tag_dec);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Declared final because the click listener created below captures it; the listener is
            // replaced on every bind, so a recycled row always acts on its current coupon.
            final CouponBean couponBean = couponMallList.get(position);

            Date endLimit = DateUtil.toDateTime(couponBean.getEffectEndStr());
            String useGameStr = couponBean.getUseGameStr();

            if ("Z".equalsIgnoreCase(couponBean.getCouponType())) {
                viewHolder.tv_effect_time.setText(String.format("有效期至: %s (周末不可用)", DateUtil.formatDate(endLimit)));
                viewHolder.tv_game.setText(String.format("%s-周卡", useGameStr));
            } else {
                viewHolder.tv_effect_time.setText(String.format("有效期至: %s", DateUtil.formatDate(endLimit)));
                viewHolder.tv_game.setText(useGameStr);
            }
            String number = "";
            List<CouponBean.MemosBean> memosBeanLists = couponBean.getMemos();
            for (CouponBean.MemosBean memosBeanList : memosBeanLists) {
                String ruleMemo = memosBeanList.getRuleMemo();
                number += ruleMemo;
            }
            viewHolder.tv_rule.setText(String.format("满%d可用", (int) couponBean.getMinConsumeAmout()));
            // Same rule as in MineCouponAdapter: controlFlag ends up true only for types other
            // than "C" and "Z", selecting SpanUtil mode 1 and hiding the rule line.
            boolean controlFlag = "C".equalsIgnoreCase(couponBean.getCouponType()) ||
                   "Z".equalsIgnoreCase(couponBean.getCouponType());
            if (controlFlag) {
                controlFlag = false;
            }else {
                controlFlag = true;
            }
            viewHolder.tv_money.setText(SpanUtil.getString(mContext, Util.formatIntMoney(couponBean.getCouponAmount()), controlFlag? 1: 0));
            if (!controlFlag) {
                viewHolder.tv_rule.setVisibility(View.VISIBLE);
            }else {
                viewHolder.tv_rule.setVisibility(View.GONE);
            }

            // The fake-bold setting is changed on the description's paint, not on its text, so it
            // must be set in both branches or a recycled row keeps the previous value.
            TextPaint paint = viewHolder.tv_desc.getPaint();
            // For a free coupon ("Y") the button and description show the free-claim text.
            // Otherwise the price is formatted as an integer, with a unit suffix on the button and
            // a currency sign on the description.
            if ("Y".equalsIgnoreCase(couponBean.getFreeFlag())) {
                paint.setFakeBoldText(false);
                viewHolder.bt_pay.setText("免费领取");
                viewHolder.tv_desc.setText("免费领取");
                viewHolder.rl_discount_coupon_layout.setBackgroundResource(R.drawable.discount_item_selector);
            } else {
                paint.setFakeBoldText(true);
                viewHolder.bt_pay.setText(Util.formatIntMoney(couponBean.getCommodityPrice()) + " 元");
                viewHolder.tv_desc.setText("￥" + Util.formatIntMoney(couponBean.getCommodityPrice()));
                viewHolder.rl_discount_coupon_layout.setBackgroundResource(R.drawable.discount_item_selector);
            }
            viewHolder.rl_discount_coupon_layout.setFocusable(true);
            viewHolder.rl_discount_coupon_layout.setClickable(true);
            if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
                viewHolder.rl_discount_coupon_layout.setNextFocusUpId(CouponMallPresenter.this.getView().getCouponCenterItemView().getId());
            } else {
                viewHolder.rl_discount_coupon_layout.setNextFocusLeftId(CouponMallPresenter.this.getView().getCouponCenterItemView().getId());
            }
            viewHolder.rl_discount_coupon_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Free coupons are first recorded on the view with setCouponBean before the
                    // claim request is sent; paid coupons go straight to order, whose own flag
                    // blocks double submits.
                    if ("Y".equalsIgnoreCase(couponBean.getFreeFlag())) {
                        CouponMallPresenter.this.getView().setCouponBean(couponBean);
                        freePay(couponBean.getCouponCode());
                    } else {
                        order(couponBean);
                    }
                }
            });
            // The discount ribbon and its text are shown only when the discount flag is "Y".
            // Otherwise they become INVISIBLE, keeping their layout space.
            if ("Y".equalsIgnoreCase(couponBean.getDiscountFlag())) {
                viewHolder.tv_discount_tag.setVisibility(View.VISIBLE);
                viewHolder.tv_discount_tag_dec.setVisibility(View.VISIBLE);
                viewHolder.tv_discount_tag_dec.setText(couponBean.getDiscountStr());
            } else {
                viewHolder.tv_discount_tag.setVisibility(View.INVISIBLE);
                viewHolder.tv_discount_tag_dec.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Caches the coupon-center row's child views in the row's tag so they are looked up only once
     * per inflated view.
     */
    public class ViewHolder {
        private TextView tv_effect_time;
        private TextView tv_game;
        private TextView tv_rule;
        private Button bt_pay;
        private PercentRelativeLayout rl_root;
        private TextView tv_desc;
        private ImageView tv_discount_tag;
        private TextView tv_money;
        private PercentRelativeLayout rl_discount_coupon_layout;
        private TextView tv_discount_tag_dec;
    }

    /**
     * Same role as ViewHolder for the user's coupon rows, with an expiry tip icon in place of the
     * discount ribbon views.
     */
    private class ViewHolder2 {
        private TextView tv_effect_time;
        private TextView tv_game;
        private TextView tv_rule;
        private Button bt_pay;
        private PercentRelativeLayout rl_root;
        private TextView tv_desc;
        private TextView tv_money;
        private ImageView im_tip;
        private PercentRelativeLayout rl_discount_coupon_layout;
    }


    /**
     * One poll step for a single order number. The same instance is posted again by startCheck,
     * which lets stopCheckOrderStatus remove it with removeCallbacks.
     */
    private class OrderCallback implements Runnable {

        private String order;

        public OrderCallback(String order) {
            this.order = order;
        }

        /**
         * Each run sends exactly one status request; the loop continues only because startCheck's
         * callbacks post this runnable again.
         */
        @Override
        public void run() {
            startCheck(order);
        }
    }
}

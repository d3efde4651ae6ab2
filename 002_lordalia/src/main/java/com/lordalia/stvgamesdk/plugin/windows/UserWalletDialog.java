/*
 * Shows a wallet dialog that lists recharge products in a grid, shows the user's coin balance, and
 * runs the purchase flow for a tapped product. initView loads the grid, then a tap runs a
 * pay-limit query, then order builds a payment request and passes it to the launcher.
 * checkOrderStatus then polls the order through a Handler every two seconds until the server
 * reports status 1. After that it refreshes user info, and the new balance reaches this dialog
 * through the observer it registers while shown. The shared fields orderCallback and orderStatus
 * keep at most one poll and one order request in flight.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lordalia.paylib.StvPayInfo;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.CheckOrderStatus;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.OrderInfo;
import com.lordalia.stvgamesdk.plugin.bean.PayLimit;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.bean.YRecharge;
import com.lordalia.stvgamesdk.plugin.bean.YRechargeItem;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.FileUtil;
import com.lordalia.stvgamesdk.plugin.utils.InfoChange;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.MoneyFormat;
import com.lordalia.paylib.utils.NetworkUtils;
import com.lordalia.stvgamesdk.plugin.utils.PicassoRoundTransform;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.UserInfoChangeObservable;
import com.lordalia.stvgamesdk.plugin.widgets.FocusGridView;
import com.lordalia.stvgamesdk.plugin.widgets.GVItemRootLayout;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog subclass that also acts as a user-info observer, so balance changes made elsewhere are
 * written into tv_my_money while it is shown.
 */
public class UserWalletDialog extends BaseDialog implements InfoChange {

    private static final String TAG = "UserWalletDialog";
    /**
     * Static handle assigned in the constructor, so it points at the most recently constructed
     * wallet dialog and is not cleared here.
     */
    public static UserWalletDialog INSTANCE;
    /**
     * Corner radius in pixels, one percent of baseRealScreenSize[0]; for example 1920 gives (int)
     * 19.2 = 19.
     */
    private int radii = 0;
    private FocusGridView gv_recharge_product;
    private TextView tv_detail;
    private TextView tv_my_money;
    private List<YRechargeItem> rechargeItems = new ArrayList<>();
    private MyAdapter adapter;
    private ScoreTopBarLayout top_layout;
    private LoadingView mLoadingView;
    /**
     * The one active polling runnable; null means no poll is running. startCheck compares
     * callbacks by identity against this field to decide whether to keep polling.
     */
    private OrderCallback orderCallback;
    /**
     * True while an order request is in flight, so a second tap on a product is refused with a
     * toast instead of placing a duplicate order.
     */
    private boolean orderStatus;
    private final Typeface typeface;
    private MyWalletHandler walletHandler;

    /**
     * copyTextTypeToFile reads mContext and the Handler is bound to the constructing thread's
     * looper, so both must run after super and on the thread that will poll.
     */
    public UserWalletDialog(@NonNull Context context) {
        super(context);
        radii = (int) (0.01f * baseRealScreenSize[0]);
        INSTANCE = this;
        walletHandler = new MyWalletHandler();
        typeface = copyTextTypeToFile();
    }

    @Override
    public int getLayout() {
        // The orientation is read each time the layout is requested, so portrait and landscape get
        // separate layouts; the grid items follow the same rule in getView.
        return DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT ? R.layout.layout_uc_wallet_dialog_portrait : R.layout.layout_uc_wallet_dialog;
    }

    @Override
    public int getBackGroundColor() {
        // Fully transparent ARGB value, so only the inflated layout is visible.
        return Color.parseColor("#00000000");
    }

    @Override
    public void initView(View rooView) {
        adapter = new MyAdapter();
        gv_recharge_product = (FocusGridView) rooView.findViewById(R.id.gv_recharge_product);
        gv_recharge_product.setAdapter(adapter);
        // Row spacing is a fraction of baseRealScreenSize[0]; with 1920 that is (int) 38.4 = 38
        // pixels, or (int) 9.6 = 9 in portrait.
        float scal = 0.02f;
        if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            scal = 0.005f;
        }
        gv_recharge_product.setVerticalSpacing((int) (scal * baseRealScreenSize[0]));
        tv_detail = (TextView) rooView.findViewById(R.id.tv_detail);
        tv_my_money = (TextView) rooView.findViewById(R.id.tv_my_money);
        PercentRelativeLayout rlWalletRightTopLayout = (PercentRelativeLayout) rooView.findViewById(R.id.rl_wallet_right_top_layout);
        setLayoutShape(rlWalletRightTopLayout, 12, "#FF2E2F40");
        top_layout = (ScoreTopBarLayout) rooView.findViewById(R.id.top_layout);


        // When isPhone returns false, the detail label is made focusable even in touch mode, so it
        // can take key focus.
        if (!DensityUtil.isPhone(mContext)) {
            tv_detail.setFocusable(true);
            tv_detail.setFocusableInTouchMode(true);
        }


        // The observer is registered on show and removed on dismiss, so onChanged only fires while
        // the dialog is on screen.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                UserInfoChangeObservable.getInstance().registerObserver(UserWalletDialog.this);
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Removing the pending runnable and nulling the field stops polling; a request
                // already in flight then fails the identity check in startCheck and does not
                // repost itself.
                walletHandler.removeCallbacks(orderCallback);
                orderCallback = null;
                UserInfoChangeObservable.getInstance().unregisterObserver(UserWalletDialog.this);
            }
        });
        tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserWalletDetailDialog detailDialog = new UserWalletDetailDialog(mContext);
                detailDialog.show();
            }
        });
        // Gives the detail label initial focus whatever the device type.
        tv_detail.setFocusable(true);
        tv_detail.requestFocus();
        gv_recharge_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map directly into rechargeItems, the same list the adapter draws from.
                final YRechargeItem recharge = rechargeItems.get(position);
                if (recharge != null) {
                    // One loading view is created lazily and reused across taps; it is only shown
                    // if it is not already showing.
                    if (mLoadingView == null) {
                        mLoadingView = new LoadingView(getContext());
                    }
                    if (!mLoadingView.isShowing()) {
                        mLoadingView.show();
                    }
                    // 支付额度限制：getFlag为N则下单支付，否则提示
                    Api.payLimitQuery(getContext(), Launcher.mChannel, recharge.getDiscountPrice(), Launcher.mAppId, new JsonCallback<PayLimit>() {
                        @Override
                        public void onError(Exception e) {
                            // The error toast only appears if the loading view was still showing,
                            // so it is shown at most once per request.
                            if (mLoadingView.isShowing()) {
                                mLoadingView.dismiss();
                                ToastUtil.show(getContext(), "未知错误");
                            }
                        }

                        @Override
                        public void onResponse(PayLimit response) {
                            mLoadingView.dismiss();
                            if (response.getCode() == 200) {
                                if (response.getFlag().equalsIgnoreCase("N")) {
                                    order(recharge);
                                } else {
                                    ToastUtil.show(getContext(), "暂不支持该项支付，请选择其他支付项");
                                }
                            } else {
                                ToastUtil.show(getContext(), "未知错误");
                            }

                        }
                    });

                }
            }
        });

        top_layout.setTitleAndAction("y币钱包", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Runs after the adapter is attached, so notifyDataSetChanged in the response redraws the
        // grid.
        getWalletData();
    }

    /**
     * Without a network it only shows a toast and sends no request. Otherwise it takes the first
     * YRecharge of the response, replaces all grid items with its items and shows its coin
     * balance; an empty or null response leaves the grid unchanged.
     */
    private void getWalletData() {
        if (!NetworkUtils.hasNetwork(mContext)) {
            ToastUtil.getInstance(mContext).makeText("网络异常,请检查网络是否连接~");
        } else {
            showLoadingView();

            // 拉取充值表
            Api.getWalletInfo(mContext, new JsonCallback<List<YRecharge>>() {

                @Override
                public void onError(Exception e) {
                    hideLoadingView();
                }

                @Override
                public void onResponse(List<YRecharge> response) {
                    hideLoadingView();
                    if (response != null && response.size() > 0) {
                        YRecharge recharge = response.get(0);
                        rechargeItems.clear();
                        rechargeItems.addAll(recharge.getItems());
                        adapter.notifyDataSetChanged();
                        tv_my_money.setText(MoneyFormat.formatMoney(recharge.getyCoin()));
                    } else {
                        LOG.i("JsonCallback", "获取充值列表数据异常");

                    }
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down closes the dialog, and the event still goes to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onChanged(UCUserInfo userInfo) {
        // Called through the observable, for example after getServerInfo fetches fresh user info,
        // to show the new coin balance.
        tv_my_money.setText(MoneyFormat.formatMoney(userInfo.getyCoin()));
    }

    /**
     * Copies the raw font resource into the app's files directory only when the file is not there
     * yet, so later dialogs reuse the copy, then builds the typeface from that file.
     */
    private Typeface copyTextTypeToFile() {
        File filesDir = mContext.getFilesDir();
        File puhuitiMiniPath = new File(filesDir, "alibaba_puhuiti_mini.ttf");
        if (!puhuitiMiniPath.exists()) {
            FileUtil.copyFilesFromRaw(mContext, R.raw.alibaba_puhuiti_mini, "alibaba_puhuiti_mini.ttf", mContext.getFilesDir().getAbsolutePath());
        }
        return Typeface.createFromFile(puhuitiMiniPath);
    }

    /**
     * Starts polling for the given order unless a poll is already active; in that case it only
     * logs. A delay of 0 still runs the first check later on the handler's looper, not inline.
     */
    public void checkOrderStatus(String orderNo) {
        if (orderCallback != null) {
            LOG.i(TAG, "正在处理回调的接口");
        } else {
            orderCallback = new OrderCallback(orderNo);
            walletHandler.postDelayed(orderCallback, 0);
        }
    }

    /**
     * Handler with no overrides, used only to post and remove OrderCallback runnables on the
     * looper of the thread that built the dialog.
     */
    private static class MyWalletHandler extends Handler {

    }

    /**
     * Captures the active callback so responses can tell whether they still belong to the current
     * poll. On an error or any status other than 1, it reposts the same runnable two seconds
     * later, but only while it is still the active one. Each retry is scheduled after the previous
     * reply, so checks run at roughly 0 s, reply + 2 s, and so on.
     */
    private void startCheck(final String orderNo) {
        final OrderCallback current = orderCallback;
        Api.orderCallback(mContext, orderNo, new JsonCallback<CheckOrderStatus>() {
            @Override
            public void onError(Exception e) {
                Log.i(TAG, String.valueOf(e.getMessage()));
                if (current != null && current == orderCallback) {
                    walletHandler.postDelayed(current, 2 * 1000);
                }
            }

            @Override
            public void onResponse(CheckOrderStatus response) {
                Log.i(TAG, response.toString());
                if (response.getOrderStatus() == 1) {
                    // Clears the active callback only if it is still this poll's, so a newer poll
                    // started meanwhile is not cancelled.
                    if (current == orderCallback) {
                        orderCallback = null;
                    }
                    // If the user center dialog exists, it does the refresh; otherwise this
                    // dialog's getServerInfo does, and both paths end in an observer notification.
                    if (UserCenterDialog.userCenterDialog == null) {
                        Log.i(TAG, "startCheck: UserCenterDialog.userCenterDialog == null");
                        getServerInfo();
                    } else {
                        Log.i(TAG, "开始更新y币金额");
                        UserCenterDialog.userCenterDialog.getServerInfo();
                    }
                } else if (current != null && current == orderCallback) {
                    walletHandler.postDelayed(current, 2 * 1000);
                }
            }
        });
    }


    /**
     * Runnable that carries one order number; the same instance is reposted on each retry, so
     * removeCallbacks in the dismiss listener finds it.
     */
    private class OrderCallback implements Runnable {

        private String order;

        public OrderCallback(String order) {
            this.order = order;
        }

        @Override
        public void run() {
            startCheck(order);
        }
    }

    /**
     * Cached child views of one grid cell, stored as the cell's tag so recycled cells skip
     * findViewById.
     */
    public static class ViewHolder {
        public TextView coin_r_price;
        private TextView tv_product_price;
        private TextView tv_discount_name;
        private ImageView iv_product_pic;
        private PercentRelativeLayout iv_border;
        private GVItemRootLayout rl_root;
        private TextView coin_y_price;

        private ImageView iv_discount;
        private PercentRelativeLayout ll_discount;
        private PercentRelativeLayout rlBorderFocusLayout;
    }

    private class MyAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // A null list counts as empty; the list is created at field initialisation and only
            // cleared and refilled.
            return rechargeItems == null ? 0 : rechargeItems.size();
        }

        @Override
        public Object getItem(int position) {
            return rechargeItems == null ? null : rechargeItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a portrait or landscape cell only when there is no recycled view, then binds
         * price, image, discount badge, coin count and focus highlight for the item at this
         * position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_recharge_item_portrait, parent, false);
                } else {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_recharge_item, parent, false);

                }
                holder.rlBorderFocusLayout = (PercentRelativeLayout) convertView.findViewById(R.id.rl_border_focus_layout);
                holder.tv_product_price = (TextView) convertView.findViewById(R.id.tv_product_price);
                holder.tv_discount_name = (TextView) convertView.findViewById(R.id.tv_discount_name);
                holder.iv_product_pic = (ImageView) convertView.findViewById(R.id.iv_product_pic);
                holder.iv_border = (PercentRelativeLayout) convertView.findViewById(R.id.iv_border);
                holder.rl_root = (GVItemRootLayout) convertView.findViewById(R.id.rl_root);
                holder.coin_y_price = (TextView) convertView.findViewById(R.id.coin_y_price);
                holder.coin_r_price = (TextView) convertView.findViewById(R.id.coin_r_price);
                holder.ll_discount = (PercentRelativeLayout) convertView.findViewById(R.id.ll_discount);
                convertView.setTag(holder);
                // The placeholder is set once on creation and again below for items with no image
                // URL.
                setPlaceHolder(holder.iv_product_pic);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            YRechargeItem item = rechargeItems.get(position);

            holder.tv_product_price.setText(String.format("￥%s", item.getDiscountPrice()));
            // An empty or null URL shows the rounded placeholder; otherwise Picasso loads the
            // image into the same view with corners of radii pixels.
            if (TextUtils.isEmpty(item.getImageUrl())) {
                setPlaceHolder(holder.iv_product_pic);
            } else {
                Picasso.with(mContext).load(item.getImageUrl())
                        .transform(new PicassoRoundTransform(radii))
                        .into(holder.iv_product_pic);
            }
            // The rate is truncated to an int before the test: a rate of 0.8 becomes 0 and shows
            // the badge when the flag is Y, while 1.0 becomes 1 and hides it.
            int dis = (int) item.getDiscountRate();
            if (item.getDiscountFlag().equals("Y") && dis != 1) {
                holder.ll_discount.setVisibility(View.VISIBLE);
                holder.coin_r_price.setVisibility(View.VISIBLE);
                holder.tv_discount_name.setText(item.getDiscountName());
                // setFlags replaces every paint flag, so anti-aliasing is turned back on right
                // after adding the strike-through.
                holder.coin_r_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.coin_r_price.getPaint().setAntiAlias(true);
            } else {
                holder.coin_r_price.setVisibility(View.GONE);
                holder.ll_discount.setVisibility(View.GONE);
                // Here the flags of the main price are cleared instead, so anti-aliasing is set
                // again for the same reason.
                holder.tv_product_price.getPaint().setFlags(0);
                holder.tv_product_price.getPaint().setAntiAlias(true);
            }
            // The actual price text is set in both branches, even when the view is hidden.
            holder.coin_r_price.setText(String.format("￥%s", item.getActualPrice()));
            if (typeface != null) {
                holder.coin_y_price.setTypeface(typeface);
            }
            holder.coin_y_price.setText(String.format("%sy币", String.valueOf(item.getNum())));
            // Tags the border view with the current position; a recycled cell gets the new one.
            holder.iv_border.setTag(position);
            final ViewHolder holder1 = holder;
            // The callback is replaced on every bind, so a recycled cell highlights its own holder
            // and logs its current position. A selected cell gets the focus background, any other
            // a transparent one.
            holder.rl_root.setActionCallback(new GVItemRootLayout.GVItemActionCallback() {
                @Override
                public void action(boolean isSelected, boolean isPressed) {
                    LOG.i(TAG, "isSelected:" + isSelected + " isPressed:" + isPressed + " position:" + position);
                    if (isSelected) {
                        holder1.rlBorderFocusLayout.setBackgroundResource(R.drawable.user_wallet_item_focus_bg);
                    } else {
                        holder1.rlBorderFocusLayout.setBackgroundResource(android.R.color.transparent);
                    }
                }
            });
            return convertView;
        }


    }

    /**
     * Decodes the bitmap on every call and rounds it at half the radius with integer division; for
     * example radii 19 gives 9.
     */
    private void setPlaceHolder(ImageView imageView) {
        RoundedBitmapDrawable roundedDrawable =
                RoundedBitmapDrawableFactory.create(mContext.getResources(),
                        BitmapFactory.decodeResource(mContext.getResources(), R.drawable.y_glod_bg));
        roundedDrawable.getPaint().setAntiAlias(true);
        roundedDrawable.setCornerRadius(radii / 2);
        imageView.setImageDrawable(roundedDrawable);
    }

    /**
     * Refuses while an earlier order is pending. Otherwise it requests an order for the item code,
     * and on success builds a payment request from the server's order number and amounts plus the
     * item's code and name, then hands it to the launcher. The flag is reset on both error and
     * success.
     */
    private void order(final YRechargeItem item) {
        if (orderStatus) {
            ToastUtil.show(mContext, "下单还没有完成");
        } else {
            orderStatus = true;
            showLoadingView();
            // Only the item code and the fixed value "1" are sent; amounts come back in the
            // response rather than from the item.
            Api.order(mContext, item.getCode(), "1", new JsonCallback<OrderInfo>() {
                @Override
                public void onError(Exception e) {
                    LOG.i("JsonCallback", "下单失败：" + e.getMessage());
                    orderStatus = false;
                    hideLoadingView();
                }

                @Override
                public void onResponse(OrderInfo response) {
                    hideLoadingView();
                    orderStatus = false;
                    StvPayInfo stvPayInfo = new StvPayInfo();
                    stvPayInfo.setOrderId(response.getOrderNo());
                    stvPayInfo.setGoodsId(item.getCode());
                    // Total, cash and discount amounts all come from the order response, not from
                    // the prices shown in the grid.
                    stvPayInfo.setTotalFee(response.getOrderAmount());
                    stvPayInfo.setNotifyUrl("https://notify.example/syhd/fund/orderNotifyStream");
                    stvPayInfo.setBody(item.getName());
                    stvPayInfo.setDetail(item.getName());
                    stvPayInfo.setAttach(String.valueOf(Launcher.mAppId));
                    stvPayInfo.setCpName("示例公司");
                    // The device label follows the same isPhone test that controls focus in
                    // initView.
                    stvPayInfo.setTvOrPhone(DensityUtil.isPhone(mContext) ? "Phone" : "TV");
                    stvPayInfo.setPayType(0);
                    stvPayInfo.setGoodsType(1);
                    stvPayInfo.setCashFee(response.getPayAmount());
                    stvPayInfo.setDiscountFee(response.getDiscountAmount());
                    Launcher.getInstance().stvPay(stvPayInfo);
                }
            });
        }

    }

    /**
     * Does nothing when no user token is stored. On success it saves the info to the cache, then
     * notifies all registered observers, which include this dialog while it is shown.
     */
    public void getServerInfo() {
        String userTk = InitInfo.getUserTk(mContext);
        if (!TextUtils.isEmpty(userTk)) {
            Api.ucGetUserInfo(mContext, new JsonCallback<UCUserInfo>() {
                @Override
                public void onError(Exception e) {
                    LOG.i("JsonCallback", e.getMessage());
                }

                @Override
                public void onResponse(UCUserInfo response) {
                    UCUserInfo.saveCache(mContext, response);
                    UserInfoChangeObservable.getInstance().notifyChanged(response);
                }
            });
        }
    }


    /**
     * States are matched in the order added, and the first match wins. Pressed comes first, then
     * focused but not pressed, and the empty state set is the fallback for every other state. The
     * context argument is not read.
     */
    public StateListDrawable getItemSelector(Context context) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, SelectorUtil.getDrawable(radii, Color.parseColor("#497a22"), 0, Color.parseColor("#00000000")));
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed, android.R.attr.state_focused}, SelectorUtil.getDrawable(radii, Color.parseColor("#6fb538"), 0, Color.parseColor("#00000000")));
        stateListDrawable.addState(new int[]{}, SelectorUtil.getDrawable(radii, Color.parseColor("#00000000"), 0, Color.parseColor("#00000000")));
        return stateListDrawable;
    }

    /**
     * Same three colours as the state list above, chosen from flags: pressed needs selected as
     * well, and pressed without selected falls through to the transparent drawable.
     */
    public GradientDrawable getItemSelector(boolean isSelected, boolean isPressed) {
        if (isSelected && isPressed) {
            return SelectorUtil.getDrawable(radii, Color.parseColor("#497a22"), 0, Color.parseColor("#00000000"));
        } else if (isSelected && !isPressed) {
            return SelectorUtil.getDrawable(radii, Color.parseColor("#6fb538"), 0, Color.parseColor("#00000000"));
        } else {
            return SelectorUtil.getDrawable(radii, Color.parseColor("#00000000"), 0, Color.parseColor("#00000000"));
        }
    }

    /**
     * Builds a horizontal three-stop gradient with square top corners and the two bottom corners
     * rounded by radii. setCornerRadii takes four x/y pairs, so every corner appears twice in the
     * array.
     */
    private GradientDrawable getPriceBg() {
        float topLeftCA = 0F;
        float topRigthCA = 0F;
        float buttomLeftCA = radii;
        float buttomRightCA = radii;
        float[] circleAngleArr = new float[]{
                topLeftCA, topLeftCA,
                topRigthCA, topRigthCA,
                buttomLeftCA, buttomLeftCA,
                buttomRightCA, buttomRightCA
        };
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor("#f5e9b4"), Color.parseColor("#efe09c"), Color.parseColor("#f5e9b4")});
        gradientDrawable.setCornerRadii(circleAngleArr);
        return gradientDrawable;
    }

}

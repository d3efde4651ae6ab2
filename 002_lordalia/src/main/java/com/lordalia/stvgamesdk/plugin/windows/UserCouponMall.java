/*
 * Shows a dialog with two coupon lists, a mall list and a "mine" list, and switches between them
 * when one of two header buttons is clicked or gains focus. When the dialog is shown it fetches
 * adapters from the presenter and asks for the first page and the mall tip. The presenter answers
 * through the contract callbacks, which fill the backing lists and refresh the adapters.
 * `currrentItem` (0 = mall, 1 = mine) is shared by `judgeItemShow`, `checkDataEmpty` and the
 * callbacks to decide which list drives the empty view. `startPage` and `isUpdate` coordinate
 * reloads after `freePaySuccess`.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalia.paylib.view.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.base.BaseMvpDialog;
import com.lordalia.stvgamesdk.plugin.bean.CouponBean;
import com.lordalia.stvgamesdk.plugin.bean.CouponMallTip;
import com.lordalia.stvgamesdk.plugin.bean.MineCoupon;
import com.lordalia.stvgamesdk.plugin.couponmodule.CouponProxy;
import com.lordalia.stvgamesdk.plugin.couponmodule.contract.CouponMallContract;
import com.lordalia.stvgamesdk.plugin.couponmodule.presenter.CouponMallPresenter;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.EmptyView;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class UserCouponMall extends BaseMvpDialog<CouponMallContract.View, CouponMallPresenter> implements CouponMallContract.View, View.OnClickListener, View.OnFocusChangeListener {

    private ListView lv_coupon_mall, lv_mine_coupon;
    private List<CouponBean> couponMallList;
    private List<MineCoupon> mineCouponList;
    /**
     * Holds the most recently constructed dialog, because the constructor assigns it.
     */
    public static UserCouponMall INSTANCE;
    private Handler mHandler;
    private TextView bt_coupon_mall, bt_mine_coupon, tv_title, phone_title;
    private CouponMallPresenter.CouponMallAdapter couponMallAdapter;
    private CouponMallPresenter.MineCouponAdapter mineCouponAdapter;
    /**
     * 0 means the mall tab is active and 1 means the mine tab is. It starts at 1 to match the mine
     * button that `setMineCouponSelected` highlights in `initView`.
     */
    private int currrentItem = 1;
    private PercentRelativeLayout rl_coupon_mall, rl_mine_coupon;
    /**
     * Id of the header button last selected by `judgeItemShow`, which `onKeyDown` reads for D-pad
     * right. It stays 0 until a button is selected.
     */
    private int currrentFoucesID;
    private boolean isfirst;
    private static final String TAG = "UserCouponMall";
    /**
     * Set true once a mall response leaves `couponMallList` empty, and from then on it blocks
     * next-page requests from the scroll listener. No shown line sets it back to false.
     */
    private boolean isEmpty;
    private TextView tv_empt_tip;
    private String isCuponMallTipShow;
    private String couponMallTipStr;
    private static final String  EMPTY_VIEW_ID= "0x00012340";
    /**
     * Set by `freePaySuccess` and cleared when the mall tab is selected. While it is set, a
     * mine-list response redraws only if the mine tab is active, and switching to that tab forces
     * the redraw.
     */
    private boolean isUpdate;
    private int mingStartPage;
    /**
     * When this is 1, the next mall response replaces `couponMallList` instead of appending to it,
     * and the flag then drops to 0.
     */
    private int startPage;
    private boolean orderStatus;
    private boolean isMcouponEmpty;
    private ScoreTopBarLayout topBarLayout;
    private CouponBean mCouponBean;
    private TextView tv_coupon_time;
    private EmptyView emptyView;
    private static boolean isPortrait;


    public UserCouponMall(@NonNull Context context) {

        super(context);
        INSTANCE = this;
        // Bound to the main looper, so any posted work runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        // Registers this dialog with the shared `CouponProxy`.
        CouponProxy.getInstance().injectCouponMall(this);
    }

    @Override
    protected CouponMallPresenter createPresenter() {
        return new CouponMallPresenter(this);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_user_coupon_mall;
    }

    @Override
    public void initView(View view) {
        initToolBarTv(view);

        tv_coupon_time = (TextView) view.findViewById(R.id.tv_coupon_time);
        tv_coupon_time.setBackgroundDrawable(SelectorUtil.getDrawable(34, Color.parseColor("#00000000"), 2, Color.parseColor("#58585b")));

        couponMallList = new ArrayList<>();
        mineCouponList = new ArrayList<>();
        rl_coupon_mall = (PercentRelativeLayout) view.findViewById(R.id.rl_coupon_mall);
        rl_mine_coupon = (PercentRelativeLayout) view.findViewById(R.id.rl_mine_coupon);
        tv_empt_tip = (TextView) view.findViewById(R.id.tv_empt_tip);
        phone_title = (TextView) view.findViewById(R.id.phone_title);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        bt_coupon_mall = (TextView) view.findViewById(R.id.bt_coupon_mall);
        bt_coupon_mall.getPaint().setAntiAlias(true);
        // Pointing up-focus at itself keeps D-pad up from leaving the mall button.
        bt_coupon_mall.setNextFocusUpId(bt_coupon_mall.getId());
        bt_mine_coupon = (TextView) view.findViewById(R.id.bt_mine_coupon);
        bt_mine_coupon.getPaint().setAntiAlias(true);
        // Down-focus points at itself, and up-focus leads back to the mall button, so D-pad
        // movement stays between the two header buttons.
        bt_mine_coupon.setNextFocusDownId(bt_mine_coupon.getId());
        bt_mine_coupon.setNextFocusUpId(bt_coupon_mall.getId());

        bt_coupon_mall.setOnClickListener(this);
        bt_mine_coupon.setOnClickListener(this);
        bt_coupon_mall.setOnFocusChangeListener(this);
        bt_mine_coupon.setOnFocusChangeListener(this);
        lv_coupon_mall = (ListView) view.findViewById(R.id.lv_coupon_mall);
        lv_coupon_mall.setDividerHeight(DisplayHelper.int4scalY(40));
        lv_coupon_mall.setItemsCanFocus(true);
        // D-pad down from the mall list resolves to the list itself rather than moving focus out
        // of it.
        lv_coupon_mall.setNextFocusDownId(lv_coupon_mall.getId());
        lv_coupon_mall.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // 滚动到底部后自动加载下一页（并非每请求一页回来就要加载下一页, 是当滚动到最后一行才去看是否有下一页,有的话就加载下一页)
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lv_coupon_mall.getLastVisiblePosition() == lv_coupon_mall.getCount() - 1) {
                    LOG.i(TAG, "phone lv_coupon_mall 滚动到底部:" + scrollState);

                    // 加载下一页数据
                    if(!isEmpty){
                        presenter.getNextPage(0);
                    }

                }
                LOG.i(TAG, "phone lv_coupon_mall 滚动滚动滚动滚动滚动滚动===:" + scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LOG.i(TAG, "phone lv_coupon_mall firstVisibleItem:" + firstVisibleItem + ",visibleItemCount:" + visibleItemCount + ",totalItemCount:" + totalItemCount);
            }
        });


        lv_mine_coupon = (ListView) view.findViewById(R.id.lv_mine_coupon);
        lv_mine_coupon.setDividerHeight(DisplayHelper.int4scalY(40));

        // The empty view is attached while the list is still being set up, so later calls to
        // `checkDataEmpty` always have a view to toggle.
        initEmptyView(lv_mine_coupon);

        lv_mine_coupon.setVisibility(View.GONE);

        lv_mine_coupon.setItemsCanFocus(true);
        lv_mine_coupon.setFocusableInTouchMode(true);
        lv_mine_coupon.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                LOG.i(TAG, "phone lv_mine_coupon 滚动到底部:" + scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LOG.i(TAG, "phone lv_mine_coupon firstVisibleItem:" + firstVisibleItem + ",visibleItemCount:" + visibleItemCount + ",totalItemCount:" + totalItemCount);
            }
        });


        setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // On non-phone devices, focusing the mine button triggers `onFocusChange`, which
                // selects the mine tab through `judgeItemShow`.
                if(!DensityUtil.isPhone(mContext)){
                    bt_mine_coupon.requestFocus();
                }
                // Adapters are taken from the presenter only here, so the response callbacks,
                // which call `initData` on them, rely on the dialog having been shown first.
                couponMallAdapter = presenter.getCouponMallAdapter();
                mineCouponAdapter = presenter.getMineCouponAdapter();

                // The loading view stays up until a response callback or `onErrorResponse` hides
                // it.
                showLoadingView();
                presenter.getFirstPage();
                presenter.getCouponMallTip();
                lv_mine_coupon.setAdapter(mineCouponAdapter);
                lv_coupon_mall.setAdapter(couponMallAdapter);
            }
        });
        OnDismissListener dismissListener = new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideLoadingView();
                // Stops the order-status checks that `checkOrderStatus` started.
                presenter.stopCheckOrderStatus();
            }
        };
        setOnDismissListener(dismissListener);
        topBarLayout.setTitleAndAction("代金券", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Highlights the mine button only; it changes neither list visibility nor `currrentItem`.
        setMineCouponSelected();
    }

    /**
     * Creates an `EmptyView` that fills the list's parent and registers it with the list, so
     * `ListView` toggles it with adapter emptiness. `checkDataEmpty` also sets its visibility
     * directly.
     */
    private void initEmptyView(AbsListView dataView) {
        emptyView = new EmptyView(mContext);
        emptyView.setData(R.drawable.bg_none_coupon, "暂无可用代金券");
        PercentRelativeLayout.LayoutParams lp=new PercentRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(lp);
        ((ViewGroup) dataView.getParent()).addView(emptyView);
        dataView.setEmptyView(emptyView);
    }

    /**
     * 初始化顶部标题栏
     *
     * @param view 父容器view
     */
    private void initToolBarTv(View view) {
        topBarLayout = (ScoreTopBarLayout) view.findViewById(R.id.rl_title);
    }

    @Override
    public int getBackGroundColor() {
        return Color.parseColor("#00000000");
    }

    /**
     * Back dismisses the dialog. D-pad right from a header button marks the first item of that
     * button's list as focused, but only when the list has child views. Every event still passes
     * to `super.onKeyDown`.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {

                // 返回按钮
                case KeyEvent.KEYCODE_BACK:
                    dismiss();
                    break;

            }
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (currrentFoucesID == R.id.bt_mine_coupon) {
                        if (lv_mine_coupon.getChildCount() > 0) {
                            ((MineCoupon) lv_mine_coupon.getItemAtPosition(0)).setFocuse(true);
                            mineCouponAdapter.notifyDataSetChanged();
                            bt_mine_coupon.setScaleX(1f);
                            bt_mine_coupon.setScaleY(1f);
                        }
                    } else if (currrentFoucesID == R.id.bt_coupon_mall) {
                        if (lv_coupon_mall.getChildCount() > 0) {
                            ((CouponBean) lv_coupon_mall.getItemAtPosition(0)).setFocuse(true);
                            couponMallAdapter.notifyDataSetChanged();
                            bt_coupon_mall.setScaleX(1f);
                            bt_coupon_mall.setScaleY(1f);
                        }
                    }
                    break;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Chooses the list of the active tab and shows the empty view only when that list is null or
     * empty. For example, with `currrentItem` 0 and 3 mall coupons the view is hidden; with
     * `currrentItem` 1 and no coupons of its own it is shown.
     */
    private void checkDataEmpty() {
        List currentList;
        if (currrentItem == 0) {
            currentList = couponMallList;
        } else {
            currentList = mineCouponList;
        }
        if (currentList != null && currentList.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        judgeItemShow(v);


    }

    /**
     * Shared by click and focus gain. It restyles both buttons, records the active tab and button,
     * and swaps list visibility; `checkDataEmpty` at the end has the final say on the empty view.
     */
    private void judgeItemShow(View v) {
        switch (v.getId()) {
            case R.id.bt_coupon_mall:
                bt_mine_coupon.setScaleX(1f);
                bt_mine_coupon.setScaleY(1f);

                bt_coupon_mall.setScaleX(1.1f);
                bt_coupon_mall.setScaleY(1.1f);

                // Only the mall branch changes text size, so the mall button keeps this size after
                // switching back.
                bt_coupon_mall.setTextSize(DisplayHelper.getTextScaleSize(88));

                bt_coupon_mall.invalidate();
                bt_coupon_mall.requestLayout();

                rl_coupon_mall.setBackgroundResource(R.drawable.pay_btn_selected);
                rl_mine_coupon.setBackgroundDrawable(null);
                bt_coupon_mall.setTextColor(mContext.getResources().getColor(R.color.text_color_ffe600));
                bt_mine_coupon.setTextColor(mContext.getResources().getColor(R.color.white60));
                currrentItem = 0;
                currrentFoucesID = R.id.bt_coupon_mall;
                isUpdate = false;

                // This can be undone at once by `checkDataEmpty` below if `couponMallList` is
                // empty.
                emptyView.setVisibility(View.GONE);
                lv_mine_coupon.setVisibility(View.GONE);
                lv_coupon_mall.setVisibility(View.VISIBLE);

                break;
            case R.id.bt_mine_coupon:

                bt_coupon_mall.setScaleX(1f);
                bt_coupon_mall.setScaleY(1f);
                bt_mine_coupon.setScaleX(1.1f);
                bt_mine_coupon.setScaleY(1.1f);

                rl_coupon_mall.setBackgroundDrawable(null);
                rl_mine_coupon.setBackgroundResource(R.drawable.pay_btn_selected);
                bt_coupon_mall.setTextColor(mContext.getResources().getColor(R.color.white60));
                bt_mine_coupon.setTextColor(mContext.getResources().getColor(R.color.text_color_ffe600));

                currrentItem = 1;
                currrentFoucesID = R.id.bt_mine_coupon;

                // Applies the mine-list refresh that `getMineCouponResponse` skipped while the
                // mall tab was showing.
                if (isUpdate) {
                    mineCouponAdapter.notifyDataSetChanged();
                }

                //数据为空,显示无数据提示
                if(mineCouponList.isEmpty()){
                    emptyView.setVisibility(View.VISIBLE);
                }
                tv_empt_tip.setVisibility(View.GONE);
                lv_coupon_mall.setVisibility(View.GONE);
                lv_mine_coupon.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        checkDataEmpty();

    }

    /**
     * 设置 我的代金券 选中
     */
    private void setMineCouponSelected() {
        bt_mine_coupon.setScaleX(1.1f);
        bt_mine_coupon.setScaleY(1.1f);

        rl_mine_coupon.setBackgroundResource(R.drawable.pay_btn_selected);
        bt_mine_coupon.setTextColor(mContext.getResources().getColor(R.color.text_color_ffe600));
    }

    /**
     * Only focus gain switches tabs; losing focus leaves the current selection in place.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            judgeItemShow(v);
        }
    }


    @Override
    public void setCouponBean(CouponBean couponBean) {
        this.mCouponBean = couponBean;
    }


    public View getMineCouponItemView() {
        return bt_mine_coupon;
    }

    public View getCouponCenterItemView() {
        return bt_coupon_mall;
    }


    @Override
    public void freePaySuccess() {
        // After the success toast, both page flags are reset and both lists are requested again;
        // `startPage` at 1 makes the next mall response replace the list.
        new ToastDialog.Builder().icon(R.drawable.icon_done_toast).title("领取成功").desc(presenter.getSuccessText()).build(mContext).show();
        isUpdate = true;
        mingStartPage=1;
        startPage=1;
        presenter.getServerData(0);
        presenter.getServerData(1);
    }

    @Override
    public void onErrorResponse(String reason) {
        // Re-evaluates the empty view for the active tab before dropping the loading view and
        // showing the server's reason.
        checkDataEmpty();
        hideLoadingView();
        ToastUtil.show(mContext, reason);
    }

    @Override
    public void getCouponCenterResponse(List<CouponBean> response) {
        hideLoadingView();
        LOG.i(TAG, "lv_coupon :" + response.size());

        // Entered on the first response after `freePaySuccess`, so that the reload replaces stale
        // rows. Other responses append as further pages.
        if (startPage == 1) {
            couponMallList.clear();
            startPage = 0;
        }
        couponMallList.addAll(response);

        couponMallAdapter.initData(couponMallList);
        couponMallAdapter.notifyDataSetChanged();
        // Only a completely empty accumulated list sets `isEmpty`. For example, a first page of 0
        // items sets it, while an empty later page after 10 items does not.
        if (couponMallList != null && couponMallList.size() == 0) {
            isEmpty = true;
        }

        checkDataEmpty();
    }

    @Override
    public void getMineCouponResponse(List<MineCoupon> response) {
        hideLoadingView();
        LOG.i(TAG, "lv_mine :" + response.size());
        // Unlike the mall list, the mine list is always replaced, never paged.
        mineCouponList.clear();
        mineCouponList.addAll(response);


        mineCouponAdapter.initData(mineCouponList);
        // Skips the redraw only during a `freePaySuccess` reload while the mall tab is active;
        // `judgeItemShow` applies it when the mine tab is chosen.
        if(!isUpdate || currrentItem == 1){
            mineCouponAdapter.notifyDataSetChanged();
        }

        if (mineCouponList != null && mineCouponList.size() == 0) {
            isMcouponEmpty = true;
        }

        checkDataEmpty();
    }

    @Override
    public void getCouponMallTipResponse(CouponMallTip mallTip) {
        // Both values are only stored in fields here.
        isCuponMallTipShow = mallTip.getIsShow();
        couponMallTipStr = mallTip.getBroadcastMsg();

    }

    /**
     * Order checks started here are stopped by the dismiss listener.
     */
    public void checkOrderStatus(String orderNo) {
        presenter.checkOrderStatus(orderNo);
    }
}

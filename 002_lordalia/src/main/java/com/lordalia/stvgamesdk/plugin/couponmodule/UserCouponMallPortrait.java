/*
 * Portrait coupon dialog with two tabs, a coupon mall list and the user's own coupons, both backed
 * by a CouponMallPresenter. Each time the dialog is shown, it takes the presenter's two adapters,
 * asks for the first page and the tip, and attaches the adapters. The presenter answers through
 * the get*Response callbacks, which merge the results into the local lists and update the shared
 * empty view. A click or a focus gain on a tab runs judgeItemShow, which keeps currrentItem in
 * step with the visible list. The constructor registers the dialog with CouponProxy so that
 * order-status checks reach the presenter.
 */
package com.lordalia.stvgamesdk.plugin.couponmodule;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import com.lordalia.stvgamesdk.plugin.couponmodule.contract.CouponMallContract;
import com.lordalia.stvgamesdk.plugin.couponmodule.presenter.CouponMallPresenter;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.EmptyView;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;
import com.lordalia.stvgamesdk.plugin.windows.ToastDialog;

import java.util.ArrayList;
import java.util.List;

public class UserCouponMallPortrait extends BaseMvpDialog<CouponMallContract.View, CouponMallPresenter> implements CouponMallContract.View, View.OnClickListener, View.OnFocusChangeListener {

    private static final String TAG = "UserCouponMall";


    /**
     * Holds the dialog built most recently; nothing in this class clears it.
     */
    public static UserCouponMallPortrait INSTANCE;
    private PercentRelativeLayout rl_coupon_mall;
    private PercentRelativeLayout rl_mine_coupon;
    private TextView bt_coupon_mall;
    private TextView bt_mine_coupon;
    private TextView tv_empt_tip;
    private TextView tv_coupon_time;
    private ListView lv_coupon_mall;
    private ListView lv_mine_coupon;
    private CouponMallPresenter.MineCouponAdapter mineCouponAdapter;
    private CouponMallPresenter.CouponMallAdapter couponMallAdapter;

    private List<MineCoupon> mineCouponList;
    private List<CouponBean> couponMallList;
    /**
     * Selected tab: 0 is the coupon mall and 1 is the user's coupons. It starts at 1 to match
     * setMineCouponSelected at the end of initView.
     */
    private int currrentItem = 1;
    private boolean isfirst;
    /**
     * When this is 1, the next coupon mall response replaces the list instead of adding to it.
     * freePaySuccess sets it, and the response resets it to 0.
     */
    private int startPage;
    /**
     * Set after a free claim. It puts off the refresh of the user's-coupon adapter until that tab
     * is selected, instead of refreshing when the response arrives.
     */
    private boolean isUpdate;
    private int mingStartPage;

    private ScoreTopBarLayout topBarLayout;
    private boolean isMcouponEmpty;
    /**
     * Set once a coupon mall response leaves the list empty. While it is set, the scroll listener
     * asks for no more pages.
     */
    private boolean isEmpty;
    private EmptyView emptyView;

    public UserCouponMallPortrait(@NonNull Context context) {
        super(context);
        INSTANCE=this;
        CouponProxy.getInstance().injectCouponMallPortrait(this);
    }

    @Override
    protected CouponMallPresenter createPresenter() {
        return new CouponMallPresenter(this);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_user_coupon_mall_portrait;
    }

    @Override
    public void initView(View rooView) {
        topBarLayout = rooView.findViewById(R.id.rl_title);

        tv_coupon_time = rooView.findViewById(R.id.tv_coupon_time);
        tv_coupon_time.setBackgroundDrawable(SelectorUtil.getDrawable(34, Color.parseColor("#00000000"), 2, Color.parseColor("#58585b")));
        couponMallList = new ArrayList<>();
        mineCouponList = new ArrayList<>();

        rl_coupon_mall = rooView.findViewById(R.id.rl_coupon_mall);
        rl_mine_coupon = rooView.findViewById(R.id.rl_mine_coupon);

        tv_empt_tip = rooView.findViewById(R.id.tv_empt_tip);

        bt_coupon_mall = rooView.findViewById(R.id.bt_coupon_mall);
        bt_coupon_mall.getPaint().setAntiAlias(true);
        // Pressing up on the mall tab leaves focus on that tab.
        bt_coupon_mall.setNextFocusUpId(bt_coupon_mall.getId());
        bt_mine_coupon = rooView.findViewById(R.id.bt_mine_coupon);
        bt_mine_coupon.getPaint().setAntiAlias(true);

        bt_coupon_mall.setOnClickListener(this);
        bt_mine_coupon.setOnClickListener(this);

        bt_coupon_mall.setOnFocusChangeListener(this);
        bt_mine_coupon.setOnFocusChangeListener(this);

        lv_coupon_mall = rooView.findViewById(R.id.lv_coupon_mall);
        lv_coupon_mall.setDividerHeight(DisplayHelper.int4scalY(40));


        lv_coupon_mall.setItemsCanFocus(true);
        // Pressing down inside the mall list keeps focus in the list.
        lv_coupon_mall.setNextFocusDownId(lv_coupon_mall.getId());
        // The adapter field is assigned only in the show listener below, and the working adapter
        // is attached there.
        lv_coupon_mall.setAdapter(couponMallAdapter);

        lv_coupon_mall.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops with the last row visible, the next mall page is requested,
                // unless an earlier response left the list empty.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (lv_coupon_mall.getLastVisiblePosition() == lv_coupon_mall.getCount() - 1) {
                        LOG.i(TAG, "phone lv_coupon_mall 滚动到底部:" + scrollState);
                        if(!isEmpty)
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


        lv_mine_coupon = rooView.findViewById(R.id.lv_mine_coupon);
        lv_mine_coupon.setDividerHeight(DisplayHelper.int4scalY(40));
        // One empty view serves both tabs. It sits in this list's parent, and checkDataEmpty shows
        // or hides it for whichever tab is selected.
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

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // On non-phone devices, focusing the user's-coupon tab fires onFocusChange, which
                // selects that tab and shows its list.
                if (!DensityUtil.isPhone(mContext)) {
                    bt_mine_coupon.requestFocus();
                }

                // The adapters are read again from the presenter on every show, before the
                // requests are sent, so the response callbacks update the same adapters the lists
                // use.
                couponMallAdapter = presenter.getCouponMallAdapter();
                mineCouponAdapter = presenter.getMineCouponAdapter();
                showLoadingView();
                presenter.getFirstPage();
                presenter.getCouponMallTip();

                lv_mine_coupon.setAdapter(mineCouponAdapter);
                lv_coupon_mall.setAdapter(couponMallAdapter);
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideLoadingView();
                // Closing the dialog also ends the presenter's order-status checking.
                presenter.stopCheckOrderStatus();
            }
        });

        topBarLayout.setTitleAndAction("代金券", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Gives the user's-coupon tab its selected look, to match the starting currrentItem of 1.
        setMineCouponSelected();
    }

    /**
     * Makes an EmptyView that fills its space, adds it to the list's parent and registers it as
     * the list's empty view. The cast assumes the parent is a ViewGroup.
     */
    private void initEmptyView(AbsListView dataView) {
        emptyView = new EmptyView(mContext);
        emptyView.setData(R.drawable.bg_none_coupon, "暂无可用代金券");
        PercentRelativeLayout.LayoutParams lp = new PercentRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(lp);
        ((ViewGroup) dataView.getParent()).addView(emptyView);
        dataView.setEmptyView(emptyView);
    }

    @Override
    public int getBackGroundColor() {
        return Color.parseColor("#00000000");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the dialog, and the key is still passed to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Picks the list of the selected tab and shows the empty view only when that list is null or
     * empty. For example, with currrentItem 0 and three mall coupons held, the view is hidden.
     */
    private void checkDataEmpty() {
        List list;
        if (currrentItem == 0) {
            list = couponMallList;
        } else {
            list = mineCouponList;
        }
        if (list != null && list.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void setCouponBean(CouponBean couponBean) {

    }


    @Override
    public View getMineCouponItemView() {
        return bt_mine_coupon;
    }

    @Override
    public View getCouponCenterItemView() {
        return bt_coupon_mall;
    }


    @Override
    public void onClick(View v) {
        judgeItemShow(v);

    }

    /**
     * Chooses a tab by view id. It restyles both tab buttons and their backgrounds, sets
     * currrentItem and swaps which list is visible, then checkDataEmpty sets the empty view from
     * the new tab's list. Any other id only runs checkDataEmpty.
     */
    private void judgeItemShow(View v) {
        switch (v.getId()) {
            case R.id.bt_coupon_mall:
                bt_mine_coupon.setScaleX(1f);
                bt_mine_coupon.setScaleY(1f);
                bt_coupon_mall.setScaleX(1.1f);
                bt_coupon_mall.setScaleY(1.1f);
                bt_coupon_mall.setTextSize(DisplayHelper.getTextScaleSize(88));
                bt_coupon_mall.invalidate();
                bt_coupon_mall.requestLayout();
                rl_coupon_mall.setBackgroundResource(R.drawable.coupon_bg_shape);
                rl_mine_coupon.setBackgroundDrawable(null);
                bt_coupon_mall.setTextColor(mContext.getResources().getColor(R.color.color_black));
                bt_mine_coupon.setTextColor(mContext.getResources().getColor(R.color.white60));
                currrentItem = 0;
                isUpdate = false;
                // Hidden first; checkDataEmpty below shows it again if the mall list is empty.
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
                rl_mine_coupon.setBackgroundResource(R.drawable.coupon_bg_shape);
                bt_coupon_mall.setTextColor(mContext.getResources().getColor(R.color.white60));
                bt_mine_coupon.setTextColor(mContext.getResources().getColor(R.color.background_black));
                currrentItem = 1;
                // Applies the adapter refresh that getMineCouponResponse held back after a claim.
                if (isUpdate) {
                    mineCouponAdapter.notifyDataSetChanged();
                    isUpdate = false;
                }
                if (mineCouponList.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                tv_empt_tip.setVisibility(View.GONE);
                lv_coupon_mall.setVisibility(View.GONE);
                lv_mine_coupon.setVisibility(View.VISIBLE);
                break;
        }
        checkDataEmpty();
    }

    /**
     * Changes only the styling of the user's-coupon tab; list visibility and currrentItem are left
     * alone.
     */
    private void setMineCouponSelected() {
            bt_mine_coupon.setScaleX(1.1f);
            bt_mine_coupon.setScaleY(1.1f);
            rl_mine_coupon.setBackgroundResource(R.drawable.coupon_bg_shape);
            bt_mine_coupon.setTextColor(mContext.getResources().getColor(R.color.color_black));
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A focus gain, as with D-pad navigation, selects the tab the same way a click does.
        if (hasFocus) {
            judgeItemShow(v);
        }
    }


    @Override
    public void freePaySuccess() {
        new ToastDialog.Builder()
                .icon(R.drawable.icon_done_toast)
                .title("领取成功")
                .desc(presenter.getSuccessText())
                .build(mContext)
                .show();
        isUpdate = true;
        mingStartPage=1;
        startPage=1;
        presenter.getServerData(0);
        presenter.getServerData(1);
    }

    @Override
    public void onErrorResponse(String reason) {
        // Bases the empty view on the lists already held, so a failed first load shows the empty
        // state.
        checkDataEmpty();
        hideLoadingView();
        ToastUtil.show(mContext, reason);
    }


    @Override
    public void getCouponCenterResponse(List<CouponBean> response) {
        hideLoadingView();

        LOG.i(TAG, "lv_coupon :" + response.size());
        // Page reset example: after freePaySuccess, with 5 coupons held and 3 returned, the list
        // ends with 3; without the reset it would hold 8.
        if(startPage==1){
            couponMallList.clear();
            startPage=0;
        }
        couponMallList.addAll(response);
        couponMallAdapter.initData(couponMallList);
        couponMallAdapter.notifyDataSetChanged();
        // isEmpty is set to true only here, and from then on scroll-triggered paging stops.
        if (couponMallList != null && couponMallList.size() == 0) {
            isEmpty = true;
        }
        checkDataEmpty();
    }

    @Override
    public void getMineCouponResponse(List<MineCoupon> response) {
        hideLoadingView();
        LOG.i(TAG, "lv_mine :" + response.size());
        // Each response replaces the user's coupons in full, unlike the mall list, which grows
        // page by page.
        mineCouponList.clear();
        mineCouponList.addAll(response);
        mineCouponAdapter.initData(mineCouponList);
        // During a refresh after a claim, the notify waits until judgeItemShow selects this tab.
        if (!isUpdate) {
            mineCouponAdapter.notifyDataSetChanged();
        }


        if (mineCouponList != null && mineCouponList.size() == 0) {
            isMcouponEmpty = true;
        }
        checkDataEmpty();

    }

    @Override
    public void getCouponMallTipResponse(CouponMallTip mallTip) {
    }


    /**
     * Entry point CouponProxy uses when the device is in portrait; the presenter does the actual
     * checking.
     */
    void checkOrderStatus(String orderNo) {
        presenter.checkOrderStatus(orderNo);
    }

}

/*
 * Declares the two roles of the coupon mall screen. The presenter fetches the mall tip and pages
 * of coupons, orders a coupon or claims a free one, and starts a check on an order number. The
 * view receives the resulting coupon lists, tip, error text or free-claim success, and supplies
 * item views for the coupon center and the user's coupons. The model role declares nothing.
 */
package com.lordalia.stvgamesdk.plugin.couponmodule.contract;

import com.lordalia.stvgamesdk.plugin.bean.CouponBean;
import com.lordalia.stvgamesdk.plugin.bean.CouponMallTip;
import com.lordalia.stvgamesdk.plugin.bean.MineCoupon;

import java.util.List;

public interface CouponMallContract {

    /**
     * Callbacks the presenter uses to hand results and failures back to the screen.
     */
    interface View {
        void getCouponCenterResponse(List<CouponBean> couponBeanList);

        void getMineCouponResponse(List<MineCoupon> mineCouponList);

        void getCouponMallTipResponse(CouponMallTip tip);

        void onErrorResponse(String errorInformation);

        //设置当前选中的couponBean
        void setCouponBean(CouponBean couponBean);

        //领取免费赠送
        void freePaySuccess();

        android.view.View getCouponCenterItemView();

        android.view.View getMineCouponItemView();
    }

    /**
     * Empty; the model declares no operations.
     */
    interface Model {
    }

    interface Presenter {
        void getCouponMallTip();

        void getFirstPage();

        /**
         * The argument is the count the presenter pages from, passed in by the caller.
         */
        void getNextPage(int mTotalAct);

        void order(CouponBean couponBean);

        //免费领取
        void freePay(String couponBeanLeQuId);

        /**
         * 获取成功的提示信息
         */
        String getSuccessText();

        /**
         * Starts checking the order identified by the given number.
         */
        void startCheck(String orderNumber);

    }
}

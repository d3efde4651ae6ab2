/*
 * Sends an order-status check to one of two coupon-mall dialogs, chosen by the current screen
 * orientation of Launcher.activity: the portrait dialog when the device is in portrait, the other
 * dialog otherwise. One lazily created instance holds both dialogs. Each dialog must be injected
 * before checkOrderStatus picks it, or the call throws NullPointerException.
 */
package com.lordalia.stvgamesdk.plugin.couponmodule;

import android.content.res.Configuration;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.windows.UserCouponMall;

public class CouponProxy {

    private volatile static CouponProxy mInstance;
    private UserCouponMall couponMall;

    private UserCouponMallPortrait mallPortrait;

    private CouponProxy() {
    }

    /**
     * Double-checked locking: the volatile field stops another thread from seeing an instance that
     * is only partly built.
     */
    public static CouponProxy getInstance() {
        if (mInstance == null) {
            synchronized (CouponProxy.class) {
                if (mInstance == null) {
                    mInstance = new CouponProxy();
                }
            }
        }
        return mInstance;
    }

    public void injectCouponMall(UserCouponMall couponMall) {
        this.couponMall = couponMall;
    }

    public void injectCouponMallPortrait(UserCouponMallPortrait mallPortrait) {
        this.mallPortrait = mallPortrait;
    }



    public void checkOrderStatus(String orderNo) {
        if (DeviceState.getOrientation(Launcher.activity) == Configuration.ORIENTATION_PORTRAIT) {
            mallPortrait.checkOrderStatus(orderNo);
        } else {
            couponMall.checkOrderStatus(orderNo);
        }
    }

}

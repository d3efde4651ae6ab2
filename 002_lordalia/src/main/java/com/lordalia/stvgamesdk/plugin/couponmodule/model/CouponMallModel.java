/*
 * Empty implementation of the coupon mall model; it adds no behavior.
 */
package com.lordalia.stvgamesdk.plugin.couponmodule.model;

import com.lordalia.stvgamesdk.plugin.couponmodule.contract.CouponMallContract;

public class CouponMallModel implements CouponMallContract.Model {

}

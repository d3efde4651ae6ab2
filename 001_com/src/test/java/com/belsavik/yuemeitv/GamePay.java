package com.belsavik.yuemeitv;

import android.os.Bundle;

import com.lordalia.ysdk.api.PayCallback;
import com.lordalia.ysdk.api.YTSSDK;

import java.util.HashMap;
import java.util.Map;

/** The game's pay call: an order handed to YTSSDK.pay, and what the game's PayCallback hears of it. */
public class GamePay implements PayCallback {
    /** The bundle onSuccess got, null until then. */
    public volatile Bundle paid;
    /** "code msg" of onFailure, null until then. */
    public volatile String failed;

    /** Pays the order; further order entries (attach, notifyUrl) follow as name, value pairs. */
    public static GamePay pay(String orderId, String goodsId, String money, String payDesc, String... more) {
        Map<String, String> order = new HashMap<>();
        order.put("orderId", orderId);
        order.put("goodsId", goodsId);
        order.put("money", money);
        order.put("payDesc", payDesc);
        for (int i = 0; i < more.length; i += 2) {
            order.put(more[i], more[i + 1]);
        }
        GamePay pay = new GamePay();
        YTSSDK.getInstance().pay(order, pay);
        return pay;
    }

    @Override
    public void onSuccess(Bundle bundle) {
        paid = bundle;
    }

    @Override
    public void onFailure(int code, String msg) {
        failed = code + " " + msg;
    }
}

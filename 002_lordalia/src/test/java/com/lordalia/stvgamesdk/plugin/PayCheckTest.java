package com.lordalia.stvgamesdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.lordalia.paylib.pay.QRCodeDialog;
import com.lordalia.stvgamesdk.plugin.addication.AddictionDialog;
import com.lordalia.stvgamesdk.plugin.login.LoginDriver;
import com.lordalia.stvgamesdk.plugin.windows.AccountLogin;
import com.lordalia.stvgamesdk.plugin.windows.CertificationDialog;
import com.lordalia.stvgamesdk.plugin.windows.DiscountChooseDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserMenu;
import com.lordalia.ysdk.api.PayCallback;
import com.lordalia.ysdk.api.YTSSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import platform.AntiAddiction;
import platform.Billing;

/**
 * The pay check before an order: with the app's pay limits on, a user certified as 14 years old may not pay
 * 60 yuan at once (the notice says why, and no order reaches the gateway) but may pay 30.
 */
@RunWith(RobolectricTestRunner.class)
public class PayCheckTest {
    private String failed;

    private void pay(String orderId, String money) {
        Map<String, String> order = new HashMap<>();
        order.put("orderId", orderId);
        order.put("goodsId", "gem");
        order.put("money", money);
        order.put("payDesc", "钻石");
        YTSSDK.getInstance().pay(order, new PayCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
            }

            @Override
            public void onFailure(int code, String msg) {
                failed = code + " " + msg;
            }
        });
        DiscountChooseDialog confirm = LoginDriver.showing(DiscountChooseDialog.class);
        LoginDriver.idle(1000);
        LoginDriver.click(confirm, R.id.bt_commit_order);
    }

    @Test
    public void aMinorsPaymentOverTheLimitIsRefused() {
        AntiAddiction.switches(UserMenu.APP_ID, "guan", 2, 1, 0);
        UserMenu.login();
        CertificationDialog form = LoginDriver.showing(CertificationDialog.class);
        LoginDriver.type(form, R.id.et_name, "李小明");
        LoginDriver.type(form, R.id.et_id_card, "110101201203071238");
        LoginDriver.click(form, R.id.btn_ok);
        AccountLogin.toast("认证成功");

        pay("A6006", "60");
        AddictionDialog notice = LoginDriver.showing(AddictionDialog.class);
        assertEquals("根据国家规定，8周岁以上未满16周岁的用户单次充值不能超过50元。", AccountLogin.text(notice, R.id.tv_tips));
        LoginDriver.idle(2000);
        assertFalse("no order at the gateway", Billing.markPaid("A6006"));
        assertNull(LoginDriver.find(QRCodeDialog.class));
        notice.dismiss();

        pay("A6007", "30");
        QRCodeDialog screen = LoginDriver.showing(QRCodeDialog.class);
        assertEquals("30.00", AccountLogin.text(screen, R.id.tv_pay_value));
        assertNull(failed);
        assertTrue(Billing.markPaid("A6007"));
    }
}

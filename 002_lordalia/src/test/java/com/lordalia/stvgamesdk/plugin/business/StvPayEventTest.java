package com.lordalia.stvgamesdk.plugin.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.login.LoginDriver;
import com.lordalia.stvgamesdk.plugin.windows.DiscountChooseDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserMenu;
import com.lordalia.ysdk.api.PayCallback;
import com.lordalia.ysdk.api.YTSSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import platform.Apps;
import platform.Billing;

/** The online config's nonsupportPay lists the channel: the game's payment fails at once, with no pay screen and no order. */
@RunWith(RobolectricTestRunner.class)
public class StvPayEventTest {

    @Test
    public void aChannelWithoutPayFailsAtOnce() {
        Apps.app(UserMenu.APP_ID).onlineParams.put("nonsupportPay", "other,guan");
        UserMenu.login();
        final Bundle[] paid = new Bundle[1];
        final String[] failed = new String[1];
        Map<String, String> order = new HashMap<>();
        order.put("orderId", "N5005");
        order.put("goodsId", "gem60");
        order.put("money", "6");
        order.put("payDesc", "60钻石");
        YTSSDK.getInstance().pay(order, new PayCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                paid[0] = bundle;
            }

            @Override
            public void onFailure(int code, String msg) {
                failed[0] = code + " " + msg;
            }
        });
        assertTrue(AppStart.waitFor(() -> failed[0] != null, 10000));
        assertEquals("-2 ", failed[0]);
        LoginDriver.idle(3000);
        assertNull(paid[0]);
        assertNull("no order confirmation", LoginDriver.find(DiscountChooseDialog.class));
        assertFalse("no order at the gateway", Billing.markPaid("N5005"));
    }
}

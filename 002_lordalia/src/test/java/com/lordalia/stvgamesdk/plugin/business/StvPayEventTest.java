package com.lordalia.stvgamesdk.plugin.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belsavik.yuemeitv.AppStart;
import com.belsavik.yuemeitv.GamePay;
import com.lordalia.stvgamesdk.plugin.login.LoginDriver;
import com.lordalia.stvgamesdk.plugin.windows.DiscountChooseDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.Apps;
import platform.Billing;

/** The online config's nonsupportPay lists the channel: the game's payment fails at once, with no pay screen and no order. */
@RunWith(RobolectricTestRunner.class)
public class StvPayEventTest {

    @Test
    public void aChannelWithoutPayFailsAtOnce() {
        Apps.app(UserMenu.APP_ID).onlineParams.put("nonsupportPay", "other,guan");
        UserMenu.login();
        GamePay order = GamePay.pay("N5005", "gem60", "6", "60钻石");
        assertTrue(AppStart.waitFor(() -> order.failed != null, 10000));
        assertEquals("-2 ", order.failed);
        LoginDriver.idle(3000);
        assertNull(order.paid);
        assertNull("no order confirmation", LoginDriver.find(DiscountChooseDialog.class));
        assertFalse("no order at the gateway", Billing.markPaid("N5005"));
    }
}

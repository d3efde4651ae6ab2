package com.lordalia.paylib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.belsavik.yuemeitv.AppStart;
import com.belsavik.yuemeitv.GamePay;
import com.belsavik.yuemeitv.Logs;
import com.lordalia.paylib.pay.PaySelectModeDialog;
import com.lordalia.paylib.pay.PaySelectModeDialogTest;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.login.LoginDriver;
import com.lordalia.stvgamesdk.plugin.windows.AccountLogin;
import com.lordalia.stvgamesdk.plugin.windows.UserMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.Billing;

/**
 * WeChat and QQ app pay on a phone: the portal gives the app its WeChat and QQ ids, so both are offered.
 * WeChat is not installed: the user is told to pay another way. QQ gets the gateway's pay parameters for the
 * order and hands them to mobile QQ, which is not there either: nothing is paid until the gateway has the order
 * paid; the status poll then tells the game's PayCallback, and the pay choice closes.
 */
@RunWith(RobolectricTestRunner.class)
public class StvPayTest {

    @Test
    public void weChatAndQqAppPayReachTheGameOncePaid() {
        UserMenu.onPhone();
        UserMenu.login();
        GamePay order = GamePay.pay("A8001", "gem60", "6", "60钻石");
        PaySelectModeDialog choose = LoginDriver.showing(PaySelectModeDialog.class);
        GridView methods = (GridView) choose.findViewById(R.id.fgv_pay_type);
        assertTrue(AppStart.waitFor(() -> methods.getChildCount() > 0, 10000));

        assertTrue(PaySelectModeDialogTest.method(methods, PaySelectModeDialog.PAY_TYPE_WECHAT).performClick());
        AccountLogin.toast("未安装微信，请使用其他方式支付");
        assertTrue(choose.isShowing());

        assertTrue(PaySelectModeDialogTest.method(methods, PaySelectModeDialog.PAY_TYPE_QQ).performClick());
        assertTrue("mobile QQ is handed the order's pay parameters",
                AppStart.waitFor(() -> Logs.logged("zz", "StvPay|||callQQPay() params valid"), 10000));
        LoginDriver.idle(6000);
        assertNull("nothing is paid", order.paid);
        assertNull(order.failed);

        assertTrue(Billing.markPaid("A8001"));
        assertTrue("the status poll finds it paid", AppStart.waitFor(() -> order.paid != null, 20000));
        assertNull(order.failed);
        assertFalse(choose.isShowing());
    }
}

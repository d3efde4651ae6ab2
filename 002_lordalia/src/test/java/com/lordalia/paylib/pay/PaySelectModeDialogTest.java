package com.lordalia.paylib.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.belsavik.yuemeitv.AppStart;
import com.belsavik.yuemeitv.GamePay;
import com.lordalia.paylib.view.PhoneQRDialog;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.login.LoginDriver;
import com.lordalia.stvgamesdk.plugin.windows.AccountLogin;
import com.lordalia.stvgamesdk.plugin.windows.PayConfirmDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import platform.Funds;
import platform.PlatformServer;

/**
 * On a phone the game's payment opens the pay-method choice. Paying with the Alipay app ends unpaid (the
 * Alipay stand-in answers that the user cancelled) and the game's PayCallback gets onFailure; paying with
 * Y-coins, the cashier shows the balance and only the confirm button when it covers the price, and confirmed,
 * the game gets onSuccess; backed out of before the platform has settled it, the game hears only the cancel.
 * UnionPay is offered too and shows its QR code with the bank app's guide.
 */
@RunWith(RobolectricTestRunner.class)
public class PaySelectModeDialogTest {
    private GamePay order;

    private View pay(String orderId, String method) {
        order = GamePay.pay(orderId, "gem300", "6", "60钻石");
        PaySelectModeDialog choose = LoginDriver.showing(PaySelectModeDialog.class);
        GridView methods = (GridView) choose.findViewById(R.id.fgv_pay_type);
        assertTrue(AppStart.waitFor(() -> methods.getChildCount() > 0, 10000));
        return method(methods, method);
    }

    /** the clickable item of the pay method of this name that the pay screen offers */
    public static View method(GridView methods, String name) {
        for (int i = 0; i < methods.getChildCount(); i++) {
            View item = methods.getChildAt(i);
            if (name.equals(((TextView) item.findViewById(R.id.tv_pay_name)).getText().toString())) {
                return item.findViewById(R.id.pll_click);
            }
        }
        throw new AssertionError(name + " is not offered");
    }

    @Test
    public void alipayEndsUnpaidAndYCoinsPay() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        UserMenu.items("wallet");
        UserMenu.login();

        assertTrue(pay("P2002", PaySelectModeDialog.PAY_TYPE_ALI).performClick());
        assertTrue("the game hears it", AppStart.waitFor(() -> order.failed != null, 20000));
        assertEquals("-1 用户中途取消", order.failed);
        assertNull(order.paid);

        Funds.grantYCoin(InitInfo.getXyCloudUsername(Launcher.activity), 10, "客服补偿");
        assertTrue(pay("P2003", PaySelectModeDialog.PAY_TYPE_Y_COIN).performClick());
        PayConfirmDialog cashier = LoginDriver.showing(PayConfirmDialog.class);
        assertTrue(AppStart.waitFor(() -> "10.00y币".equals(AccountLogin.text(cashier, R.id.tv_account_balance)), 10000));
        assertEquals(View.VISIBLE, cashier.findViewById(R.id.alert_dia_ok).getVisibility());
        assertEquals(View.GONE, cashier.findViewById(R.id.alert_dia_cancel).getVisibility());
        LoginDriver.click(cashier, R.id.alert_dia_ok);
        assertTrue("the game learns it is paid", AppStart.waitFor(() -> order.paid != null, 20000));
        assertEquals("P2003", order.paid.getString("orderCode"));
        assertNull(order.failed);

        // The platform has not settled the next Y-coin payment when the user backs out of the cashier: the game
        // hears it cancelled, and the order's status checks end with the cashier, so no success follows later.
        Funds.grantYCoin(InitInfo.getXyCloudUsername(Launcher.activity), 10, "客服补偿");
        PlatformServer.putFile(ORDER_CHECK, "{\"orderStatus\":0}".getBytes());
        assertTrue(pay("P2005", PaySelectModeDialog.PAY_TYPE_Y_COIN).performClick());
        PayConfirmDialog unsettled = LoginDriver.showing(PayConfirmDialog.class);
        assertTrue(AppStart.waitFor(() -> unsettled.findViewById(R.id.alert_dia_ok).getVisibility() == View.VISIBLE, 10000));
        int before = checks();
        LoginDriver.click(unsettled, R.id.alert_dia_ok);
        assertTrue("its status is checked", AppStart.waitFor(() -> checks() > before, 10000));
        unsettled.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        unsettled.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(AppStart.waitFor(() -> "-2 取消y币支付".equals(order.failed), 10000));
        PlatformServer.putFile(ORDER_CHECK, "{\"orderStatus\":1}".getBytes());
        LoginDriver.idle(6000);
        assertNull("no success after the cancel", order.paid);

        assertTrue(pay("P2006", PaySelectModeDialog.PAY_TYPE_ZHAOSHANG).performClick());
        PhoneQRDialog scan = LoginDriver.showing(PhoneQRDialog.class);
        assertEquals("使用招商银行扫描二维码", AccountLogin.text(scan, R.id.tv_pay_mode_tips));
    }

    public static final String ORDER_CHECK = "https://central.gameportal.example/syhd/fund/orderCallback";

    /** how many order status checks (Y-coin payments, coupon and wallet orders) the app has sent */
    public static int checks() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JsonCallback")) {
            n += item.msg.startsWith("HTTP-LOG-START=" + ORDER_CHECK) ? 1 : 0;
        }
        return n;
    }
}

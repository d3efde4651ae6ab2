package com.lordalia.paylib.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.login.LoginDriver;
import com.lordalia.stvgamesdk.plugin.windows.AccountLogin;
import com.lordalia.stvgamesdk.plugin.windows.PayConfirmDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserMenu;
import com.lordalia.ysdk.api.PayCallback;
import com.lordalia.ysdk.api.YTSSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import platform.Funds;

/**
 * W6: on a phone the game's payment opens the pay-method choice. Paying with the Alipay app ends unpaid (the
 * Alipay stand-in answers that the user cancelled) and the game's PayCallback gets onFailure; paying with
 * Y-coins, the cashier shows the balance and only the confirm button when it covers the price, and confirmed,
 * the game gets onSuccess.
 */
@RunWith(RobolectricTestRunner.class)
public class PaySelectModeDialogTest {
    private final Bundle[] paid = new Bundle[1];
    private final String[] failed = new String[1];

    private View pay(String orderId, String method) {
        paid[0] = null;
        failed[0] = null;
        Map<String, String> order = new HashMap<>();
        order.put("orderId", orderId);
        order.put("goodsId", "gem300");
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
        PaySelectModeDialog choose = LoginDriver.showing(PaySelectModeDialog.class);
        GridView methods = (GridView) choose.findViewById(R.id.fgv_pay_type);
        assertTrue(AppStart.waitFor(() -> methods.getChildCount() > 0, 10000));
        for (int i = 0; i < methods.getChildCount(); i++) {
            View item = methods.getChildAt(i);
            if (method.equals(((TextView) item.findViewById(R.id.tv_pay_name)).getText().toString())) {
                return item.findViewById(R.id.pll_click);
            }
        }
        throw new AssertionError(method + " is not offered");
    }

    @Test
    public void alipayEndsUnpaidAndYCoinsPay() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        UserMenu.items("wallet");
        UserMenu.login();

        assertTrue(pay("P2002", PaySelectModeDialog.PAY_TYPE_ALI).performClick());
        assertTrue("the game hears it", AppStart.waitFor(() -> failed[0] != null, 20000));
        assertEquals("-1 用户中途取消", failed[0]);
        assertNull(paid[0]);

        Funds.grantYCoin(InitInfo.getXyCloudUsername(Launcher.activity), 10, "客服补偿");
        assertTrue(pay("P2003", PaySelectModeDialog.PAY_TYPE_Y_COIN).performClick());
        PayConfirmDialog cashier = LoginDriver.showing(PayConfirmDialog.class);
        assertTrue(AppStart.waitFor(() -> "10.00y币".equals(AccountLogin.text(cashier, R.id.tv_account_balance)), 10000));
        assertEquals(View.VISIBLE, cashier.findViewById(R.id.alert_dia_ok).getVisibility());
        assertEquals(View.GONE, cashier.findViewById(R.id.alert_dia_cancel).getVisibility());
        LoginDriver.click(cashier, R.id.alert_dia_ok);
        assertTrue("the game learns it is paid", AppStart.waitFor(() -> paid[0] != null, 20000));
        assertEquals("P2003", paid[0].getString("orderCode"));
        assertNull(failed[0]);
    }
}

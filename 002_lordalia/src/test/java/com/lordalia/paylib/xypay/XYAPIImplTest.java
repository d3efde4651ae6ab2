package com.lordalia.paylib.xypay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.paylib.pay.QRCodeDialog;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.login.LoginDriver;
import com.lordalia.stvgamesdk.plugin.windows.AccountLogin;
import com.lordalia.stvgamesdk.plugin.windows.DiscountChooseDialog;
import com.lordalia.stvgamesdk.plugin.windows.MyAlertDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserMenu;
import com.lordalia.stvgamesdk.plugin.windows.UserWalletDialog;
import com.lordalia.ysdk.api.PayCallback;
import com.lordalia.ysdk.api.YTSSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import platform.Funds;

/**
 * W6, Y-coins on a TV: with the wallet open the pay screen offers the user's Y-coins. Too few of them, the
 * button leads to the wallet and the game hears the payment cancelled; with enough, the user confirms, the
 * Y-coins pay the order at the platform and the game's PayCallback gets onSuccess.
 */
@RunWith(RobolectricTestRunner.class)
public class XYAPIImplTest {
    private final Bundle[] paid = new Bundle[1];
    private final String[] failed = new String[1];

    private QRCodeDialog pay(String orderId) {
        paid[0] = null;
        failed[0] = null;
        Map<String, String> order = new HashMap<>();
        order.put("orderId", orderId);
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
        DiscountChooseDialog confirm = LoginDriver.showing(DiscountChooseDialog.class);
        LoginDriver.idle(1000);
        LoginDriver.click(confirm, R.id.bt_commit_order);
        return LoginDriver.showing(QRCodeDialog.class);
    }

    @Test
    public void payWithYCoinsWhenThereAreEnough() {
        UserMenu.items("wallet");
        UserMenu.login();
        String user = InitInfo.getXyCloudUsername(Launcher.activity);

        QRCodeDialog screen = pay("Y4004");
        assertTrue(AppStart.waitFor(() -> "0.00y币".equals(AccountLogin.text(screen, R.id.tv_my_coin)), 10000));
        assertEquals("购买y币", AccountLogin.text(screen, R.id.bt_commit_order));
        LoginDriver.click(screen, R.id.bt_commit_order);
        LoginDriver.showing(UserWalletDialog.class);
        assertEquals("-2 取消支付，去充值y币", failed[0]);
        LoginDriver.find(UserWalletDialog.class).dismiss();

        Funds.grantYCoin(user, 10, "客服补偿");
        QRCodeDialog again = pay("Y4005");
        assertTrue(AppStart.waitFor(() -> "10.00y币".equals(AccountLogin.text(again, R.id.tv_my_coin)), 10000));
        assertEquals("立即支付", AccountLogin.text(again, R.id.bt_commit_order));
        LoginDriver.click(again, R.id.bt_commit_order);
        MyAlertDialog sure = LoginDriver.showing(MyAlertDialog.class);
        assertEquals("您确认支付吗？", AccountLogin.text(sure, R.id.alert_dia_msg));
        LoginDriver.click(sure, R.id.alert_dia_ok);
        assertTrue("the game learns it is paid", AppStart.waitFor(() -> paid[0] != null, 20000));
        assertEquals("Y4005", paid[0].getString("orderCode"));
        assertNull(failed[0]);
        assertTrue("the balance is down by the price", AppStart.waitFor(() -> "4.00y币".equals(AccountLogin.text(again, R.id.tv_my_coin)), 10000));
    }
}

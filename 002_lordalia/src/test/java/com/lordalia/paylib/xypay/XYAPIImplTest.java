package com.lordalia.paylib.xypay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belsavik.yuemeitv.AppStart;
import com.belsavik.yuemeitv.GamePay;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.Funds;

/**
 * Y-coins on a TV: with the wallet open the pay screen offers the user's Y-coins. Too few of them, the
 * button leads to the wallet and the game hears the payment cancelled; with enough, the user confirms, the
 * Y-coins pay the order at the platform and the game's PayCallback gets onSuccess.
 */
@RunWith(RobolectricTestRunner.class)
public class XYAPIImplTest {
    private GamePay order;

    private QRCodeDialog pay(String orderId) {
        order = GamePay.pay(orderId, "gem60", "6", "60钻石");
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
        assertEquals("-2 取消支付，去充值y币", order.failed);
        LoginDriver.find(UserWalletDialog.class).dismiss();

        Funds.grantYCoin(user, 10, "客服补偿");
        QRCodeDialog again = pay("Y4005");
        assertTrue(AppStart.waitFor(() -> "10.00y币".equals(AccountLogin.text(again, R.id.tv_my_coin)), 10000));
        assertEquals("立即支付", AccountLogin.text(again, R.id.bt_commit_order));
        LoginDriver.click(again, R.id.bt_commit_order);
        MyAlertDialog sure = LoginDriver.showing(MyAlertDialog.class);
        assertEquals("您确认支付吗？", AccountLogin.text(sure, R.id.alert_dia_msg));
        LoginDriver.click(sure, R.id.alert_dia_ok);
        assertTrue("the game learns it is paid", AppStart.waitFor(() -> order.paid != null, 20000));
        assertEquals("Y4005", order.paid.getString("orderCode"));
        assertNull(order.failed);
        assertTrue("the balance is down by the price", AppStart.waitFor(() -> "4.00y币".equals(AccountLogin.text(again, R.id.tv_my_coin)), 10000));
    }
}

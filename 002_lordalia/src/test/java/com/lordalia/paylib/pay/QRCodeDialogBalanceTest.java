package com.lordalia.paylib.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.belsavik.yuemeitv.AppStart;
import com.belsavik.yuemeitv.GamePay;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.login.LoginDriver;
import com.lordalia.stvgamesdk.plugin.windows.AccountLogin;
import com.lordalia.stvgamesdk.plugin.windows.DiscountChooseDialog;
import com.lordalia.stvgamesdk.plugin.windows.MyAlertDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.Funds;

/** With the wallet open, a Y-coin balance of just the order's price pays it (a class of its own: the wallet setting is read once a run). */
@RunWith(RobolectricTestRunner.class)
public class QRCodeDialogBalanceTest {

    @Test
    public void yCoinsExactlyThePricePay() {
        // a TV box with no Wi-Fi (on a cable): the pay requests' headers still get the device's MAC
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI, false);
        UserMenu.items("wallet");
        UserMenu.login();
        Funds.grantYCoin(InitInfo.getXyCloudUsername(Launcher.activity), 19.99, "客服补偿");

        GamePay order = GamePay.pay("G1002", "gem60", "19.99", "60钻石", "attach", "server1");
        DiscountChooseDialog confirm = LoginDriver.showing(DiscountChooseDialog.class);
        assertTrue(AppStart.waitFor(() -> "无可用优惠".equals(AccountLogin.text(confirm, R.id.tv_discount)), 10000));
        LoginDriver.click(confirm, R.id.bt_commit_order);
        QRCodeDialog pay = LoginDriver.showing(QRCodeDialog.class);
        assertTrue(AppStart.waitFor(() -> "19.99y币".equals(AccountLogin.text(pay, R.id.tv_my_coin)), 10000));
        assertEquals("立即支付", AccountLogin.text(pay, R.id.bt_commit_order));
        LoginDriver.click(pay, R.id.bt_commit_order);
        LoginDriver.click(LoginDriver.showing(MyAlertDialog.class), R.id.alert_dia_ok);
        assertTrue("the game learns it is paid", AppStart.waitFor(() -> order.paid != null, 20000));
        assertEquals("G1002", order.paid.getString("orderCode"));
    }
}

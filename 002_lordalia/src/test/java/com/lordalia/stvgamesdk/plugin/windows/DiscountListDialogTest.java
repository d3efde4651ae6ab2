package com.lordalia.stvgamesdk.plugin.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.yuemeitv.AppStart;
import com.belsavik.yuemeitv.GamePay;
import com.lordalia.paylib.pay.QRCodeDialog;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.login.LoginDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.Funds;

/**
 * Coupon choice with a rebate: a user the platform gave an 8折 rebate is offered it before paying on a TV, picks it from
 * the list, and the pay screen asks for 8/10 of the price, with Y-coins only; paid with Y-coins, the game gets
 * onSuccess and the wallet is down by the rebated price.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscountListDialogTest {

    @Test
    public void aRebateLowersThePricePaidWithYCoins() {
        UserMenu.items("wallet");
        UserMenu.login();
        String user = InitInfo.getXyCloudUsername(Launcher.activity);
        Funds.giveRebate(user, 0.8);
        Funds.grantYCoin(user, 30, "客服补偿");
        GamePay order = GamePay.pay("R7001", "gem300", "30", "300钻石");
        DiscountChooseDialog confirm = LoginDriver.showing(DiscountChooseDialog.class);
        assertTrue("the rebate is offered", AppStart.waitFor(() -> "8.0折 >".equals(AccountLogin.text(confirm, R.id.tv_discount)), 10000));
        assertEquals("24元", AccountLogin.text(confirm, R.id.tv_to_pay));

        LoginDriver.click(confirm, R.id.rl_discount);
        DiscountListDialog list = LoginDriver.showing(DiscountListDialog.class);
        ListView rows = (ListView) list.findViewById(R.id.lv_discount_list);
        assertTrue(AppStart.waitFor(() -> rows.getChildCount() > 0, 5000));
        assertEquals("8.0 折", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_money)).getText().toString());
        assertEquals("使用折扣支付", AccountLogin.text(list, R.id.bt_next_use));
        LoginDriver.click(list, R.id.bt_next_use);
        assertEquals("24元", AccountLogin.text(confirm, R.id.tv_to_pay));

        LoginDriver.click(confirm, R.id.bt_commit_order);
        QRCodeDialog pay = LoginDriver.showing(QRCodeDialog.class);
        assertEquals("24.00", AccountLogin.text(pay, R.id.tv_pay_value));
        assertEquals("other channels are dimmed", 0.2f, pay.findViewById(R.id.wxBtn).getAlpha(), 0.01f);
        assertTrue(AppStart.waitFor(() -> "30.00y币".equals(AccountLogin.text(pay, R.id.tv_my_coin)), 10000));
        LoginDriver.click(pay, R.id.bt_commit_order);
        LoginDriver.click(LoginDriver.showing(MyAlertDialog.class), R.id.alert_dia_ok);
        assertTrue("the game learns it is paid", AppStart.waitFor(() -> order.paid != null, 20000));
        assertEquals("R7001", order.paid.getString("orderCode"));
        assertNull(order.failed);
        assertTrue("the wallet pays the rebated price", AppStart.waitFor(() -> "6.00y币".equals(AccountLogin.text(pay, R.id.tv_my_coin)), 10000));
    }
}

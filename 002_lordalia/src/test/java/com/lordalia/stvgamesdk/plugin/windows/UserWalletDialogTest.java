package com.lordalia.stvgamesdk.plugin.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.paylib.pay.QRCodeDialog;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.login.LoginDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.Billing;
import platform.Funds;

/**
 * The wallet shows the Y-coin balance and the recharge products; a product over the channel's pay limit
 * is refused before any order, another one is ordered and paid on the QR pay screen, and once the platform
 * has the payment the balance shown goes up by the product's Y-coins.
 */
@RunWith(RobolectricTestRunner.class)
public class UserWalletDialogTest {

    @Test
    public void rechargeWithinThePayLimitRaisesTheBalanceOncePaid() {
        UserMenu.items("wallet");
        Funds.payLimit("guan", 50);
        UserMenu.login().open();
        String user = InitInfo.getXyCloudUsername(Launcher.activity);

        UserMenu.click("钱包");
        GridView products = (GridView) UserMenu.find(R.id.gv_recharge_product);
        assertTrue("the products arrive", AppStart.waitFor(() -> products.getChildCount() == 4, 10000));
        TextView balance = (TextView) UserMenu.find(R.id.tv_my_money);
        assertEquals("0.00", balance.getText().toString());

        products.performItemClick(products.getChildAt(2), 2, 2);
        AccountLogin.toast("暂不支持该项支付，请选择其他支付项");
        assertNull("no order over the limit", Funds.lastOrder(user));

        products.performItemClick(products.getChildAt(0), 0, 0);
        QRCodeDialog pay = LoginDriver.showing(QRCodeDialog.class);
        assertTrue("the order is placed", AppStart.waitFor(() -> Funds.lastOrder(user) != null, 10000));
        assertEquals("6y币", AccountLogin.text(pay, R.id.tv_pay_goods_value));
        assertEquals("6.00", AccountLogin.text(pay, R.id.tv_pay_value));
        LoginDriver.idle(6000);
        assertEquals("still unpaid", "0.00", balance.getText().toString());

        Billing.markPaid(Funds.lastOrder(user));
        assertTrue("the balance shows the Y-coins bought",
                AppStart.waitFor(() -> "6.00".equals(balance.getText().toString()), 30000));
    }
}

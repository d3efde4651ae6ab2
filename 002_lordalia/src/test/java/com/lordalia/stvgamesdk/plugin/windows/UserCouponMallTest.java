package com.lordalia.stvgamesdk.plugin.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.paylib.pay.PaySelectModeDialogTest;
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
import platform.PlatformServer;

/**
 * The coupon mall lists the platform's coupons; a free one is claimed and shows under my coupons, a sold
 * one is ordered and paid on the QR pay screen, and once the platform has the payment it shows there too. The
 * mall's checks of an order the platform has not settled end when the mall closes.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCouponMallTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void claimAFreeCouponAndBuyASoldOne() {
        Funds.offerCoupon(10, 30, 0);
        Funds.offerCoupon(20, 50, 15);
        UserMenu.items("coupon");
        UserMenu.login().open();
        String user = InitInfo.getXyCloudUsername(Launcher.activity);

        UserMenu.click("代金券");
        UserCouponMall mall = LoginDriver.showing(UserCouponMall.class);
        LoginDriver.click(mall, R.id.bt_coupon_mall);
        ListView offers = (ListView) mall.findViewById(R.id.lv_coupon_mall);
        assertTrue("the mall lists its coupons", AppStart.waitFor(() -> offers.getChildCount() == 2, 10000));
        assertEquals("免费领取", text(offers.getChildAt(0), R.id.bt_pay));
        assertEquals("15 元", text(offers.getChildAt(1), R.id.bt_pay));

        offers.getChildAt(0).findViewById(R.id.rl_discount_coupon_layout).performClick();
        ToastDialog claimed = LoginDriver.showing(ToastDialog.class);
        assertEquals("领取成功", AccountLogin.text(claimed, R.id.tv_title));
        claimed.dismiss();
        LoginDriver.click(mall, R.id.bt_mine_coupon);
        ListView mine = (ListView) mall.findViewById(R.id.lv_mine_coupon);
        assertTrue("my coupons list it", AppStart.waitFor(() -> mine.getChildCount() == 1, 10000));
        assertEquals("未使用", text(mine.getChildAt(0), R.id.tv_desc));
        assertEquals("满30可用", text(mine.getChildAt(0), R.id.tv_rule));

        LoginDriver.click(mall, R.id.bt_coupon_mall);
        offers.getChildAt(1).findViewById(R.id.rl_discount_coupon_layout).performClick();
        QRCodeDialog pay = LoginDriver.showing(QRCodeDialog.class);
        assertEquals("20元代金券", AccountLogin.text(pay, R.id.tv_pay_goods_value));
        assertEquals("15.00", AccountLogin.text(pay, R.id.tv_pay_value));
        Billing.markPaid(Funds.lastOrder(user));
        assertTrue("paid, the bought coupon is mine", AppStart.waitFor(() -> mine.getAdapter().getCount() == 2, 30000));
        assertTrue("the pay screen closes", AppStart.waitFor(() -> !pay.isShowing(), 10000));

        LoginDriver.click(mall, R.id.bt_coupon_mall);
        offers.getChildAt(1).findViewById(R.id.rl_discount_coupon_layout).performClick();
        QRCodeDialog again = LoginDriver.showing(QRCodeDialog.class);
        assertEquals("15.00", AccountLogin.text(again, R.id.tv_pay_value));
        Billing.markPaid(Funds.lastOrder(user));
        assertTrue("a second bought coupon is mine too", AppStart.waitFor(() -> mine.getAdapter().getCount() == 3, 30000));

        // The platform is slow to settle a third one: the mall checks its order until the user closes the mall.
        PlatformServer.putFile(PaySelectModeDialogTest.ORDER_CHECK, "{\"orderStatus\":0}".getBytes());
        LoginDriver.click(mall, R.id.bt_coupon_mall);
        offers.getChildAt(1).findViewById(R.id.rl_discount_coupon_layout).performClick();
        LoginDriver.showing(QRCodeDialog.class);
        int before = PaySelectModeDialogTest.checks();
        Billing.markPaid(Funds.lastOrder(user));
        assertTrue("the order is checked", AppStart.waitFor(() -> PaySelectModeDialogTest.checks() > before + 1, 30000));
        mall.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(mall.isShowing());
        int closed = PaySelectModeDialogTest.checks();
        LoginDriver.idle(6000);
        assertTrue("no checks once the mall is closed", PaySelectModeDialogTest.checks() <= closed + 1);
    }
}

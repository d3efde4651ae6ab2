package com.lordalia.stvgamesdk.plugin.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.ListView;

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
 * Before a TV payment the order confirmation offers the best coupon the price allows (a coupon whose
 * minimum spend is above the price is not offered); the user can pay without it or pick it from the list,
 * and the pay screen asks for the price less the coupon. Backing out of the confirmation, the game hears
 * the payment cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscountChooseDialogTest {

    private GamePay order;

    private DiscountChooseDialog pay(String orderId) {
        order = GamePay.pay(orderId, "gem300", "30", "300钻石");
        return LoginDriver.showing(DiscountChooseDialog.class);
    }

    @Test
    public void backOutOrPickACouponBeforePaying() {
        String ten = Funds.offerCoupon(10, 30, 0);
        String fifty = Funds.offerCoupon(50, 100, 0);
        UserMenu.login();
        String user = InitInfo.getXyCloudUsername(Launcher.activity);
        Funds.giveCoupon(user, ten);
        Funds.giveCoupon(user, fifty);
        DiscountChooseDialog cancelled = pay("D3002");
        cancelled.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("-2 订单有误，取消支付", order.failed);
        assertFalse(cancelled.isShowing());

        DiscountChooseDialog confirm = pay("D3003");
        assertTrue("the best coupon is offered", AppStart.waitFor(() -> "10元代金券 >".equals(AccountLogin.text(confirm, R.id.tv_discount)), 10000));
        assertEquals("20元", AccountLogin.text(confirm, R.id.tv_to_pay));

        LoginDriver.click(confirm, R.id.rl_discount);
        DiscountListDialog list = LoginDriver.showing(DiscountListDialog.class);
        ListView coupons = (ListView) list.findViewById(R.id.lv_discount_list);
        assertTrue(AppStart.waitFor(() -> coupons.getChildCount() > 0, 5000));
        assertEquals("only the usable coupon", 1, coupons.getAdapter().getCount());
        LoginDriver.click(list, R.id.bt_next_use);
        assertEquals("不使用优惠 >", AccountLogin.text(confirm, R.id.tv_discount));
        assertEquals("30元", AccountLogin.text(confirm, R.id.tv_to_pay));

        LoginDriver.click(confirm, R.id.rl_discount);
        DiscountListDialog again = LoginDriver.showing(DiscountListDialog.class);
        ListView rows = (ListView) again.findViewById(R.id.lv_discount_list);
        assertTrue(AppStart.waitFor(() -> rows.getChildCount() > 0, 5000));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals("10元代金券 >", AccountLogin.text(confirm, R.id.tv_discount));
        assertEquals("20元", AccountLogin.text(confirm, R.id.tv_to_pay));

        LoginDriver.click(confirm, R.id.bt_commit_order);
        QRCodeDialog pay = LoginDriver.showing(QRCodeDialog.class);
        assertEquals("20.00", AccountLogin.text(pay, R.id.tv_pay_value));
    }
}

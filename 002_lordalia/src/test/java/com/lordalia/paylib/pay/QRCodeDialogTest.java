package com.lordalia.paylib.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.belsavik.yuemeitv.AppStart;
import com.belsavik.yuemeitv.GamePay;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.login.LoginDriver;
import com.lordalia.stvgamesdk.plugin.windows.AccountLogin;
import com.lordalia.stvgamesdk.plugin.windows.DiscountChooseDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.Billing;

/**
 * QR pay and its result for the game: the game pays on a TV; after the order confirmation the QR pay screen shows
 * the amount and a QR code of an order at the pay gateway. Backing out tells the game's PayCallback the
 * payment is cancelled. Paying again, nothing reaches the game while the order is unpaid; once the gateway
 * has it paid, the PayCallback gets onSuccess with the game's order code and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeDialogTest {

    private GamePay order;

    private QRCodeDialog pay(String orderId) {
        order = GamePay.pay(orderId, "gem60", "6", "60钻石", "attach", "server1");
        DiscountChooseDialog confirm = LoginDriver.showing(DiscountChooseDialog.class);
        assertTrue(AppStart.waitFor(() -> "无可用优惠".equals(AccountLogin.text(confirm, R.id.tv_discount)), 10000));
        LoginDriver.click(confirm, R.id.bt_commit_order);
        return LoginDriver.showing(QRCodeDialog.class);
    }

    @Test
    public void backingOutCancelsAndAPaidOrderReachesTheGame() {
        UserMenu.login();
        QRCodeDialog first = pay("G1000");
        first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("-2 取消横版TV扫码支付", order.failed);
        assertFalse(first.isShowing());

        QRCodeDialog pay = pay("G1001");
        assertEquals("60钻石", AccountLogin.text(pay, R.id.tv_pay_goods_value));
        assertEquals("6.00", AccountLogin.text(pay, R.id.tv_pay_value));
        ImageView qr = (ImageView) pay.findViewById(R.id.iv_pay_mode_code);
        assertTrue("the QR code shows", AppStart.waitFor(() -> qr.getVisibility() == View.VISIBLE && qr.getDrawable() instanceof BitmapDrawable, 10000));
        LoginDriver.idle(8000);
        assertNull("nothing while unpaid", order.paid);
        assertNull(order.failed);
        assertTrue(pay.isShowing());

        assertTrue("the gateway has the game's order", Billing.markPaid("G1001"));
        assertTrue("the game learns it is paid", AppStart.waitFor(() -> order.paid != null, 30000));
        assertEquals("G1001", order.paid.getString("orderCode"));
        assertNull(order.failed);
        assertFalse(pay.isShowing());
    }
}

package com.lordalia.paylib.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.login.LoginDriver;
import com.lordalia.stvgamesdk.plugin.windows.AccountLogin;
import com.lordalia.stvgamesdk.plugin.windows.DiscountChooseDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserMenu;
import com.lordalia.ysdk.api.PayCallback;
import com.lordalia.ysdk.api.YTSSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import platform.Billing;

/**
 * W5 and the result for the game: the game pays on a TV; after the order confirmation the QR pay screen shows
 * the amount and a QR code of an order at the pay gateway. Backing out tells the game's PayCallback the
 * payment is cancelled. Paying again, nothing reaches the game while the order is unpaid; once the gateway
 * has it paid, the PayCallback gets onSuccess with the game's order code and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeDialogTest {

    private final Bundle[] paid = new Bundle[1];
    private final String[] failed = new String[1];

    private QRCodeDialog pay(String orderId) {
        Map<String, String> order = new HashMap<>();
        order.put("orderId", orderId);
        order.put("goodsId", "gem60");
        order.put("money", "6");
        order.put("payDesc", "60钻石");
        order.put("attach", "server1");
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
        assertTrue(AppStart.waitFor(() -> "无可用优惠".equals(AccountLogin.text(confirm, R.id.tv_discount)), 10000));
        LoginDriver.click(confirm, R.id.bt_commit_order);
        return LoginDriver.showing(QRCodeDialog.class);
    }

    @Test
    public void backingOutCancelsAndAPaidOrderReachesTheGame() {
        UserMenu.login();
        QRCodeDialog first = pay("G1000");
        first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("-2 取消横版TV扫码支付", failed[0]);
        assertFalse(first.isShowing());
        failed[0] = null;

        QRCodeDialog pay = pay("G1001");
        assertEquals("60钻石", AccountLogin.text(pay, R.id.tv_pay_goods_value));
        assertEquals("6.00", AccountLogin.text(pay, R.id.tv_pay_value));
        ImageView qr = (ImageView) pay.findViewById(R.id.iv_pay_mode_code);
        assertTrue("the QR code shows", AppStart.waitFor(() -> qr.getVisibility() == View.VISIBLE && qr.getDrawable() instanceof BitmapDrawable, 10000));
        LoginDriver.idle(8000);
        assertNull("nothing while unpaid", paid[0]);
        assertNull(failed[0]);
        assertTrue(pay.isShowing());

        assertTrue("the gateway has the game's order", Billing.markPaid("G1001"));
        assertTrue("the game learns it is paid", AppStart.waitFor(() -> paid[0] != null, 30000));
        assertEquals("G1001", paid[0].getString("orderCode"));
        assertNull(failed[0]);
        assertFalse(pay.isShowing());
    }
}

package com.lordalia.stvgamesdk.plugin.windows;

import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.click;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.showing;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.belsavik.yuemeitv.AppStart;
import com.belsavik.yuemeitv.GamePay;
import com.lordalia.stvgamesdk.plugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.AntiAddiction;

/**
 * A user without a phone who pays gives the real name first (the app has it on), and is then asked to
 * bind a phone; having no profile yet, the other button offers to complete it. Bind opens the binding.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTipsDialogTest {

    @Test
    public void afterTheRealNameBeforePayingTheUserIsAskedToBindAPhone() {
        AntiAddiction.switches(1015, "guan", 2, 0, 0);
        AccountLogin.phone();
        AccountLogin.start("tips0001", "secret01");
        CertificationDialog atLogin = showing(CertificationDialog.class);
        atLogin.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(AppStart.waitFor(() -> !atLogin.isShowing(), 5000));

        GamePay.pay("G20240601001", "gold60", "6", "60金币", "notifyUrl", "https://game.example/notify", "attach", "");
        assertTrue(AppStart.waitFor(() -> com.lordalia.stvgamesdk.plugin.login.LoginDriver.find(CertificationDialog.class) != null
                && com.lordalia.stvgamesdk.plugin.login.LoginDriver.find(CertificationDialog.class) != atLogin, 10000));
        CertificationDialog beforePay = com.lordalia.stvgamesdk.plugin.login.LoginDriver.find(CertificationDialog.class);
        type(beforePay, R.id.et_name, "王五");
        type(beforePay, R.id.et_id_card, "110101199003071233");
        click(beforePay, R.id.btn_ok);

        BindPhoneTipsDialog tips = showing(BindPhoneTipsDialog.class);
        AppStart.waitFor(() -> "完善信息".equals(AccountLogin.text(tips, R.id.btu_continues)), 5000);
        assertEquals("完善信息", AccountLogin.text(tips, R.id.btu_continues));
        click(tips, R.id.btu_bind);
        showing(UserReBindDialog.class);
    }
}

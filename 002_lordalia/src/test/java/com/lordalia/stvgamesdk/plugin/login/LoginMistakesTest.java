package com.lordalia.stvgamesdk.plugin.login;

import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.click;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.idle;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.showing;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platform.Accounts;

/** The mistakes the login forms check: each is told once, and the game gets no login. */
@RunWith(RobolectricTestRunner.class)
public class LoginMistakesTest {

    @Test
    public void emptyOrIllegalAccountWrongPasswordAndWrongSmsCodeAreToldOnce() {
        AppStart.startGameWithPlugin();
        LoginDriver.post("https://central.gameportal.example/syhd/user/register", "appName", Launcher.mAppName,
                "userName", "player02", "password", Util.md5("secret2"), "mac", "1");
        LoginDriver game = new LoginDriver().login();
        LoginTouchDialog chooser = showing(LoginTouchDialog.class);
        click(chooser, R.id.login_account);
        LoginByAccountDialog account = showing(LoginByAccountDialog.class);
        toldOnce(account, R.id.btu_login_y_account, "账号不能为空");
        type(account, R.id.et_y_account_number, "ab#1");
        type(account, R.id.et_y_account_password, "secret2");
        toldOnce(account, R.id.btu_login_y_account, "请输入6-20位数字或字母");
        type(account, R.id.et_y_account_number, "player02");
        type(account, R.id.et_y_account_password, "secret3");
        toldOnce(account, R.id.btu_login_y_account, "账号密码不匹配");
        account.onBackPressed();

        click(chooser, R.id.login_phone);
        LoginByPhoneDialog phone = showing(LoginByPhoneDialog.class);
        type(phone, R.id.et_phone_number, "13900139000");
        click(phone, R.id.tv_login_get_verify_code);
        assertTrue(AppStart.waitFor(() -> Accounts.smsCode("13900139000") != null, 10000));
        String wrong = Accounts.smsCode("13900139000").equals("123456") ? "654321" : "123456";
        type(phone, R.id.et_verify_code, wrong);
        toldOnce(phone, R.id.btu_login_phone, "验证码错误");

        assertNull("the game gets no login", game.result);
        assertTrue("the form stays open for another try", phone.isShowing());
    }

    private static void toldOnce(Dialog form, int button, String message) {
        int before = ShadowToast.shownToastCount();
        click(form, button);
        AppStart.waitFor(() -> ShadowToast.shownToastCount() > before, 10000);
        idle(1000);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertEquals(message + " is told once", before + 1, ShadowToast.shownToastCount());
    }
}

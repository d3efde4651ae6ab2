package com.lordalia.stvgamesdk.plugin.windows;

import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.click;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.post;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.showing;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.login.LoginByAccountDialog;
import com.lordalia.stvgamesdk.plugin.login.LoginDriver;
import com.lordalia.stvgamesdk.plugin.login.LoginTouchDialog;
import com.lordalia.stvgamesdk.plugin.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.Accounts;
import platform.Logins;

/** A frozen account is told why and may send feedback; the game gets no login and the login shows again. */
@RunWith(RobolectricTestRunner.class)
public class DisableAccountDialogTest {

    @Test
    public void aFrozenAccountIsToldWhyAndItsFeedbackReachesThePlatform() {
        AppStart.startGameWithPlugin();
        post("https://central.gameportal.example/syhd/user/register", "appName", Launcher.mAppName,
                "userName", "player07", "password", Util.md5("secret7"), "mac", "1");
        Accounts.freeze("player07", "账号存在异常交易，已被冻结");
        LoginDriver game = new LoginDriver().login();
        LoginTouchDialog chooser = showing(LoginTouchDialog.class);
        click(chooser, R.id.login_account);
        LoginByAccountDialog form = showing(LoginByAccountDialog.class);
        type(form, R.id.et_y_account_number, "player07");
        type(form, R.id.et_y_account_password, "secret7");
        click(form, R.id.btu_login_y_account);

        DisableAccountDialog frozen = showing(DisableAccountDialog.class);
        assertEquals("账号存在异常交易，已被冻结", ((TextView) frozen.findViewById(R.id.tv_account_unusual)).getText().toString());
        type(frozen, R.id.et_feedback, "我没有交易过，请解冻");
        click(frozen, R.id.btn_ok);
        assertTrue(AppStart.waitFor(() -> !frozen.isShowing(), 10000));
        assertEquals("我没有交易过，请解冻", Logins.feedbackOf("player07"));

        showing(LoginTouchDialog.class);
        assertNull("the game gets no login", game.result);
    }
}

package com.lordalia.stvgamesdk.plugin.windows;

import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.click;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.post;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.showing;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.login.LoginByAccountDialog;
import com.lordalia.stvgamesdk.plugin.login.LoginDriver;
import com.lordalia.stvgamesdk.plugin.login.LoginTouchDialog;
import com.lordalia.stvgamesdk.plugin.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.Accounts;

/**
 * L10 and L9: a login that left no platform token (as a channel SDK's login does) is asked to bind
 * again when a user-centre item needs the token; choosing the phone logs out, and the game's next
 * login request opens the TV login panel on its phone page.
 */
@RunWith(RobolectricTestRunner.class)
public class BoundAccountDialogTest {

    @Test
    public void withoutATokenThePhoneRebindGoesThroughTheTvLoginPanel() {
        AppStart.startGameWithPlugin();
        post("https://central.gameportal.example/syhd/user/register", "appName", Launcher.mAppName,
                "userName", "player08", "password", Util.md5("secret8"), "mac", "1");
        LoginDriver game = new LoginDriver().login();
        click(showing(LoginTouchDialog.class), R.id.login_account);
        LoginByAccountDialog form = showing(LoginByAccountDialog.class);
        type(form, R.id.et_y_account_number, "player08");
        type(form, R.id.et_y_account_password, "secret8");
        click(form, R.id.btu_login_y_account);
        game.loggedIn();
        InitInfo.saveUserTk(Launcher.getInstance().getContext(), "");

        assertFalse(InitInfo.isHasTk(Launcher.getInstance().getContext()));
        click(showing(BoundAccountDialog.class), R.id.btn_bound_phone_login);
        game.login();
        LoginTvDialog panel = showing(LoginTvDialog.class);
        click(panel, R.id.plugin_login_phone);
        type(panel, R.id.et_phone_number, "13600136000");
        click(panel, R.id.tv_login_get_verify_code);
        assertTrue(AppStart.waitFor(() -> Accounts.smsCode("13600136000") != null, 10000));
        type(panel, R.id.et_verify_code, Accounts.smsCode("13600136000"));
        click(panel, R.id.btu_login_phone);

        Bundle login = game.loggedIn();
        assertEquals(2, login.getInt("loginType"));
        assertTrue("the panel closes", AppStart.waitFor(() -> !panel.isShowing(), 5000));
    }
}

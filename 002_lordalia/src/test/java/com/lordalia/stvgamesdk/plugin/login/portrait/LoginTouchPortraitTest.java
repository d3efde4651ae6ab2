package com.lordalia.stvgamesdk.plugin.login.portrait;

import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.click;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.showing;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.login.LoginDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import platform.Accounts;

/** A game held in portrait gets the portrait login dialog; its phone form logs in with the SMS code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+port")
public class LoginTouchPortraitTest {

    @Test
    public void portraitGameGetsThePortraitLoginDialogAndItsPhoneFormLogsIn() {
        AppStart.startGameWithPlugin();
        LoginDriver game = new LoginDriver().login();

        assertTrue(AppStart.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginTouchPortraitDialog
                && ShadowDialog.getLatestDialog().isShowing(), 15000));
        click(showing(LoginTouchPortraitDialog.class), R.id.login_phone);
        LoginByPhonePortraitDialog form = showing(LoginByPhonePortraitDialog.class);
        type(form, R.id.et_phone_number, "13900139000");
        click(form, R.id.tv_login_get_verify_code);
        assertTrue("the platform sends a code", AppStart.waitFor(() -> Accounts.smsCode("13900139000") != null, 10000));
        type(form, R.id.et_verify_code, Accounts.smsCode("13900139000"));
        click(form, R.id.btu_login_phone);
        assertEquals(2, game.loggedIn().getInt("loginType"));
    }
}

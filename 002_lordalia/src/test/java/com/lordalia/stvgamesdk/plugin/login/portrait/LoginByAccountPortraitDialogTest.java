package com.lordalia.stvgamesdk.plugin.login.portrait;

import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.click;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.showing;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.type;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.login.LoginDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** On a game held in portrait: the portrait forms register an account and log in with it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+port")
public class LoginByAccountPortraitDialogTest {

    @Test
    public void thePortraitFormsRegisterAndLogIn() {
        AppStart.startGameWithPlugin();
        LoginDriver game = new LoginDriver().login();
        click(showing(LoginTouchPortraitDialog.class), R.id.login_account);
        LoginByAccountPortraitDialog form = showing(LoginByAccountPortraitDialog.class);
        click(form, R.id.tv_y_account_register);
        RegisterPortraitDialog register = showing(RegisterPortraitDialog.class);
        type(register, R.id.et_register_y_account, "upright9");
        type(register, R.id.et_register_y_account_password, "stand99");
        type(register, R.id.et_register_y_account_password_again, "stand99");
        click(register, R.id.btu_register_y_account);
        AppStart.waitFor(() -> !register.isShowing(), 10000);

        click(form, R.id.btu_login_y_account);
        Bundle login = game.loggedIn();
        assertEquals("upright9", login.getString("userName"));
        assertEquals(5, login.getInt("loginType"));
    }
}

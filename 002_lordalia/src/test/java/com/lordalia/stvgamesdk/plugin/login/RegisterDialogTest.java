package com.lordalia.stvgamesdk.plugin.login;

import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.click;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.showing;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platform.Logins;

/** Register a platform account with a friend's invitation code, then log in with it. */
@RunWith(RobolectricTestRunner.class)
public class RegisterDialogTest {

    @Test
    public void aNewAccountWithAnInvitationCodeLogsIn() {
        AppStart.startGameWithPlugin();
        LoginDriver game = new LoginDriver().login();
        click(showing(LoginTouchDialog.class), R.id.login_account);
        LoginByAccountDialog form = showing(LoginByAccountDialog.class);
        click(form, R.id.tv_y_account_register);
        RegisterDialog register = showing(RegisterDialog.class);
        type(register, R.id.et_register_y_account, "newplayer7");
        type(register, R.id.et_register_y_account_password, "pass777");
        type(register, R.id.et_register_y_account_password_again, "pass777");
        type(register, R.id.et_invitation_code, "FRIEND42");
        click(register, R.id.btu_register_y_account);

        AppStart.waitFor(() -> !register.isShowing(), 10000);
        assertFalse(register.isShowing());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        AppStart.waitFor(() -> Logins.invitationOf("newplayer7") != null, 5000);
        assertEquals("FRIEND42", Logins.invitationOf("newplayer7"));

        // the login form holds the new account; logging in takes it into the game
        click(form, R.id.btu_login_y_account);
        Bundle login = game.loggedIn();
        assertEquals("newplayer7", login.getString("userName"));
        assertEquals(5, login.getInt("loginType"));
    }
}

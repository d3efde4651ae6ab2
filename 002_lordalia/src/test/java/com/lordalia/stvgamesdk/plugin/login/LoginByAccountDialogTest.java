package com.lordalia.stvgamesdk.plugin.login;

import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.click;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.showing;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.Util;
import com.lordalia.ysdk.api.YTSSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log in with a platform account and its password; the account is kept for the next login. */
@RunWith(RobolectricTestRunner.class)
public class LoginByAccountDialogTest {

    @Test
    public void accountAndPasswordLogInAndTheSavedAccountLogsInAgain() {
        AppStart.startGameWithPlugin();
        // the account was made on the platform before (say on another device)
        LoginDriver.post("https://central.gameportal.example/syhd/user/register", "appName", Launcher.mAppName,
                "userName", "player01", "password", Util.md5("secret1"), "mac", "1");
        LoginDriver game = new LoginDriver().login();
        click(showing(LoginTouchDialog.class), R.id.login_account);
        LoginByAccountDialog form = showing(LoginByAccountDialog.class);
        type(form, R.id.et_y_account_number, "player01");
        type(form, R.id.et_y_account_password, "secret1");
        click(form, R.id.btu_login_y_account);

        Bundle login = game.loggedIn();
        assertEquals(5, login.getInt("loginType"));
        assertEquals("player01", login.getString("userName"));
        assertFalse(login.getString("accessToken").isEmpty());
        assertFalse("the form closes", form.isShowing());

        // after a logout the form offers the saved account and its saved password
        YTSSDK.getInstance().logout();
        assertTrue("logged out", AppStart.waitFor(() -> !Launcher.getInstance().getUserLogin().isLoginComplete(), 10000));
        game.login();
        click(showing(LoginTouchDialog.class), R.id.login_account);
        LoginByAccountDialog again = showing(LoginByAccountDialog.class);
        assertEquals("player01", ((TextView) again.findViewById(R.id.et_y_account_number)).getText().toString());
        assertEquals("......", ((TextView) again.findViewById(R.id.et_y_account_password)).getText().toString());
        click(again, R.id.btu_login_y_account);
        assertEquals("player01", game.loggedIn().getString("userName"));
    }
}

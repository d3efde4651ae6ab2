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
import com.lordalia.ysdk.api.YTSSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import platform.Accounts;
import platform.AntiAddiction;

/** Log in with a phone number and the SMS code the platform sends to it; the phone is kept for the next login. */
@RunWith(RobolectricTestRunner.class)
public class LoginByPhoneDialogTest {

    @Test
    public void thePhoneAndItsSmsCodeLogIn() {
        AppStart.startGameWithPlugin();
        LoginDriver game = new LoginDriver().login();
        click(showing(LoginTouchDialog.class), R.id.login_phone);
        LoginByPhoneDialog form = showing(LoginByPhoneDialog.class);
        type(form, R.id.et_phone_number, "13800138000");
        click(form, R.id.tv_login_get_verify_code);
        assertTrue("the platform sends a code", AppStart.waitFor(() -> Accounts.smsCode("13800138000") != null, 10000));
        TextView countDown = (TextView) form.findViewById(R.id.tv_login_get_verify_code);
        assertTrue("the button counts down: " + countDown.getText(),
                AppStart.waitFor(() -> countDown.getText().toString().matches(".*\\d+.*"), 5000));

        type(form, R.id.et_verify_code, Accounts.smsCode("13800138000"));
        click(form, R.id.btu_login_phone);
        Bundle login = game.loggedIn();
        assertEquals(2, login.getInt("loginType"));
        assertFalse(login.getString("userName").isEmpty());
        assertFalse(login.getString("accessToken").isEmpty());
        assertFalse("the form closes", form.isShowing());

        // after a logout the form offers the phone again and logs in with the password kept for it
        String userName = login.getString("userName");
        YTSSDK.getInstance().logout();
        assertTrue("logged out", AppStart.waitFor(() -> !Launcher.getInstance().getUserLogin().isLoginComplete(), 10000));
        game.login();
        click(showing(LoginTouchDialog.class), R.id.login_phone);
        LoginByPhoneDialog again = showing(LoginByPhoneDialog.class);
        assertEquals("138 0013 8000", ((TextView) again.findViewById(R.id.et_phone_number)).getText().toString());
        click(again, R.id.btu_login_phone);
        assertEquals(userName, game.loggedIn().getString("userName"));
        assertTrue("the logout and the new login are reported", AppStart.waitFor(
                () -> AntiAddiction.reports(userName).equals(Arrays.asList("1", "3", "1")), 10000));
    }
}

package com.lordalia.stvgamesdk.plugin.widgets;

import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.click;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.showing;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.windows.AccountLogin;
import com.lordalia.stvgamesdk.plugin.windows.UserReBindDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import platform.Accounts;

/**
 * The SMS button of the phone binding screen: once the code is sent it counts the seconds down and takes no
 * clicks; after a minute it shows its text again and sends a new code when clicked.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeButtonTest {

    @Test
    public void countsDownAfterSendingThenTakesClicksAgain() {
        AccountLogin user = AccountLogin.start("time0001", "secret01");
        click(user.openMine(), R.id.rl_bind_phone);
        UserReBindDialog bind = showing(UserReBindDialog.class);
        TimeButton button = (TimeButton) bind.findViewById(R.id.bt_getCode);
        type(bind, R.id.et_phnumber, "13900003333");
        click(bind, R.id.bt_getCode);
        assertTrue("the code is sent and the button counts down", AppStart.waitFor(() -> Accounts.smsCode("13900003333") != null
                && button.getText().toString().matches("[1-6]?[0-9]秒"), 10000));
        assertFalse(button.isClickable());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isClickable());
        click(bind, R.id.bt_getCode);
        assertTrue(AppStart.waitFor(() -> button.getText().toString().matches("[1-6]?[0-9]秒"), 5000));
    }
}

package com.lordalia.stvgamesdk.plugin.windows;

import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.click;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.idle;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.login.LoginDriver;
import com.lordalia.stvgamesdk.plugin.login.LoginTouchDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Switching account during the countdown drops the kept login and offers the login methods. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountDialogSwitchTest {

    @Test
    public void switchingDuringTheCountdownOffersTheLoginMethods() {
        SwitchAccountDialogTest.loggedInBefore("player06");
        AppStart.startGameWithPlugin();
        LoginDriver game = new LoginDriver().login();
        click(showing(SwitchAccountDialog.class), R.id.btn_switch);

        showing(LoginTouchDialog.class);
        idle(4000);
        assertNull("the kept account does not log in", game.result);
        assertEquals("", InitInfo.getUserTk(RuntimeEnvironment.getApplication()));
    }
}

package com.lordalia.stvgamesdk.plugin.windows;

import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.post;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.widget.TextView;

import com.belsavik.yuemeitv.AppStart;
import com.google.gson.JsonParser;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.login.LoginDriver;
import com.lordalia.stvgamesdk.plugin.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A login kept from the last run goes on by itself after a short countdown. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountDialogTest {

    /** a login on this device in an earlier run: the platform's user token is kept in its preferences */
    static void loggedInBefore(String userName) {
        String base = "https://central.gameportal.example/syhd/user/";
        post(base + "register", "appName", "test", "userName", userName, "password", Util.md5("secret5"), "mac", "1");
        String userTk = JsonParser.parseString(post(base + "passwordLogin", "appName", "test", "userName", userName,
                "password", Util.md5("secret5"), "mac", "1", "loginType", "common"))
                .getAsJsonObject().get("userTk").getAsString();
        InitInfo.saveUserTk(RuntimeEnvironment.getApplication(), userTk);
    }

    @Test
    public void theKeptAccountLogsInAfterTheCountdown() {
        loggedInBefore("player05");
        AppStart.startGameWithPlugin();
        LoginDriver game = new LoginDriver().login();
        SwitchAccountDialog countdown = showing(SwitchAccountDialog.class);
        assertEquals("账号 player05 登录中...", ((TextView) countdown.findViewById(R.id.tv_current_account)).getText().toString());

        Bundle login = game.loggedIn();
        assertEquals("player05", login.getString("userName"));
        assertEquals(5, login.getInt("loginType"));
        assertFalse(countdown.isShowing());
    }
}

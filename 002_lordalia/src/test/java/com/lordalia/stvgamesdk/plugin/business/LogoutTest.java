package com.lordalia.stvgamesdk.plugin.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.PlatformLogin;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.ysdk.api.ResultCallback;
import com.lordalia.ysdk.api.YTSSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The logged-in game asks to log out: the platform ends the session, the saved login is dropped and
 * the game hears the logout succeeded.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutEndsTheSessionAndTellsTheGame() throws Exception {
        String userTk = PlatformLogin.saveToken("player03");
        AppStart.startGameWithPlugin();
        final Bundle[] login = new Bundle[1];
        YTSSDK.getInstance().login(new ResultCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                login[0] = bundle;
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        assertTrue("logged in", AppStart.waitFor(() -> login[0] != null, 20000));

        YTSSDK.getInstance().logout();
        assertTrue("the game hears the logout", AppStart.waitFor(() -> ShadowLog.getLogsForTag("STV_SDK").stream()
                .anyMatch(l -> l.msg.equals("宿主注销登录:logoutSuccess")), 10000));
        assertEquals("the saved login is dropped", "", InitInfo.getUserTk(RuntimeEnvironment.getApplication()));
        assertTrue("the platform ended the session",
                PlatformLogin.post("logout", "userTk", userTk).contains("\"flag\":\"1007\""));
    }
}

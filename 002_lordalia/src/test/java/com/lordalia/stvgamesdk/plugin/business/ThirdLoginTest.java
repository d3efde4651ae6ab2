package com.lordalia.stvgamesdk.plugin.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.login.LoginTouchDialog;
import com.lordalia.ysdk.api.ResultCallback;
import com.lordalia.ysdk.api.YTSSDK;
import com.lordalia.ysdk.business.SdkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The game logs the player in through its channel's own account and hands the login to the plugin:
 * the platform records the channel user, the login dialog closes and the game is logged in as a
 * third-party user.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    @Test
    public void channelLoginHandedInByTheGameLogsIn() {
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
        assertTrue(AppStart.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginTouchDialog
                && ShadowDialog.getLatestDialog().isShowing(), 15000));
        Dialog loginDialog = ShadowDialog.getLatestDialog();

        SdkHelper.doThirdLogin("channel-user-77", "channel-token");
        assertTrue("the game is logged in", AppStart.waitFor(() -> login[0] != null, 10000));
        assertEquals(3, login[0].getInt("loginType"));
        assertTrue(login[0].getString("userName").startsWith("xy"));
        assertEquals("channel-token", login[0].getString("accessToken"));
        assertFalse("the login dialog closed", loginDialog.isShowing());
    }
}

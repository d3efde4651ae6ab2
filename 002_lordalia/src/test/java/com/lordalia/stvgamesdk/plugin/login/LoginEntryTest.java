package com.lordalia.stvgamesdk.plugin.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.PlatformLogin;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.ysdk.api.ResultCallback;
import com.lordalia.ysdk.api.YTSSDK;
import com.lordalia.ysdk.business.SdkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A saved token the platform no longer knows (logged out elsewhere) gets no auto-login: the game's
 * login request opens the landscape login dialog with the buttons of its channel, and a new login
 * then completes.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginEntryTest {

    @Test
    public void staleTokenOpensTheLoginDialog() throws Exception {
        String userTk = PlatformLogin.saveToken("player02");
        PlatformLogin.post("logout", "userTk", userTk);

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

        assertTrue("the login dialog shows", AppStart.waitFor(() ->
                ShadowDialog.getLatestDialog() instanceof LoginTouchDialog && ShadowDialog.getLatestDialog().isShowing(), 15000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.login_weichat).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.login_phone).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.login_account).getVisibility());
        assertEquals("no channel login on this channel", View.GONE, dialog.findViewById(R.id.login_channel).getVisibility());

        // a new login completes (here one the game hands in from its channel)
        SdkHelper.doThirdLogin("channel-user-02", "channel-token");
        assertTrue("the game is logged in", AppStart.waitFor(() -> login[0] != null, 10000));
    }
}

package com.lordalia.stvgamesdk.plugin.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.PlatformLogin;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.windows.SwitchAccountDialog;
import com.lordalia.ysdk.api.ResultCallback;
import com.lordalia.ysdk.api.YTSSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * With the token of an earlier login saved, the plugin counts down on the switch-account dialog
 * and logs the game in as that account.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    @Test
    public void savedTokenLogsInAfterTheCountdown() throws Exception {
        PlatformLogin.saveToken("player01");

        AppStart.startGameWithPlugin();
        final Bundle[] result = new Bundle[1];
        YTSSDK.getInstance().login(new ResultCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                result[0] = bundle;
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });

        assertTrue("the switch-account dialog counts down", AppStart.waitFor(() ->
                ShadowDialog.getLatestDialog() instanceof SwitchAccountDialog && ShadowDialog.getLatestDialog().isShowing(), 15000));
        TextView account = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_current_account);
        assertEquals("账号 player01 登录中...", account.getText().toString());
        assertTrue("the game is logged in", AppStart.waitFor(() -> result[0] != null, 10000));
        assertEquals("player01", result[0].getString("userName"));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}

package com.lordalia.stvgamesdk.plugin.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.windows.AccountLogin;
import com.lordalia.ysdk.api.PayCallback;
import com.lordalia.ysdk.api.ResultCallback;
import com.lordalia.ysdk.api.YTSSDK;
import com.lordalia.ysdk.model.GameAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import platform.CloudHost;

/**
 * A cloud package (README: -Dpackage.type=cloud) talks to the cloud host's stand-in over OkSocket: the plugin's
 * start makes CloudManager (Launcher.initCloud), which connects and shakes hands; the game's login, role, pay and
 * logout go to the host (UserLoginEvent "login", GameAccountEvent "setGameAccount", StvPayEvent "pay",
 * LogoutEvent "logout"), and the game's "showTips" scene shows the tips overlay (FloatTipsWiew).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudManagerTest {

    @Test
    public void loginPayAndLogoutThroughTheCloudHost() throws Exception {
        System.setProperty("package.type", "cloud");
        AppStart.startGameWithPlugin();
        assertTrue("the plugin connects and shakes hands", AppStart.waitFor(
                () -> "com.belsavik.yuemeitv".equals(CloudHost.packageName()), 10000));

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
        assertTrue("the game gets the cloud host's login", AppStart.waitFor(() -> login[0] != null, 10000));
        assertTrue(login[0].getString("userName").startsWith("yun"));

        YTSSDK.getInstance().setGameAccount(new GameAccount("张飞", "r1", "s2", "二区"));
        assertTrue(AppStart.waitFor(() -> CloudHost.gameAccount() != null, 5000));
        assertEquals("张飞", CloudHost.gameAccount().get("roleName"));

        YTSSDK.getInstance().onSceneChange("{\"showTips\":1}");
        assertTrue("the game's scene shows the tips", AppStart.waitFor(() -> AccountLogin.windowView(R.id.iv_tips) != null, 5000));

        final String[] paid = new String[1];
        Map<String, String> order = new HashMap<>();
        order.put("orderId", "G-1001");
        order.put("goodsId", "gem60");
        order.put("money", "6");
        order.put("payDesc", "60 宝石");
        YTSSDK.getInstance().pay(order, new PayCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                paid[0] = bundle.getString("orderCode");
            }

            @Override
            public void onFailure(int code, String msg) {
                paid[0] = "failed " + code;
            }
        });
        assertTrue(AppStart.waitFor(() -> CloudHost.received().toString().contains("\"orderId\":\"G-1001\""), 5000));
        assertTrue(CloudHost.markPaid("G-1001"));
        assertTrue("the game hears the payment", AppStart.waitFor(() -> paid[0] != null, 5000));
        assertEquals("G-1001", paid[0]);

        final boolean[] exited = new boolean[1];
        YTSSDK.getInstance().setOnExitListener(new ResultCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                exited[0] = true;
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        YTSSDK.getInstance().logout();
        assertTrue("the game exits after the host's logout", AppStart.waitFor(() -> exited[0], 5000));
    }
}

package com.lordalia.stvgamesdk.plugin.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.ysdk.api.PayCallback;
import com.lordalia.ysdk.api.ResultCallback;
import com.lordalia.ysdk.api.YTSSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import platform.CloudHost;

/**
 * Cloud IPC over OkSocket with the cloud host's stand-in: handshake, login, the game's role, pay and logout. Not a cloud
 * here (CloudUtil.isCloud() is false), so the test does what the code does only in a cloud: it starts
 * IPCServer with CloudManager's message handling (CloudManager.initCloudMessage) and sends the messages the
 * plugin's events send in a cloud (UserLoginEvent "login", GameAccountEvent "setGameAccount",
 * StvPayEvent "pay", UserLogoutEvent "logout").
 */
@RunWith(RobolectricTestRunner.class)
public class CloudManagerTest {

    static void send(String event, Map<String, Object> value) {
        ApiEventMsg msg = new ApiEventMsg(event);
        msg.setValue(value);
        IPCServer.getInstance().sendMessage(GsonUtil.bean2Json(msg));
    }

    @Test
    public void loginPayAndLogoutThroughTheCloudHost() throws Exception {
        System.setProperty("cloud.ipc.host", CloudHost.address());
        CloudHost.start();
        AppStart.startGameWithPlugin();
        final CloudManager manager = new CloudManager();
        IPCServer.getInstance().init();
        IPCServer.getInstance().setOnMessageListener(msg -> ReflectionHelpers.callInstanceMethod(manager, "manageResult",
                ReflectionHelpers.ClassParameter.from(String.class, msg)));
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
        send("login", null);
        assertTrue("the game gets the cloud host's login", AppStart.waitFor(() -> login[0] != null, 10000));
        assertTrue(login[0].getString("userName").startsWith("yun"));

        Map<String, Object> role = new HashMap<>();
        role.put("roleName", "张飞");
        role.put("roleId", "r1");
        role.put("serverId", "s2");
        role.put("serverName", "二区");
        send("setGameAccount", role);
        assertTrue(AppStart.waitFor(() -> CloudHost.gameAccount() != null, 5000));
        assertEquals("张飞", CloudHost.gameAccount().get("roleName"));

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
        Map<String, Object> pay = new HashMap<>();
        pay.put("orderId", "G-1001");
        pay.put("goodsId", "gem60");
        pay.put("money", "6.0");
        pay.put("payDesc", "60 宝石");
        send("pay", pay);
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
        Map<String, Object> logout = new HashMap<>();
        logout.put("type", 1);
        send("logout", logout);
        assertTrue("the game exits after the host's logout", AppStart.waitFor(() -> exited[0], 5000));
    }
}

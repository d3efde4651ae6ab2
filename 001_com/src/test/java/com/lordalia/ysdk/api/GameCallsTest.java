package com.lordalia.ysdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;

import com.belsavik.yuemeitv.AppStart;
import com.belsavik.yuemeitv.Logs;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's login, pay, logout and exit reach the plugin, and the plugin's answers reach the game's
 * callbacks. The plugin's own screens are not driven here: where a screen would end, the test calls the
 * plugin's method that screen calls.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
    private final Bundle[] success = new Bundle[1];
    private final String[] failure = new String[1];

    private final ResultCallback result = new ResultCallback() {
        @Override
        public void onSuccess(Bundle bundle) {
            success[0] = bundle;
        }

        @Override
        public void onFailure(int code, String msg) {
            failure[0] = code + " " + msg;
        }
    };

    private final PayCallback pay = new PayCallback() {
        @Override
        public void onSuccess(Bundle bundle) {
            success[0] = bundle;
        }

        @Override
        public void onFailure(int code, String msg) {
            failure[0] = code + " " + msg;
        }
    };

    @Test
    public void gameCallsReachThePluginAndItsAnswersReachTheGame() {
        AppStart.startGameWithPlugin();
        YTSSDK sdk = YTSSDK.getInstance();

        // login: the plugin opens its login dialog; a finished login comes back with the device numbers
        sdk.login(result);
        assertTrue(AppStart.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing()
                    && dialog.getClass().getName().startsWith("com.lordalia.stvgamesdk.plugin.");
        }, 10000));
        // the device numbers the platform handed out at start (initInfo)
        assertTrue(AppStart.waitFor(() -> Launcher.getInstance().getInitInfo() != null, 10000));
        InitInfo device = Launcher.getInstance().getInitInfo();
        Launcher.getInstance().getUserLogin().callNative(2, "xy12345678", "token-1");
        assertEquals(2, success[0].getInt("loginType"));
        assertEquals("xy12345678", success[0].getString("userName"));
        assertEquals("token-1", success[0].getString("accessToken"));
        assertEquals(device.getVMacNum(), success[0].getInt("vMacNum"));
        assertEquals(device.getUuidInt(), success[0].getInt("uuidInt"));

        // pay: the order reaches the plugin; Y-coin (0) and channel (2) results reach the game, others not
        Map<String, String> order = new HashMap<>();
        order.put("orderId", "G-1");
        order.put("goodsId", "gold60");
        order.put("money", "6");
        order.put("notifyUrl", "https://game.example/notify");
        order.put("payDesc", "60 gold");
        order.put("attach", "");
        success[0] = null;
        sdk.pay(order, pay);
        assertTrue(AppStart.waitFor(() -> Logs.logged("STV_SDK", "执行事件:StvPayEvent"), 5000));
        Launcher.getInstance().payCallBack(1, 0, "G-1");
        assertNull(success[0]);
        Launcher.getInstance().payCallBack(0, 0, "G-1");
        assertEquals("G-1", success[0].getString("orderCode"));
        Launcher.getInstance().payCallBack(2, -2, "G-1");
        assertEquals("-2 G-1", failure[0]);

        // logout: the plugin is asked (type 1); its success reaches the game's LaunchCallback
        sdk.logout();
        assertTrue(AppStart.waitFor(() -> Logs.logged("STV_SDK", "onShowExit showExit type:1"), 5000));
        Launcher.getInstance().logoutSuccess();
        assertTrue(Logs.logged("STV_SDK", "宿主注销登录:logoutSuccess"));

        // exit: the plugin is asked (type 0); its exit reaches the game's exit listener
        success[0] = null;
        sdk.setOnExitListener(result);
        sdk.exit();
        assertTrue(AppStart.waitFor(() -> Logs.logged("STV_SDK", "onShowExit showExit type:0"), 5000));
        Launcher.getInstance().onExit();
        assertTrue(success[0] != null);
    }
}

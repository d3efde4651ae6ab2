package com.belsavik.yuemeitv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.ysdk.api.OnPluginMessageCallback;
import com.lordalia.ysdk.api.YTSSDK;
import com.lordalia.ysdk.core.SDKCore;
import com.lordalia.ysdk.model.GameAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;
import java.util.List;

/**
 * The game's role, scene and activity results reach the plugin, plugin messages reach the
 * game, the main activity's lifecycle is forwarded, and its destroy releases the plugin (which ends the
 * process).
 */
@RunWith(RobolectricTestRunner.class)
public class GameLifecycleTest {

    /** Refuses System.exit so the test sees the plugin ask for it; allows everything else. */
    private static final class NoExit extends SecurityManager {
        volatile int status = Integer.MIN_VALUE;

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void gameStateLifecycleAndMessagesCrossToThePlugin() {
        ActivityController<AppActivity> controller = AppStart.startGame();
        assertTrue(AppStart.waitFor(() -> SDKCore.pluginInterface != null, 30000));
        YTSSDK sdk = YTSSDK.getInstance();
        Context app = RuntimeEnvironment.getApplication();

        GameAccount role = new GameAccount("Hero", "r-7", "s-1", "Server 1");
        sdk.setGameAccount(role);
        sdk.onSceneChange("battle");
        assertTrue(AppStart.waitFor(() -> Logs.logged("STV_SDK", "执行事件:GameAccountEvent")
                && Logs.logged("STV_SDK", "onSceneChange:battle"), 5000));

        sdk.roleCreate(role);
        assertTrue(app.getSharedPreferences("ysdk_preference", Context.MODE_PRIVATE)
                .getString("createResult", "").contains("\"roleId\":\"r-7\""));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent created = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.lordalia.ysdk.GameAccount", created.getAction());
        assertEquals("r-7", ((GameAccount) created.getSerializableExtra("createResult")).getRoleId());

        final String[] message = new String[1];
        sdk.setOnPluginMessageCallback(new OnPluginMessageCallback() {
            @Override
            public void onPluginMessage(String value) {
                message[0] = value;
            }
        });
        Launcher.getInstance().onPluginMessage("{\"isTVOpt\":true}");
        assertEquals("{\"isTVOpt\":true}", message[0]);

        controller.get().onActivityResult(7, Activity.RESULT_OK, null);
        assertTrue(Logs.logged("STV_SDK", "Launcher:onActivityResult->requestCode:7 resultCode:-1"));

        int pauses = Logs.count("STV_SDK", "Launcher:onPause");
        int resumes = Logs.count("MobclickAgent", "onResume " + AppActivity.class.getName());
        controller.pause().resume();
        assertEquals(pauses + 1, Logs.count("STV_SDK", "Launcher:onPause"));
        assertEquals(resumes + 1, Logs.count("MobclickAgent", "onResume " + AppActivity.class.getName()));

        NoExit noExit = new NoExit();
        System.setSecurityManager(noExit);
        try {
            controller.pause().stop().destroy();
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(Logs.logged("STV_SDK", "Launcher:onDestroy"));
        assertEquals("the plugin's releaseSDK ends the process", 0, noExit.status);
    }
}

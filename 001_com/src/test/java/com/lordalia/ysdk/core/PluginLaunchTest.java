package com.lordalia.ysdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.belsavik.yuemeitv.AppActivity;
import com.belsavik.yuemeitv.AppStart;
import com.belsavik.yuemeitv.Logs;
import com.lordalia.ysdk.api.ResultCallback;
import com.lordalia.ysdk.api.YTSSDK;
import com.lordalia.ysdk.utils.Global;
import com.lordalia.ysdk.utils.Security;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * SDKCore installs the plugin from assets/plugin.dat, loads and launches it, tells the game, and
 * hands on what the game asked for before the launch.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginLaunchTest {

    @Test
    public void pluginIsInstalledFromAssetsAndLaunched() throws Exception {
        AppActivity game = AppStart.startGame().get();
        assertNull(SDKCore.pluginInterface);
        YTSSDK.getInstance().login(new ResultCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        assertTrue(AppStart.waitFor(() -> SDKCore.pluginInterface != null, 30000));
        assertTrue("the game's LaunchCallback hears of it", Logs.logged("STV_SDK", "道盟调试:SDKCore启动插件成功"));
        assertTrue(SDKCore.getSystemClassLoader() != null);

        Properties installed = new Properties();
        try (InputStream in = new FileInputStream(Global.cfgFile(game))) {
            installed.load(in);
        }
        assertEquals(installed.getProperty("dex_md5"), Security.md5(Global.dexFile(game)));
        assertEquals(installed.getProperty("res_md5"), Security.md5(Global.resFile(game)));
        assertTrue(Global.libsFile(game).isDirectory());

        // the login asked for before the launch is handed to the plugin once it is up
        assertTrue(AppStart.waitFor(() -> Logs.logged("STV_SDK", "执行事件:userLogin"), 5000));
    }
}

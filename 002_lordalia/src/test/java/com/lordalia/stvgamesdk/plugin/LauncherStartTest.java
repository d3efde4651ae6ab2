package com.lordalia.stvgamesdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;

import com.belsavik.yuemeitv.AppActivity;
import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.utils.DatConfigManager;
import com.lordalia.ysdk.api.YTSSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import platform.Apps;
import platform.Updates;

/**
 * The plugin starts inside the game: config from the portal, resources, init info, engine config,
 * statistics, and the launch result reaches the game.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

    @Test
    public void pluginStartsInsideTheGame() throws Exception {
        Apps.app(1015).config.put("gameCustomerTel", "400-100-2000");
        Updates.publish(1015, 3, 2, "https://update.gameportal.example/res/gec-2.zip", zip(
                "gec.json", "{\"version\":2,\"engine\":0,\"resFiles\":[{\"name\":\"TVControl\",\"path\":\"libTVControl.so\"}]}",
                "libTVControl.so", "engine control"));
        // Android gives every app a native library folder; Robolectric leaves it unset.
        ApplicationInfo app = RuntimeEnvironment.getApplication().getApplicationInfo();
        app.nativeLibraryDir = new File(app.dataDir, "lib").getPath();
        final List<String> messages = new CopyOnWriteArrayList<>();
        YTSSDK.getInstance().setOnPluginMessageCallback(messages::add);

        final AppActivity game = AppStart.startGameWithPlugin();
        assertTrue("the game hears the plugin started",
                logged("STV_SDK", "道盟调试:SDKCore启动插件成功"));

        assertTrue("device numbers from init info", AppStart.waitFor(() -> Launcher.getInstance().getUserLogin() != null
                && Launcher.getInstance().getInitInfo() != null && Launcher.getInstance().getInitInfo().getVMacNum() > 0, 30000));
        assertEquals("config from the portal", "400-100-2000", DatConfigManager.getInstance().getServicePhoneNumber());
        assertEquals("plugin resources in the game's activity", "游戏SDK插件", game.getString(R.string.app_name));
        assertTrue("engine config downloaded and unpacked, its libraries named to the game", AppStart.waitFor(() ->
                new File(game.getFilesDir(), "libTVControl.so").isFile()
                        && messages.stream().anyMatch(m -> m.contains("\"packgeName\":\"com.belsavik.yuemeitv\"")), 10000));
        assertTrue("the start reaches the game's analytics", logged("MobclickAgent", "onEvent PROC_onCreate"));
        assertTrue("TalkingData account", logged("TalkingDataGA", "setAccount"));
    }

    private static boolean logged(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(start));
    }

    private static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes("UTF-8"));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}

package com.lordalia.ysdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;

import com.belsavik.yuemeitv.AppStart;
import com.belsavik.yuemeitv.Logs;
import com.lordalia.ysdk.utils.Global;
import com.lordalia.ysdk.window.DownloadPluginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import platform.Updates;

/** A newer plugin published on the server (resType 2) is downloaded with its dialog, installed and launched. */
@RunWith(RobolectricTestRunner.class)
public class PluginUpdateTest {

    @Test
    public void newerPluginIsDownloadedAndLaunched() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream newer = new ByteArrayOutputStream();
        int version = publishNewerPlugin(app, newer);

        AppStart.startGameWithPlugin();
        boolean dialogShown = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialogShown |= dialog instanceof DownloadPluginDialog;
        }
        assertTrue("the download shows its progress", dialogShown);
        Properties installed = new Properties();
        try (InputStream in = new FileInputStream(Global.cfgFile(app))) {
            installed.load(in);
        }
        assertEquals(String.valueOf(version), installed.getProperty("sdk_version"));
    }

    /** The newer plugin was downloaded to the end on an earlier start: no new download, the launch completes. */
    @Test
    public void pluginDownloadedBeforeIsUsedAndLaunched() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream newer = new ByteArrayOutputStream();
        publishNewerPlugin(app, newer);
        File sdk = new File(app.getFilesDir(), "sdk");
        sdk.mkdirs();
        Files.write(new File(sdk, "plugin_" + app.getPackageName() + "_1234_" + newer.size() + "_.dat").toPath(),
                newer.toByteArray());

        AppStart.startGame();
        assertTrue("the game's LaunchCallback hears of it",
                AppStart.waitFor(() -> Logs.logged("STV_SDK", "道盟调试:SDKCore启动插件成功"), 30000));
    }

    /** Writes the server's plugin to newer and publishes it: the built-in one with the next version number, which it returns. */
    private static int publishNewerPlugin(Application app, ByteArrayOutputStream newer) throws IOException {
        int version = 0;
        try (ZipInputStream in = new ZipInputStream(app.getAssets().open("plugin.dat"));
             ZipOutputStream out = new ZipOutputStream(newer)) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                out.putNextEntry(new ZipEntry(entry.getName()));
                if (entry.getName().equals("config.properties")) {
                    Properties cfg = new Properties();
                    cfg.load(in);
                    version = Integer.parseInt(cfg.getProperty("sdk_version")) + 1;
                    cfg.setProperty("sdk_version", String.valueOf(version));
                    cfg.store(out, null);
                } else {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                    }
                }
                out.closeEntry();
            }
        }
        Updates.publish(1015, 2, version, "https://update.gameportal.example/plugin/plugin-" + version + ".dat",
                newer.toByteArray());
        return version;
    }
}

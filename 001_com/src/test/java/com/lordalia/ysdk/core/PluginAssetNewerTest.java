package com.lordalia.ysdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.ysdk.utils.Global;
import com.lordalia.ysdk.utils.Security;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The app's assets bring a newer plugin than the installed one (an app upgrade): the installed one is replaced. */
@RunWith(RobolectricTestRunner.class)
public class PluginAssetNewerTest {

    @Test
    public void olderInstalledPluginIsReplacedByTheAssetsOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // an intact install of version 1
        Global.sdkRootFile(app).mkdirs();
        Files.write(Global.dexFile(app).toPath(), "old dex".getBytes());
        Files.write(Global.resFile(app).toPath(), "old res".getBytes());
        String cfg = "sdk_version=1\ndex_md5=" + Security.md5(Global.dexFile(app))
                + "\nres_md5=" + Security.md5(Global.resFile(app)) + "\n";
        Files.write(Global.cfgFile(app).toPath(), cfg.getBytes());
        ByteArrayOutputStream old = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(old)) {
            zip.putNextEntry(new ZipEntry("config.properties"));
            zip.write(cfg.getBytes());
        }
        Files.write(Global.sdkFile(app).toPath(), old.toByteArray());

        AppStart.startGameWithPlugin();
        ByteArrayOutputStream assets = new ByteArrayOutputStream();
        try (InputStream in = app.getAssets().open("plugin.dat")) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                assets.write(buf, 0, n);
            }
        }
        assertArrayEquals(assets.toByteArray(), Files.readAllBytes(Global.sdkFile(app).toPath()));
        Properties installed = new Properties();
        try (InputStream in = new FileInputStream(Global.cfgFile(app))) {
            installed.load(in);
        }
        assertEquals(installed.getProperty("dex_md5"), Security.md5(Global.dexFile(app)));
    }
}

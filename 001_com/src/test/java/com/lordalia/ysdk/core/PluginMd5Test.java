package com.lordalia.ysdk.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.ysdk.utils.Global;
import com.lordalia.ysdk.utils.Security;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.zip.ZipFile;

/** An installed plugin whose dex no longer matches its md5 is extracted again from the installed plugin.dat. */
@RunWith(RobolectricTestRunner.class)
public class PluginMd5Test {

    @Test
    public void damagedDexIsExtractedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File sdk = Global.sdkFile(app);
        sdk.getParentFile().mkdirs();
        try (InputStream in = app.getAssets().open("plugin.dat")) {
            Files.copy(in, sdk.toPath());
        }
        try (ZipFile zip = new ZipFile(sdk)) {
            Files.copy(zip.getInputStream(zip.getEntry("config.properties")), Global.cfgFile(app).toPath());
            Files.copy(zip.getInputStream(zip.getEntry("res")), Global.resFile(app).toPath());
        }
        Files.write(Global.dexFile(app).toPath(), "damaged".getBytes());

        AppStart.startGameWithPlugin();
        Properties cfg = new Properties();
        try (InputStream in = new FileInputStream(Global.cfgFile(app))) {
            cfg.load(in);
        }
        assertEquals(cfg.getProperty("dex_md5"), Security.md5(Global.dexFile(app)));
    }
}

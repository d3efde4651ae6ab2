package com.lordalia.stvgamesdk.plugin.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.ysdk.api.OnPluginMessageCallback;
import com.lordalia.ysdk.api.YTSSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Engine config download: at start the plugin asks the update server for resType 3; a newer config is
 * downloaded, unzipped into the app's files, its TVControl library is loaded through the host
 * (SdkHelper.loadNativeImpl) and the game is sent the list of its native libraries.
 */
@RunWith(RobolectricTestRunner.class)
public class GameConfigManagerTest {

    @Test
    public void newerEngineConfigIsUnpackedAndTheGameGetsItsLibraries() throws Exception {
        byte[] library = "not really a shared library".getBytes("UTF-8");
        String gec = "{\"version\":3,\"engine\":0,\"resFiles\":[{\"name\":\"TVControl\",\"path\":\"libTVControl.so\"}]}";
        platform.Updates.publish(1015, 3, 3, "https://update.gameportal.example/res/gec_3.zip",
                zip("gec.json", gec.getBytes("UTF-8"), "libTVControl.so", library));
        final List<String> messages = new ArrayList<>();
        YTSSDK.getInstance().setOnPluginMessageCallback(new OnPluginMessageCallback() {
            @Override
            public void onPluginMessage(String message) {
                messages.add(message);
            }
        });
        // the installed app's native libraries (Robolectric's app has no library folder)
        Application app = RuntimeEnvironment.getApplication();
        File libs = new File(app.getDataDir(), "lib");
        libs.mkdirs();
        new File(libs, "libcocos2dlua.so").createNewFile();
        app.getApplicationInfo().nativeLibraryDir = libs.getAbsolutePath();
        AppStart.startGame();
        assertTrue("the game gets the library list", AppStart.waitFor(() -> messages.toString().contains("packgeName"), 30000));
        assertTrue(messages.toString(), messages.toString().contains(app.getPackageName())
                && messages.toString().contains("libcocos2dlua.so"));
        assertArrayEquals(library, Files.readAllBytes(new File(app.getFilesDir(), "libTVControl.so").toPath()));
        assertEquals(3, GameConfigManager.getInstance().getCurrentVersion());
    }

    /** A downloaded config zip whose md5 is not the one the update check sent is not unpacked. */
    @Test
    public void configZipNotMatchingTheCheckedMd5IsNotUnpacked() throws Exception {
        String gec = "{\"version\":3,\"engine\":0,\"resFiles\":[{\"name\":\"TVControl\",\"path\":\"libTVControl.so\"}]}";
        String url = "https://update.gameportal.example/res/gec_3.zip";
        platform.Updates.publish(1015, 3, 3, url, zip("gec.json", gec.getBytes("UTF-8"), "libTVControl.so", new byte[]{1, 2, 3}));
        // the copy at the address is not the one the check describes
        platform.PlatformServer.putFile(url, zip("gec.json", gec.getBytes("UTF-8"), "libTVControl.so", new byte[]{1, 2}));
        Application app = RuntimeEnvironment.getApplication();
        AppStart.startGame();
        assertTrue("the zip is downloaded and checked", AppStart.waitFor(() -> new File(app.getFilesDir(), "gec_3.zip").exists()
                && !(Boolean) ReflectionHelpers.getField(GameConfigManager.getInstance(), "isRunning"), 30000));
        assertFalse(new File(app.getFilesDir(), "libTVControl.so").exists());
        assertEquals(0, GameConfigManager.getInstance().getCurrentVersion());
    }

    /** A config whose files are not all there counts as none, so the next start downloads it again. */
    @Test
    public void configWithAMissingFileCountsAsVersionZero() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Files.write(new File(app.getFilesDir(), "gec.json").toPath(),
                "{\"version\":5,\"engine\":0,\"resFiles\":[{\"name\":\"TVControl\",\"path\":\"libTVControl.so\"}]}".getBytes("UTF-8"));
        GameConfigManager manager = GameConfigManager.getInstance();
        manager.init(app);
        assertEquals(0, manager.getCurrentVersion());
        new File(app.getFilesDir(), "libTVControl.so").createNewFile();
        assertEquals(5, manager.getCurrentVersion());
    }

    private static byte[] zip(Object... entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) entries[i]));
                zip.write((byte[]) entries[i + 1]);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}

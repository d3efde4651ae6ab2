package com.lordalia.ysdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.ysdk.utils.FileUtil;
import com.lordalia.ysdk.window.ComfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;

import platform.PlatformServer;
import platform.Updates;

/**
 * A newer app is published; on launch the confirm dialog downloads it, on Wi-Fi without asking,
 * resuming a part downloaded before, and hands it to the installer through the FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckUpdateApkTest {

    @Test
    public void newerAppIsDownloadedResumedAndInstalled() throws Exception {
        byte[] apk = new byte[50000];
        Arrays.fill(apk, (byte) 7);
        // the server sends the address URL-encoded
        String url = "https://update.gameportal.example/apk/yuemeitv-2.apk";
        PlatformServer.putFile(url, apk);
        Updates.publish(1015, 1, 2, URLEncoder.encode(url, "UTF-8"));
        // the first 20000 bytes came down on an earlier try (zeros here, to tell them from the server's)
        final Application app = RuntimeEnvironment.getApplication();
        String root = FileUtil.isExternalStorageExist() ? FileUtil.getSDPath() : app.getFilesDir().getAbsolutePath();
        File part = new File(root + "/lordalia/apk", "tvGame_game_1_" + apk.length + "_.dat.part");
        part.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(part)) {
            out.write(new byte[20000]);
        }

        AppStart.startGame();
        assertTrue(AppStart.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ComfirmDialog, 10000));
        final Intent[] install = new Intent[1];
        assertTrue(AppStart.waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null, 20000));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.belsavik.yuemeitv.fileprovider", install[0].getData().getAuthority());

        byte[] expected = new byte[apk.length];
        System.arraycopy(apk, 20000, expected, 20000, apk.length - 20000);
        File installed = new File(part.getParentFile(), install[0].getData().getLastPathSegment());
        assertArrayEquals(expected, Files.readAllBytes(installed.toPath()));
    }
}

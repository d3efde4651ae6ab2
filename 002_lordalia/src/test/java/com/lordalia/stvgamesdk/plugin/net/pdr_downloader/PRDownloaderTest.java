package com.lordalia.stvgamesdk.plugin.net.pdr_downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belsavik.yuemeitv.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import platform.PlatformServer;

/**
 * The plugin's downloader against files the platform stand-in serves: a whole file lands under its name and
 * the download is recorded; a missing one ends in onError with nothing left behind.
 */
@RunWith(RobolectricTestRunner.class)
public class PRDownloaderTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private void init() {
        PlatformServer.start();
        PRDownloader.initialize(app, PRDownloaderConfig.newBuilder().setDatabaseEnabled(true)
                .setReadTimeout(30_000).setConnectTimeout(15_000).build());
    }

    @Test
    public void downloadsTheServedFileAndRecordsIt() throws Exception {
        init();
        byte[] data = new byte[300_000];
        new Random(1).nextBytes(data);
        String url = "https://update.gameportal.example/files/engine.zip";
        PlatformServer.putFile(url, data);
        String dir = new File(app.getFilesDir(), "dl").getPath();
        final Progress[] last = new Progress[1];
        final Object[] end = new Object[1];
        int id = PRDownloader.download(url, dir, "engine.zip").build()
                .setOnProgressListener(progress -> last[0] = progress)
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        end[0] = "complete";
                    }

                    @Override
                    public void onError(Error error) {
                        end[0] = error;
                    }
                });
        assertTrue(AppStart.waitFor(() -> end[0] != null, 10000));

        assertEquals("complete", end[0]);
        File file = new File(dir, "engine.zip");
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        assertEquals(data.length, last[0].currentBytes);
        assertEquals(data.length, last[0].totalBytes);
        assertEquals(Status.COMPLETED, PRDownloader.queryStatusFromDb(id));
        assertEquals(file.getPath(), PRDownloader.queryDownloadFilePathFromDb(id));
    }

    @Test
    public void aMissingFileEndsInOnErrorWithNothingLeft() {
        init();
        String dir = app.getFilesDir().getPath();
        final Object[] end = new Object[1];
        int id = PRDownloader.download("https://update.gameportal.example/files/none.zip", dir, "none.zip").build()
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        end[0] = "complete";
                    }

                    @Override
                    public void onError(Error error) {
                        end[0] = error;
                    }
                });
        assertTrue(AppStart.waitFor(() -> end[0] != null, 10000));

        assertTrue(end[0] instanceof Error);
        assertFalse(new File(dir, "none.zip").exists());
        assertFalse(new File(dir, "none.zip.temp").exists());
        assertEquals(Status.FAILED, PRDownloader.queryStatusFromDb(id));
    }
}

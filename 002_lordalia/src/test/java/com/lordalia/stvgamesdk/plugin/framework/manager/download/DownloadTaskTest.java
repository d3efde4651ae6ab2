package com.lordalia.stvgamesdk.plugin.framework.manager.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.framework.db.FileDownloadSQLiteHelper;
import com.lordalia.stvgamesdk.plugin.framework.db.dao.FileDownloadDao;
import com.lordalia.stvgamesdk.plugin.framework.manager.thread.ThreadManager;
import com.lordalia.stvgamesdk.plugin.framework.model.DownloadInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import platform.PlatformServer;

/**
 * The framework's downloader against the platform stand-in: a served file lands, its observer hears of the
 * end (a missing file as a server error, and a later try of that url does the work), and its record is stored and read back after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    @Test
    public void observerHearsTheEndAndTheRecordIsKept() throws Exception {
        PlatformServer.start();
        Context app = RuntimeEnvironment.getApplication();
        final Object[] end = new Object[2];
        String none = "http://media.storage.example/dl/none.bin";
        DownloadManager.getIns().download(none, keepEnd(end, 0));
        assertTrue("a missing file ends the download", AppStart.waitFor(() -> end[0] != null, 10000));
        assertEquals(DownloadStatus.SERVER_ERROR, end[0]);

        byte[] data = new byte[20000];
        new Random(2).nextBytes(data);
        // once the failed task is over, a synchronous download of the same url, now served, does the work
        assertTrue(AppStart.waitFor(() -> ThreadManager.getInstance().getDownloadThreadPool().getActiveCount() == 0, 10000));
        PlatformServer.putFile(none, data);
        DownloadManager.getIns().downloadSync(none, keepEnd(end, 0));
        assertTrue("the retry completes", AppStart.waitFor(() -> end[0] instanceof File, 10000));
        String url = "http://media.storage.example/dl/pack.bin";
        PlatformServer.putFile(url, data);
        DownloadManager.getIns().download(url, keepEnd(end, 1));
        assertTrue("the download completes", AppStart.waitFor(() -> end[1] != null, 10000));
        File file = new File(DownloadManager.getIns().getDownloadRootDir(), "pack.bin");
        assertEquals(file, end[1]);
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));

        assertTrue("the record is stored", AppStart.waitFor(() -> {
            try (Cursor cursor = FileDownloadSQLiteHelper.getIns(app).getReadableDatabase()
                    .rawQuery("select * from download where downloadUrl = ?", new String[]{url})) {
                return cursor.getCount() == 1;
            }
        }, 10000));
        // a new start reads the records from the database
        ReflectionHelpers.setStaticField(FileDownloadDao.class, "mIns", null);
        DownloadInformation info = FileDownloadDao.getIns(app).query(url);
        assertEquals(file.getPath(), info.getDownloadFullPath());
        assertEquals(data.length, info.getFileFullLength());
    }

    /** An observer that keeps how the download ended, the file or the error, in end[i]. */
    private static SimpleDownloadObserver keepEnd(final Object[] end, final int i) {
        return new SimpleDownloadObserver() {
            @Override
            public void onDownLoadComplete(File file) {
                end[i] = file;
            }

            @Override
            public void onDownloadError(DownloadStatus status) {
                end[i] = status;
            }
        };
    }
}

package com.lordalia.stvgamesdk.plugin.windows;

import static org.junit.Assert.assertTrue;

import com.belsavik.yuemeitv.AppActivity;
import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.utils.DownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The plugin's download progress dialog closes when the download it shows fails. */
@RunWith(RobolectricTestRunner.class)
public class DownloadPluginDialogTest {

    @Test
    public void aFailedDownloadClosesTheDialog() {
        AppActivity game = AppStart.startGameWithPlugin();
        assertTrue("the plugin has its config", AppStart.waitFor(() -> Launcher.getInstance().getUserLogin() != null, 30000));
        DownloadManager.getInstance().download("http://media.storage.example/dl/none.apk", game, new File(game.getFilesDir(), "dl"));
        final DownloadPluginDialog dialog = new DownloadPluginDialog(game);
        dialog.show();
        assertTrue("the dialog closes", AppStart.waitFor(() -> !dialog.isShowing(), 10000));
    }
}

package com.lordalia.stvgamesdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.belsavik.yuemeitv.AppActivity;
import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.login.LoginTouchDialog;
import com.lordalia.ysdk.api.YTSSDK;
import com.lordalia.ysdk.core.SDKCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host asks the plugin for its version, and releases it when the game's main activity is
 * destroyed: the plugin's windows close and the process ends.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherReleaseTest {

    @Test
    public void hostReadsTheVersionAndReleasesThePlugin() {
        ActivityController<AppActivity> game = AppStart.startGame();
        assertTrue(AppStart.waitFor(() -> SDKCore.pluginInterface != null, 30000));
        assertEquals("2.8.7", SDKCore.getVersion());

        YTSSDK.getInstance().login(null);
        assertTrue(AppStart.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginTouchDialog
                && ShadowDialog.getLatestDialog().isShowing(), 15000));
        Dialog login = ShadowDialog.getLatestDialog();

        ExitTrap exit = ExitTrap.install();
        try {
            game.pause().stop().destroy();
        } finally {
            exit.uninstall();
        }
        assertEquals("the process ends", Integer.valueOf(0), exit.status());
        assertFalse("the login dialog is closed", login.isShowing());
        assertNull(Launcher.getInstance());
    }
}

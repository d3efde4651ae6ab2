package com.lordalia.stvgamesdk.plugin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.belsavik.yuemeitv.AppActivity;
import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.login.LoginTouchDialog;
import com.lordalia.ysdk.api.YTSSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import platform.PlatformServer;

/**
 * On the next start the plugin starts from the config it saved, once, even when the portal
 * answers nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DatConfigCacheTest {

    @Test
    public void nextStartUsesTheSavedConfigOnce() {
        AppStart.startGameWithPlugin();
        assertTrue(AppStart.waitFor(() -> Launcher.getInstance().getUserLogin() != null
                && Launcher.getInstance().getInitInfo() != null, 30000));

        // The portal now answers the config request with nothing; the game starts again.
        PlatformServer.putFile("http://config.devportal.example/dev/param/init", new byte[0]);
        final AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        YTSSDK.getInstance().login(null);

        assertTrue("the login dialog shows on the new start", AppStart.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof LoginTouchDialog && dialog.isShowing() && activityOf(dialog) == game;
        }, 15000));
        assertEquals("the plugin initialised once per start", 2,
                ShadowLog.getLogsForTag("MobclickAgent").stream().filter(l -> l.msg.equals("onEvent PROC_onCreate")).count());
    }

    private static Context activityOf(Dialog dialog) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }
}

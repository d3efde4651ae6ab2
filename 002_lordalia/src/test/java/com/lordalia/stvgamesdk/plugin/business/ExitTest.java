package com.lordalia.stvgamesdk.plugin.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.belsavik.yuemeitv.AppActivity;
import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.ExitTrap;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.windows.MyAlertDialog;
import com.lordalia.ysdk.api.ResultCallback;
import com.lordalia.ysdk.api.YTSSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The game asks to exit; the user confirms; the game's exit listener hears it and the app ends. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Test
    public void confirmedExitReachesTheGameAndEndsTheApp() {
        AppActivity game = AppStart.startGameWithPlugin();
        final Bundle[] exited = new Bundle[1];
        YTSSDK.getInstance().setOnExitListener(new ResultCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                exited[0] = bundle;
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });

        // the plugin's start goes on after the launch (config from the portal): the game plays, then exits
        assertTrue("the plugin has started", AppStart.waitFor(() -> Launcher.getInstance().getUserLogin() != null, 30000));
        YTSSDK.getInstance().exit();
        assertTrue("the exit question shows", AppStart.waitFor(() ->
                ShadowDialog.getLatestDialog() instanceof MyAlertDialog && ShadowDialog.getLatestDialog().isShowing(), 15000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您确认要退出游戏吗？", ((TextView) dialog.findViewById(R.id.alert_dia_msg)).getText().toString());

        ExitTrap exit = ExitTrap.install();
        try {
            dialog.findViewById(R.id.alert_dia_ok).performClick();
        } catch (SecurityException ended) {
            // the app ended here
        } finally {
            exit.uninstall();
        }
        assertTrue("the game's exit listener is told", exited[0] != null);
        assertTrue(game.isFinishing());
        assertEquals(Integer.valueOf(0), exit.status());
    }
}

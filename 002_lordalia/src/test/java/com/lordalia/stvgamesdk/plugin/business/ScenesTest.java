package com.lordalia.stvgamesdk.plugin.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.windows.MyAlertDialog;
import com.lordalia.ysdk.api.YTSSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The game reports its scenes: a plain scene becomes the plugin's current screen, and the
 * "rqexitui" scene asks the player whether to exit.
 */
@RunWith(RobolectricTestRunner.class)
public class ScenesTest {

    @Test
    public void scenesReachThePlugin() {
        AppStart.startGameWithPlugin();
        assertTrue(AppStart.waitFor(() -> Launcher.getInstance().getAdControl() != null, 30000));

        YTSSDK.getInstance().onSceneChange("layer_farm");
        assertTrue(AppStart.waitFor(() -> "layer_farm".equals(Launcher.getInstance().getAdControl().getCurrentUIName()), 10000));

        YTSSDK.getInstance().onSceneChange("rqexitui");
        assertTrue("the exit question shows", AppStart.waitFor(() ->
                ShadowDialog.getLatestDialog() instanceof MyAlertDialog && ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertEquals("您确认要退出游戏吗？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_dia_msg)).getText().toString());
    }
}

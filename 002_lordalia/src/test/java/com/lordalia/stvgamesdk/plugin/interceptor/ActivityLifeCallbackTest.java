package com.lordalia.stvgamesdk.plugin.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.belsavik.yuemeitv.AppActivity;
import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.ExitTrap;
import com.lordalia.stvgamesdk.plugin.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** On the "haixin" channel's TVs the game ends when the player leaves it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLifeCallbackTest {

    @Test
    public void leavingTheGameOnHaixinEndsIt() {
        // a build of the game for the haixin channel
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString("CHANNEL", "haixin");
        ActivityController<AppActivity> game = AppStart.startGame();
        assertTrue(AppStart.waitFor(() -> Launcher.getInstance() != null && Launcher.getInstance().getUserLogin() != null, 30000));
        assertEquals("haixin", Launcher.mChannel);

        ExitTrap exit = ExitTrap.install();
        try {
            game.pause().stop();
        } catch (SecurityException ended) {
            // the app ended here
        } finally {
            exit.uninstall();
        }
        assertTrue(game.get().isFinishing());
        assertEquals(Integer.valueOf(0), exit.status());
    }
}

package com.lordalia.stvgamesdk.plugin.ad;

import static org.junit.Assert.assertTrue;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.windows.UserMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Statistics: the plugin's events (the device figures StatisticsRunnable sends after the start, and
 * the stay time each plugin dialog reports when it closes) go through Launcher.onEventValue to the
 * host, whose analytics (Umeng) records them.
 */
@RunWith(RobolectricTestRunner.class)
public class UMEventTest {

    @Test
    public void pluginEventsReachTheHostAnalytics() {
        UserMenu.login();
        assertTrue("device figures", AppStart.waitFor(() -> analytics("onEvent DEV_PLUGIN_tvOrPhone label=TV"), 20000));
        assertTrue("the login dialog's stay time",
                analytics("onEventValue com.lordalia.stvgamesdk.plugin.login.LoginTouchDialog map={} du="));
    }

    private static boolean analytics(String line) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            if (item.msg.startsWith(line)) {
                return true;
            }
        }
        return false;
    }
}

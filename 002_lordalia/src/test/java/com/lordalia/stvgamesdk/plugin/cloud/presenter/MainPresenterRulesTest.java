package com.lordalia.stvgamesdk.plugin.cloud.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.belsavik.yuemeitv.AppActivity;
import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.cloud.dialog.NoOperationEndDialog;
import com.lordalia.stvgamesdk.plugin.cloud.dialog.QueueDialog;
import com.lordalia.stvgamesdk.plugin.cloud.dialog.TipsDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserMenu;
import com.xy51.channel.DualFeedChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Stream-app rules: the host's queue messages show and close the queue (reported to the platform), and
 * with no input the game first warns, then ends and asks the host to stop (config cloudGameAutoExitSecond
 * 6: the warning at 4 s, the end at 6 s).
 */
@RunWith(RobolectricTestRunner.class)
public class MainPresenterRulesTest {

    static void fromHost(int type, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        if (key != null) {
            bundle.putString(key, value);
        }
        DualFeedChannel.getInstance().getServer("msg_plugin_server").onMessage(bundle);
    }

    @Test
    public void queueThenNoOperationWarningAndEnd() {
        platform.Apps.app(UserMenu.APP_ID).config.put("cloudGameAutoExitSecond", "6");
        AppActivity game = MainPresenterTest.startStreamApp();

        fromHost(4128, null, null);
        assertTrue("the queue shows", AppStart.waitFor(() -> UserMenu.shown(QueueDialog.class) != null, 5000));
        assertTrue("and is reported", AppStart.waitFor(() -> platform.Cloud.reports().size() == 1, 5000));
        assertTrue(platform.Cloud.reports().get(0).startsWith("2 "));
        fromHost(4129, "queueInfo", "前面还有 3 人");
        assertEquals("前面还有 3 人", ((TextView) UserMenu.find(R.id.tv_queue_num)).getText().toString());
        fromHost(4131, null, null);
        assertNull("the host's turn closes the queue", UserMenu.shown(QueueDialog.class));

        UserMenu.login(game);
        assertTrue("no input: a warning", AppStart.waitFor(() -> UserMenu.shown(TipsDialog.class) != null, 8000));
        assertEquals(Launcher.activity.getString(R.string.no_operation_hint),
                ((TextView) UserMenu.find(R.id.tv_tips)).getText().toString());
        assertTrue("then the end", AppStart.waitFor(() -> UserMenu.shown(NoOperationEndDialog.class) != null, 5000));
        assertNull(UserMenu.shown(TipsDialog.class));
        assertNotNull("the host is told the player left", MainPresenterTest.sent(4119));
        assertNotNull("and to stop streaming", MainPresenterTest.sent(4114));
        UserMenu.find(R.id.btu_exit).performClick();
        assertNotNull("exit asks the host to quit", MainPresenterTest.sent(4115));
    }
}

package com.lordalia.stvgamesdk.plugin.engine;

import static org.junit.Assert.assertTrue;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.ysdk.api.YTSSDK;
import com.lordalia.ysdk.business.SdkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The plugin's messages reach the game twice: through the host to the game's message callback, and
 * as a script event to the game engine.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginMessagesTest {

    @Test
    public void loginStatusReachesTheGameAndItsEngine() {
        AppStart.startGameWithPlugin();
        final List<String> messages = new CopyOnWriteArrayList<>();
        YTSSDK.getInstance().setOnPluginMessageCallback(messages::add);
        assertTrue(AppStart.waitFor(() -> Launcher.getInstance().getUserLogin() != null
                && Launcher.getInstance().getInitInfo() != null, 30000));

        SdkHelper.doThirdLogin("channel-user-9", "channel-token");
        assertTrue("the game's callback", AppStart.waitFor(() -> messages.contains("{\"loginStatus\":true}"), 10000));
        assertTrue("the engine's script", AppStart.waitFor(() -> ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").stream()
                .anyMatch(l -> l.msg.equals("evalString TVEventMgr.Instance().postEvent('AndroidMsg','{\"loginStatus\":true}' )")), 10000));
    }
}

package com.lordalia.stvgamesdk.plugin.windows;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.login.LoginDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * On TV with the online sync switch open, the login brings the MENU-key guide and the guide to
 * the float ball; OK on the latter opens the account sync, closes both guides and starts the marquee
 * with the online text.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideFloatWindowTest {

    @Test
    public void theGuidesLeadToTheSyncAndTheMarquee() {
        platform.Apps.app(1015).onlineParams.put("syncSwitch", "{\"status\":\"open\",\"channels\":[\"all\"]}");
        platform.Apps.app(1015).onlineParams.put("marquee", "{\"content\":\"按菜单键把账号同步到手机\",\"speed\":10,\"bannerCount\":2}");
        AccountLogin.items("sync", "wallet");
        AccountLogin.start("guide001", "secret01");

        MenuBarGuideWindow menuGuide = LoginDriver.showing(MenuBarGuideWindow.class);
        GuideFloatWindow ballGuide = LoginDriver.showing(GuideFloatWindow.class);
        ballGuide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ballGuide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        LoginDriver.showing(CountSyncWindow.class);
        assertFalse(ballGuide.isShowing());
        assertFalse(menuGuide.isShowing());
        assertTrue(GuideFloatWindow.hasShowed(ballGuide.getContext()));
        assertTrue("the marquee runs", AppStart.waitFor(() -> AccountLogin.windowView(R.id.marqueeView) != null, 5000));
        assertTrue(((TextView) AccountLogin.windowView(R.id.marqueeView)).getText().toString().startsWith("按菜单键把账号同步到手机"));
    }
}

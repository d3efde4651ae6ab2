package com.lordalia.stvgamesdk.plugin.login.portrait;

import static org.junit.Assert.assertTrue;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.ysdk.api.YTSSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A game held in portrait gets the portrait login dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+port")
public class LoginTouchPortraitTest {

    @Test
    public void portraitGameGetsThePortraitLoginDialog() {
        AppStart.startGameWithPlugin();
        YTSSDK.getInstance().login(null);

        assertTrue(AppStart.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginTouchPortraitDialog
                && ShadowDialog.getLatestDialog().isShowing(), 15000));
    }
}

package com.belsavik.yuemeitv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordalia.stvgamesdk.plugin.utils.DatConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.Apps;

/**
 * The start path's config request reaches the platform stand-in, which answers from the record of
 * the app asked for (the manifest's YSDK_APPID 1015), and the plugin takes those values.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathServerTest {

    @Test
    public void configAnswersForTheAppAskedFor() {
        Apps.App other = Apps.app(1016);
        other.config.put("wxAppId", "wx-of-1016");
        Apps.App game = Apps.app(1015);
        game.config.put("wxAppId", "wx-of-1015");
        game.pkgName = "com.belsavik.yuemeitv";
        game.type = "单机";

        AppStart.startGameWithPlugin();
        DatConfigManager config = DatConfigManager.getInstance();
        assertTrue(AppStart.waitFor(() -> "wx-of-1015".equals(config.getWxAppId()), 10000));
        assertEquals("com.belsavik.yuemeitv", config.getPkgName());
        assertTrue(config.ishidePayWithoutLogin());
    }
}

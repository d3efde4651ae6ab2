package com.belsavik.yuemeitv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.pririzo.chess.DmHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import platform.PlatformServer;

/** A link opens the game with webOpenUrl; a link to the running game calls Lua's navtiveOpenApp. */
@RunWith(RobolectricTestRunner.class)
public class DmActivityTest {

    /** DmActivity gets the link and hands it on; the intent it starts */
    private static Intent follow(Intent link) {
        DmActivity dm = Robolectric.buildActivity(DmActivity.class, link).create().get();
        assertTrue(dm.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void linksReachTheGame() {
        PlatformServer.start();
        Intent gameLink = new Intent().putExtra("gameId", "12").putExtra("gameType", "a");
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class, follow(gameLink)).setup();
        assertEquals("gameId12_a", DmHelper.webOpenUrl);

        // A data URI wins over the game extras
        Intent webLink = new Intent(Intent.ACTION_VIEW, Uri.parse("yuemeitv://open?room=7")).putExtra("gameId", "12");
        game.newIntent(follow(webLink));
        assertEquals("yuemeitv://open?room=7", DmHelper.webOpenUrl);
        assertTrue(AppStart.waitFor(() -> Logs.logged("Cocos2dxLuaJavaBridge", "callLuaGlobalFunctionWithString navtiveOpenApp(yuemeitv://open?room=7)"), 5000));
    }
}

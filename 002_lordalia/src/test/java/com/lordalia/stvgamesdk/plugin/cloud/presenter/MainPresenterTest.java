package com.lordalia.stvgamesdk.plugin.cloud.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.belsavik.yuemeitv.AppActivity;
import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.cloud.dialog.InstallDialog;
import com.lordalia.stvgamesdk.plugin.cloud.dialog.TimeOutEndDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A stream-app package (README: -Dpackage.type=stream_app): MainPresenter with the streaming host over
 * DualFeedChannel, the time report after the login, the full package downloaded and offered for install, and the
 * time-out dialog when the host's time is up (4102). The host's end of the channel ("msg_host_server") is its
 * stand-in, platform.StreamHost.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPresenterTest {

    /** The first bundle of that type the plugin sent the host */
    static Bundle sent(int type) {
        for (Bundle bundle : platform.StreamHost.received()) {
            if (bundle.getInt("type") == type) {
                return bundle;
            }
        }
        return null;
    }

    /** The stream app starts; AppStart registers the host's stand-in (platform.StreamHost). */
    static AppActivity startStreamApp() {
        platform.Apps.app(UserMenu.APP_ID).pkgName = "com.example.fullgame";
        System.setProperty("package.type", "stream_app");
        AppActivity game = AppStart.startGameWithPlugin();
        // Launcher.initCloud makes it at the end of the plugin's set-up, after the config arrived
        assertTrue(AppStart.waitFor(() -> Launcher.presenter != null, 10000));
        return game;
    }

    @Test
    public void reportsTimeAndInstallsTheFullPackage() {
        byte[] apk = "full game package".getBytes();
        platform.Updates.publish(UserMenu.APP_ID, 4, 2, "http://update.example/pkg/fullgame-2.apk", apk);
        AppActivity game = startStreamApp();
        Bundle start = sent(4116);
        assertNotNull("the presenter tells the host which game to stream", start);
        assertEquals("com.example.fullgame", start.getString("packageName"));

        UserMenu.login(game);
        assertTrue("after the login the cloud time left goes to the host", AppStart.waitFor(() -> sent(4118) != null, 10000));
        assertEquals(platform.Cloud.DEFAULT_USABLE_SECONDS, sent(4118).getInt("usableTime"));
        assertTrue(platform.Cloud.reports().get(0).startsWith("1 "));

        assertTrue("the downloaded full package is offered", AppStart.waitFor(() -> UserMenu.shown(InstallDialog.class) != null, 10000));
        assertEquals("检查到游戏有新版本，请安装后重新启动", ((TextView) UserMenu.find(R.id.tv_tips)).getText().toString());
        UserMenu.find(R.id.btu_install).performClick();
        Intent install = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("fullgame-2.apk"));

        MainPresenterRulesTest.fromHost(4102, null, null);
        assertTrue("the host's time is up: the time-out dialog", AppStart.waitFor(() -> UserMenu.shown(TimeOutEndDialog.class) != null
                && ((TextView) UserMenu.find(R.id.tv_tips_content)).getText().toString().startsWith("今天的体验到期啦"), 5000));
    }
}

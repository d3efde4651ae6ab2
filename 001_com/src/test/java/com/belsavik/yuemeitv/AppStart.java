package com.belsavik.yuemeitv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.lordalia.ysdk.core.SDKCore;
import com.xy51.channel.DualFeedChannel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * Starts the app as Android would for the tests and the start command: the platform stand-in, the launcher
 * (DmApplication is made by Robolectric from the manifest), its hand-over to the game's AppActivity, and
 * the plugin launch that AppActivity starts, running the main looper while the app's threads work.
 */
public class AppStart {

    /** Runs the main looper (and its clock) until the condition holds or the time is up. */
    public static boolean waitFor(Callable<Boolean> condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    return false;
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return true;
    }

    /** The launcher shows its splash, then opens the game's main activity. */
    public static ActivityController<AppActivity> startGame() {
        platform.PlatformServer.start();
        if ("cloud".equals(System.getProperty("package.type"))) {
            // A cloud package talks to its cloud host: the stand-in, on this machine.
            try {
                platform.CloudHost.start();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            System.setProperty("cloud.ipc.host", platform.CloudHost.address());
        } else if ("stream_app".equals(System.getProperty("package.type"))) {
            // A stream-app package talks to its streaming host: the stand-in.
            DualFeedChannel.getInstance().addServer("msg_host_server", new platform.StreamHost());
        }
        // Android's default host name verifier checks the certificate's names; the JVM's refuses every name.
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
        // The device is on Wi-Fi.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        // The package's type (README): -Dpackage.type=cloud or stream_app is the package's meta-data PACKAGE_TYPE.
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("PACKAGE_TYPE", System.getProperty("package.type"));
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 10000);
        assertTrue("the splash opens the game", next[0] != null && splash.isFinishing());
        return Robolectric.buildActivity(AppActivity.class, next[0]).setup();
    }

    /** The game started and the plugin it loaded is launched: SDKCore holds the plugin's interface. */
    public static AppActivity startGameWithPlugin() {
        AppActivity game = startGame().get();
        assertTrue("the plugin launches", waitFor(() -> SDKCore.pluginInterface != null, 30000));
        return game;
    }
}

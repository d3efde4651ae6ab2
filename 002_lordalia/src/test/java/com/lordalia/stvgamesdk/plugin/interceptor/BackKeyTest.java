package com.lordalia.stvgamesdk.plugin.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.belsavik.yuemeitv.AppActivity;
import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.PlatformLogin;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.windows.MyAlertDialog;
import com.lordalia.ysdk.api.ResultCallback;
import com.lordalia.ysdk.api.YTSSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * BACK on a TV follows the game's screen: nothing in play, the logout question on the login screen
 * (confirmed, the player is logged out), the exit question on the exit screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {

    @Test
    public void backFollowsTheGameScreen() throws Exception {
        PlatformLogin.saveToken("player05");
        AppActivity game = AppStart.startGameWithPlugin();
        final Bundle[] login = new Bundle[1];
        YTSSDK.getInstance().login(new ResultCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                login[0] = bundle;
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        assertTrue("logged in", AppStart.waitFor(() -> login[0] != null, 20000));
        Window.Callback window = game.getWindow().getCallback();

        scene("battle");
        assertTrue("BACK in play stays with the plugin", pressBack(window));
        assertTrue("and asks nothing", question() == null);

        scene("loginui");
        pressBack(window);
        assertEquals("您确认要注销登录吗？", text(question()));
        question().findViewById(R.id.alert_dia_ok).performClick();
        assertTrue("logged out", AppStart.waitFor(() -> ShadowLog.getLogsForTag("STV_SDK").stream()
                .anyMatch(l -> l.msg.equals("宿主注销登录:logoutSuccess")), 10000));

        scene("exitui");
        pressBack(window);
        assertEquals("您确认要退出游戏吗？", text(question()));
    }

    private static void scene(final String name) {
        YTSSDK.getInstance().onSceneChange(name);
        assertTrue(AppStart.waitFor(() -> name.equals(Launcher.getInstance().getAdControl().getCurrentUIName()), 10000));
    }

    private static boolean pressBack(Window.Callback window) {
        boolean consumed = window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        return consumed;
    }

    /** the question dialog showing, or null */
    private static Dialog question() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MyAlertDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    private static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.alert_dia_msg)).getText().toString();
    }
}

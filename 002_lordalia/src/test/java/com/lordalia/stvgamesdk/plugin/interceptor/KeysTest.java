package com.lordalia.stvgamesdk.plugin.interceptor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.belsavik.yuemeitv.AppActivity;
import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.PlatformLogin;
import com.lordalia.stvgamesdk.plugin.windows.UserCenterDialog;
import com.lordalia.ysdk.api.ResultCallback;
import com.lordalia.ysdk.api.YTSSDK;
import com.lordalia.ysdk.utils.TVOptionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The plugin sees the game's keys and touches first: every key goes on to the game as a message,
 * MENU opens the user centre, a TV keeps keys it does not know from the game, and a finger touch
 * makes the device a phone, whose keys all reach the game.
 */
@RunWith(RobolectricTestRunner.class)
public class KeysTest {

    @Test
    public void keysAndTouchesPassThePluginFirst() throws Exception {
        PlatformLogin.saveToken("player04");
        final AppActivity game = AppStart.startGameWithPlugin();
        final List<String> messages = new CopyOnWriteArrayList<>();
        YTSSDK.getInstance().setOnPluginMessageCallback(messages::add);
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

        assertTrue("a key the TV does not list stays with the plugin", press(window, KeyEvent.KEYCODE_A));
        assertTrue("and reaches the game as a message", messages.contains("{\"code\":29,\"action\":0}")
                && messages.contains("{\"code\":29,\"action\":1}"));
        assertFalse("volume goes on", press(window, KeyEvent.KEYCODE_VOLUME_UP));

        // MENU opens the user centre (a first press only wakes a float button that has dimmed)
        press(window, KeyEvent.KEYCODE_MENU);
        if (!userCentreShowing()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            press(window, KeyEvent.KEYCODE_MENU);
        }
        assertTrue("MENU opens the user centre", AppStart.waitFor(KeysTest::userCentreShowing, 10000));
        UserCenterDialog.userCenterDialog.dismiss();

        window.dispatchTouchEvent(finger(MotionEvent.ACTION_DOWN));
        window.dispatchTouchEvent(finger(MotionEvent.ACTION_UP));
        assertTrue("a finger touch tells the game it runs on a phone", messages.contains("{\"isTVOpt\":false}"));
        assertFalse("and the SDK pays and updates as a phone", TVOptionUtil.isTvOpt);
        assertFalse("a phone leaves the key to the game", press(window, KeyEvent.KEYCODE_A));
    }

    private static boolean userCentreShowing() {
        return UserCenterDialog.userCenterDialog != null && UserCenterDialog.userCenterDialog.isShowing();
    }

    private static MotionEvent finger(int action) {
        MotionEvent.PointerProperties pointer = new MotionEvent.PointerProperties();
        pointer.toolType = MotionEvent.TOOL_TYPE_FINGER;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = 100;
        coords.y = 100;
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 1, new MotionEvent.PointerProperties[]{pointer},
                new MotionEvent.PointerCoords[]{coords}, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** down and up through the game window's callback; the answer to the down */
    private static boolean press(Window.Callback window, int keyCode) {
        boolean consumed = window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
        return consumed;
    }
}

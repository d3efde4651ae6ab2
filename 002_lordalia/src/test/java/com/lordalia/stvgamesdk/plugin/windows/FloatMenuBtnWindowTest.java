package com.lordalia.stvgamesdk.plugin.windows;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.belsavik.yuemeitv.AppActivity;
import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.login.LoginDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** On a phone the float ball shows after the login; dragged it keeps to the nearer edge; a tap opens the user centre. */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuBtnWindowTest {

    @Test
    public void theBallIsDraggedToTheRightEdgeAndOpensTheUserCentre() {
        AccountLogin.phone();
        AccountLogin.start("ball0001", "secret01");
        assertTrue("the ball shows", AppStart.waitFor(() -> AccountLogin.windowView(R.id.btn_menu) != null, 10000));
        View ball = AccountLogin.windowView(R.id.btn_menu);
        View window = ball.getRootView();
        int screenWidth = window.getResources().getDisplayMetrics().widthPixels;

        if (FloatMenuBtnWindow.isFloatingWeaken()) {
            touch(ball, MotionEvent.ACTION_DOWN, 5);
            assertTrue(AppStart.waitFor(() -> !FloatMenuBtnWindow.isFloatingWeaken(), 5000));
        }
        touch(ball, MotionEvent.ACTION_DOWN, 5);
        touch(ball, MotionEvent.ACTION_MOVE, screenWidth * 3 / 4);
        touch(ball, MotionEvent.ACTION_UP, screenWidth * 3 / 4);
        assertTrue("it keeps to the right edge", AppStart.waitFor(() ->
                ((WindowManager.LayoutParams) window.getLayoutParams()).x >= screenWidth - window.getWidth(), 5000));

        ball.performClick();
        LoginDriver.showing(UserCenterDialog.class);
    }

    @Test
    public void thePopupBallShowsOverTheGameAndGoesAway() {
        AppActivity game = AppStart.startGameWithPlugin();
        assertTrue("the plugin has started", AppStart.waitFor(() -> Launcher.getInstance().getAdControl() != null, 30000));
        FloatMenuBtnPopWindow.showFloatMenuBtn(game);
        assertTrue("the ball shows", AppStart.waitFor(() -> AccountLogin.windowView(R.id.btn_menu) != null, 5000));
        FloatMenuBtnPopWindow.dismissFloatMenuBtn();
        assertTrue("the ball goes", AppStart.waitFor(() -> AccountLogin.windowView(R.id.btn_menu) == null, 5000));
    }

    private static void touch(View view, int action, int x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 300, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}

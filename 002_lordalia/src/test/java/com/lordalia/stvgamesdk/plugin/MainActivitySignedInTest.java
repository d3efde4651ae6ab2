package com.lordalia.stvgamesdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.paylib.pay.QRCodeDialog;
import com.lordalia.stvgamesdk.plugin.login.LoginTouchDialog;
import com.lordalia.stvgamesdk.plugin.scoremoudle.ExchangeWindow;
import com.lordalia.stvgamesdk.plugin.windows.AddedPointsDialog;
import com.lordalia.stvgamesdk.plugin.windows.MyAlertDialog;
import com.lordalia.stvgamesdk.plugin.windows.PlayerDialog;
import com.lordalia.stvgamesdk.plugin.windows.QuestionnaireWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The plugin's landscape test screen with a user logged in: the questionnaire, the points exchange, the
 * video ad (watched to its end it earns points: AddedPointsDialog), the test payment (the QR pay dialog)
 * and the logout, after which the screen asks for a login again.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivitySignedInTest {

    @Test
    public void menuItemsReachTheirScreens() {
        platform.Questionnaires.publish("q1", "问卷", "参与问卷领取y币", 5,
                platform.Questionnaires.question(1, 0, "你玩游戏多久了？", 2, "一年以内", "一年以上"));
        MainActivity menu = Harness.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Harness.loginByPhone("13900139000");

        Harness.open(menu, "问卷", QuestionnaireWindow.class).dismiss();
        Harness.open(menu, "积分兑换", ExchangeWindow.class).dismiss();

        PlayerDialog player = Harness.open(menu, "测试视频播放", PlayerDialog.class);
        final ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertTrue("the ad video is loaded", AppStart.waitFor(() -> video.getVideoPath() != null, 20000));
        video.getOnCompletionListener().onCompletion(null);
        assertTrue("watching earns points", AppStart.waitFor(() -> Harness.shown(AddedPointsDialog.class) != null, 20000));
        assertTrue(((TextView) Harness.shown(AddedPointsDialog.class).findViewById(R.id.text)).getText().toString().contains("10"));
        player.dismiss();

        Harness.open(menu, "测试支付", QRCodeDialog.class).dismiss();

        MyAlertDialog logout = Harness.open(menu, "测试注销", MyAlertDialog.class);
        assertEquals("您确认要注销登录吗？", ((TextView) logout.findViewById(R.id.alert_dia_msg)).getText().toString());
        logout.findViewById(R.id.alert_dia_ok).performClick();
        assertTrue("logged out, the screen asks for a login", AppStart.waitFor(() -> Harness.shown(LoginTouchDialog.class) != null, 15000));
    }
}

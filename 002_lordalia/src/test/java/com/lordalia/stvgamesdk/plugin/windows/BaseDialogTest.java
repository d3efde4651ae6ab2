package com.lordalia.stvgamesdk.plugin.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.login.LoginByWeChatDialog;
import com.lordalia.stvgamesdk.plugin.login.LoginTouchDialog;
import com.lordalia.ysdk.api.ResultCallback;
import com.lordalia.ysdk.api.YTSSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * BaseDialog and the percent layouts, through the login screens: the game asks for a login, the login dialog
 * shows its rows sized by their percentage of the screen, the user picks WeChat, and the QR dialog (whose
 * initView runs before its own fields are set) shows its layout with the QR box sized by its percentages.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {

    @Test
    public void loginDialogsShowTheirLayoutsSizedByPercent() {
        AppStart.startGameWithPlugin();
        YTSSDK.getInstance().login(new ResultCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        LoginTouchDialog touch = showing(LoginTouchDialog.class);
        View weChatRow = touch.findViewById(R.id.login_weichat);
        // a PercentLinearLayout child: layout_heightPercent 12%sh
        assertEquals(130, weChatRow.getHeight());
        assertTrue(weChatRow.performClick());

        LoginByWeChatDialog weChat = showing(LoginByWeChatDialog.class);
        View qrRoot = weChat.findViewById(R.id.rl_qr_root);
        assertTrue("the layout of the subclass is shown", qrRoot.isShown());
        // layout_heightPercent 40%sh of a 1080 px high screen, layout_aspectRatio 1
        View qrBox = ((ViewGroup) qrRoot).getChildAt(0);
        assertEquals(432, qrBox.getHeight());
        assertEquals(432, qrBox.getWidth());
    }

    private static <T extends Dialog> T showing(final Class<T> type) {
        assertTrue(type.getSimpleName() + " shows", AppStart.waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return type.isInstance(latest) && latest.isShowing() && latest.getWindow().getDecorView().getHeight() > 0;
        }, 20000));
        return type.cast(ShadowDialog.getLatestDialog());
    }
}

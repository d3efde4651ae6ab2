package com.lordalia.stvgamesdk.plugin.login;

import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.click;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.windows.CustomServiceWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.Apps;

/** The game asks for a login and the user chooses how to log in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTouchDialogTest {

    @Test
    public void theChooserOffersTheChannelsMethodsAndOpensEach() {
        Apps.app(1015).config.put("customQq", "87654321");
        Apps.app(1015).config.put("customQqQr", "https://qm.qq.com/cgi-bin/qm/qr?k=group87654321");
        AppStart.startGameWithPlugin();
        new LoginDriver().login();
        LoginTouchDialog chooser = showing(LoginTouchDialog.class);

        assertEquals("微信登录", title(chooser, R.id.login_weichat));
        assertEquals("手机号登录", title(chooser, R.id.login_phone));
        assertEquals("小y登录", title(chooser, R.id.login_account));
        assertEquals("no third-party login on this channel", View.GONE, chooser.findViewById(R.id.login_channel).getVisibility());
        assertEquals("no sync login on a TV", View.GONE, chooser.findViewById(R.id.login_sync).getVisibility());
        assertEquals("官方交流QQ群: 87654321", ((TextView) chooser.findViewById(R.id.tv_service_info)).getText().toString());

        open(chooser, R.id.login_weichat, LoginByWeChatDialog.class);
        open(chooser, R.id.login_phone, LoginByPhoneDialog.class);
        open(chooser, R.id.login_account, LoginByAccountDialog.class);
        open(chooser, R.id.tv_service_info, CustomServiceWindow.class);
    }

    private static String title(Dialog dialog, int id) {
        View item = dialog.findViewById(id);
        assertEquals(View.VISIBLE, item.getVisibility());
        return ((TextView) item.findViewById(R.id.tv_title)).getText().toString();
    }

    /** the button opens its screen over the chooser; back closes it again */
    private static void open(Dialog chooser, int id, Class<? extends Dialog> screen) {
        click(chooser, id);
        Dialog shown = showing(screen);
        shown.onBackPressed();
        AppStart.waitFor(() -> !shown.isShowing(), 5000);
        assertFalse(shown.isShowing());
    }
}

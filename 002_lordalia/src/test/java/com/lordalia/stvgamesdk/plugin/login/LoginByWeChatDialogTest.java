package com.lordalia.stvgamesdk.plugin.login;

import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.click;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.windows.UserMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import platform.Logins;

/** The TV shows a WeChat login QR code; a WeChat user scans it and confirms, and the game logs in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginByWeChatDialogTest {

    @Test
    public void aWeChatUserScansTheQrCodeAndConfirms() throws Exception {
        AppStart.startGameWithPlugin();
        LoginDriver game = new LoginDriver().login();
        click(showing(LoginTouchDialog.class), R.id.login_weichat);
        LoginByWeChatDialog qr = showing(LoginByWeChatDialog.class);
        ImageView picture = (ImageView) qr.findViewById(R.id.iv_qr_pic);
        assertTrue("the QR code shows", AppStart.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap() != null, 20000));

        assertTrue("the code is a live WeChat login", Logins.confirmWeChatQr(UserMenu.qr(picture), "微信玩家"));
        Bundle login = game.loggedIn();
        assertEquals(1, login.getInt("loginType"));
        assertFalse(login.getString("userName").isEmpty());
        assertFalse(login.getString("accessToken").isEmpty());
        assertFalse("the QR dialog closes", qr.isShowing());
    }
}

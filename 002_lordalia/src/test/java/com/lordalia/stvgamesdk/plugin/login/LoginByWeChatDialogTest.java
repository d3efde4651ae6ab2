package com.lordalia.stvgamesdk.plugin.login;

import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.click;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.belsavik.yuemeitv.AppStart;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lordalia.stvgamesdk.plugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import platform.Logins;

/** L5: the TV shows a WeChat login QR code; a WeChat user scans it and confirms, and the game logs in. */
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

        assertTrue("the code is a live WeChat login", Logins.confirmWeChatQr(scan(picture), "微信玩家"));
        Bundle login = game.loggedIn();
        assertEquals(1, login.getInt("loginType"));
        assertFalse(login.getString("userName").isEmpty());
        assertFalse(login.getString("accessToken").isEmpty());
        assertFalse("the QR dialog closes", qr.isShowing());
    }

    /** what a phone camera reads from the picture */
    private static String scan(ImageView picture) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)))).getText();
    }
}

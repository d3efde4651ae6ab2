package com.lordalia.stvgamesdk.plugin.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** On TV: the studio's app item shows the QR code of the app's download address. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreGameToDownWindowTest {

    @Test
    public void showsTheDownloadQrCode() {
        UserMenu.items("moreGames|\"appName\":\"小y游戏厅\",\"appPlatform\":\"and\",\"downloadUrl\":\"http://dl.example/xiaoy.apk\"");
        UserMenu.login().open();
        UserMenu.click("示例工作室");
        assertTrue(AppStart.waitFor(() -> UserMenu.shown(MoreGameToDownWindow.class) != null
                && UserMenu.qr((ImageView) UserMenu.find(R.id.iv_QRCode)) != null, 10000));
        assertEquals("http://dl.example/xiaoy.apk", UserMenu.qr((ImageView) UserMenu.find(R.id.iv_QRCode)));
        assertEquals("扫码下载【小y游戏厅】手机版", ((TextView) UserMenu.find(R.id.tv_bottom_dec)).getText().toString());
        assertEquals("（仅支持安卓手机）", ((TextView) UserMenu.find(R.id.tv_support)).getText().toString());
    }
}

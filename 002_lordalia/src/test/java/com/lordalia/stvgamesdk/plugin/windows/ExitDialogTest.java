package com.lordalia.stvgamesdk.plugin.windows;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.belsavik.yuemeitv.AppActivity;
import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.ysdk.api.YTSSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import platform.Apps;
import platform.PlatformServer;

/**
 * With the portal's "exitGame" switch open for the channel, exit asks on the promo dialog; on TV
 * its picture downloads the promoted app and hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {

    @Test
    public void openSwitchShowsThePromoAndItsAppInstalls() throws Exception {
        PlatformServer.start();
        Bitmap picture = Bitmap.createBitmap(70, 43, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        PlatformServer.putFile("http://media.storage.example/exit/promo.png", png.toByteArray());
        byte[] apk = "promoted app".getBytes("UTF-8");
        PlatformServer.putFile("http://media.storage.example/exit/hall.apk", apk);
        Apps.app(1015).onlineParams.put("exitGame", "{\"status\":\"open\",\"channels\":[\"all\"],"
                + "\"tv\":{\"imgUrl\":\"http://media.storage.example/exit/promo.png\","
                + "\"tvDescribe\":{\"all\":\"http://media.storage.example/exit/hall.apk\"}}}");

        AppActivity game = AppStart.startGameWithPlugin();
        assertTrue("the plugin has its config", AppStart.waitFor(() -> Launcher.getInstance().getUserLogin() != null, 30000));
        YTSSDK.getInstance().exit();
        assertTrue("the promo exit dialog shows", AppStart.waitFor(() ->
                ShadowDialog.getLatestDialog() instanceof ExitDialog && ShadowDialog.getLatestDialog().isShowing(), 15000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        final ImageView promo = (ImageView) dialog.findViewById(R.id.iv_pc);
        assertEquals(View.VISIBLE, promo.getVisibility());
        assertTrue("the promo picture loads", AppStart.waitFor(() -> promo.getDrawable() != null, 10000));

        promo.performClick();
        final Intent[] install = new Intent[1];
        assertTrue("the downloaded app goes to the installer", AppStart.waitFor(() -> {
            // (the permission requests the login dialogs made at start come first)
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) {
                install[0] = started;
            }
            return install[0] != null;
        }, 15000));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File file = new File(game.getFilesDir(), "xiaoy/sdk/download/apks/hall.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }
}

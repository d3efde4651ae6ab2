package com.lordalia.stvgamesdk.plugin.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ImageView;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.windows.UserMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * Guide to the phone app: with the online config "xy_notice" open for the channel, the guide with its
 * QR code shows after the login, once its background picture has loaded; "don't show today" closes it
 * and keeps it away for the day.
 */
@RunWith(RobolectricTestRunner.class)
public class Guide2PhoneDialogTest {

    @Test
    public void guideShowsAfterLoginUntilTheUserSaysNotToday() throws Exception {
        String background = "http://www.game.example:8899/storage/placard/guide.png";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB), "png", png);
        platform.PlatformServer.putFile(background, png.toByteArray());
        platform.Apps.app(UserMenu.APP_ID).onlineParams.put("xy_notice",
                "{\"winSwitch\":{\"status\":\"open\",\"channels\":[\"all\"]},"
                        + "\"qrSwitch\":{\"status\":\"open\",\"channels\":[\"all\"]},"
                        + "\"backgroundUrl\":{\"all\":\"" + background + "\"},"
                        + "\"qrCode\":{\"all\":\"http://www.game.example/h5/index.html\"},"
                        + "\"showUIName\":[\"exitui\"],"
                        + "\"winSwitchPhone\":{\"status\":\"close\",\"channels\":[\"all\"]},"
                        + "\"backgroundUrlPhone\":{\"all\":\"" + background + "\"}}");
        UserMenu.login();
        assertTrue("the guide shows", AppStart.waitFor(() -> UserMenu.shown(Guide2PhoneDialog.class) != null
                && ((ImageView) UserMenu.find(R.id.guide_qr)).getDrawable() != null, 20000));
        Guide2PhoneDialog guide = UserMenu.shown(Guide2PhoneDialog.class);

        ((CheckBox) guide.findViewById(R.id.guide_check_box)).setChecked(true);
        assertTrue("not today closes it", AppStart.waitFor(() -> !guide.isShowing(), 5000));
        Launcher.getInstance().getAdControl().showGuide();
        AppStart.waitFor(() -> false, 2000);
        assertFalse("not shown again today", UserMenu.shown(Guide2PhoneDialog.class) != null);
    }
}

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

/** The customer-service item shows the QQ group's QR code and number from the app's config. */
@RunWith(RobolectricTestRunner.class)
public class CustomServiceWindowTest {

    @Test
    public void showsTheQqGroupQrAndNumber() {
        platform.Apps.app(UserMenu.APP_ID).config.put("customQq", "123456789");
        platform.Apps.app(UserMenu.APP_ID).config.put("customQqQr", "https://qm.qq.com/cgi-bin/qm/qr?k=group");
        UserMenu.items("help");
        UserMenu.login().open();
        UserMenu.click("客服QQ");
        assertTrue(AppStart.waitFor(() -> UserMenu.shown(CustomServiceWindow.class) != null
                && "QQ群: 123456789".equals(((TextView) UserMenu.find(R.id.tv_qq_number)).getText().toString()), 5000));
        assertEquals("https://qm.qq.com/cgi-bin/qm/qr?k=group", UserMenu.qr((ImageView) UserMenu.find(R.id.iv_qr_pic)));
    }
}

package com.lordalia.stvgamesdk.plugin.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.utils.DesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * On TV: "sync the account to the phone" shows a QR code; when the phone app scans it and takes the
 * account over, the TV sees it by polling and logs out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CountSyncWindowTest {

    /** A GET from the phone app to the platform */
    static JSONObject phoneGet(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void syncTheAccountToThePhone() throws Exception {
        UserMenu.items("sync");
        UserMenu.login().open();
        String user = InitInfo.getXyCloudUsername(Launcher.activity);
        UserMenu.click("同步账号到手机");
        assertTrue("the sync QR code shows", AppStart.waitFor(() -> UserMenu.shown(CountSyncWindow.class) != null
                && UserMenu.qr((ImageView) UserMenu.find(R.id.iv_QRCode)) != null, 10000));
        String qr = UserMenu.qr((ImageView) UserMenu.find(R.id.iv_QRCode));
        assertTrue(qr, qr.contains("&cn=guan&eventId="));
        String eventId = qr.substring(qr.indexOf("eventId=") + 8);

        // the phone app scans it: reads the TV's account, then takes it over
        String base = "https://central.gameportal.example/syhd/sync/";
        JSONObject scanned = phoneGet(base + "queryByEventId?eventId=" + eventId);
        assertTrue(new DesUtil().decrypt(scanned.getString("info")).startsWith("uname:" + user + "#"));
        JSONObject upload = phoneGet(base + "upload?eventId=" + eventId + "&visitorUserName=guest");
        assertEquals(user, upload.getJSONObject("data").getString("xyCloudUserName"));

        assertTrue("the TV logs out", AppStart.waitFor(() -> UserMenu.shown(CountSyncWindow.class) == null, 15000));
        assertEquals("账号已同步到手机", ShadowToast.getTextOfLatestToast());
        assertEquals("", InitInfo.getUserTk(Launcher.activity));
    }
}

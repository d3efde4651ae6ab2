package com.lordalia.stvgamesdk.plugin.activity;

import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.click;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.post;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;

import com.belsavik.yuemeitv.AppStart;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.AsyncAccount;
import com.lordalia.stvgamesdk.plugin.login.LoginDriver;
import com.lordalia.stvgamesdk.plugin.login.LoginTouchDialog;
import com.lordalia.stvgamesdk.plugin.utils.DesUtil;
import com.lordalia.stvgamesdk.plugin.utils.QRCodeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import platform.Apps;

/**
 * On a phone, the user logs in as the account of the TV by scanning the TV's account-sync QR code.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerActivityTest {

    @Test
    public void thePhoneScansTheTvsSyncCodeAndLogsInAsTheTvsAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        Apps.app(1015).onlineParams.put("mainConfig", "{\"sync\":{\"status\":\"open\",\"allowChannels\":[\"all\"],"
                + "\"ignoreChannels\":[],\"devicePlatform\":[\"all\"],\"systemPlatform\":[\"all\"],\"number\":0}}");
        AppStart.startGameWithPlugin();

        // the TV, logged in as player09, shows its account-sync code (as CountSyncWindow makes it)
        post("https://central.gameportal.example/syhd/user/register", "appName", Launcher.mAppName,
                "userName", "player09", "password", "x", "mac", "1");
        String info = new DesUtil().encrypt("uname:player09#loginType:5#bindFlag:0#mac:tv-mac#uuid:tv-uuid#appName:"
                + Launcher.mAppName + "#nk:player09#autoLoginName:test111");
        JsonObject sync = JsonParser.parseString(post("https://central.gameportal.example/syhd/sync/infoQrCode",
                "appId", "1015", "channel", "guan", "uname", "player09", "appName", Launcher.mAppName,
                "uuid", "tv-uuid", "info", info)).getAsJsonObject();
        String tvCode = sync.get("url").getAsString() + "&cn=guan&eventId=" + sync.get("eventId").getAsString();
        assertEquals("a link carrying the text itself reads the same account", "player09",
                AsyncAccount.getAccountByUrl(sync.get("url").getAsString() + "&content=" + info).getUname());

        LoginDriver game = new LoginDriver().login();
        LoginTouchDialog chooser = showing(LoginTouchDialog.class);
        assertEquals("the phone offers the sync login", View.VISIBLE, chooser.findViewById(R.id.login_sync).getVisibility());
        click(chooser, R.id.login_sync);
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals(ScannerActivity.class.getName(), scan.getComponent().getClassName());
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, scan).setup().get();
        DecoratedBarcodeView camera = (DecoratedBarcodeView) scanner.findViewById(R.id.zxing_barcode_scanner);
        Bitmap code = QRCodeUtil.generateQrCodeBitmap(scanner, tvCode, null);
        // the camera hands in frame after frame, the code turned a quarter more each time (zxing misses a few
        // codes at one angle), until the scanner waits for a code and reads one
        Matrix turn = new Matrix();
        assertTrue("the camera reads the code", AppStart.waitFor(() -> turn.postRotate(90) && camera.getBarcodeView()
                .decodeFrame(Bitmap.createBitmap(code, 0, 0, code.getWidth(), code.getHeight(), turn, false)), 10000));

        Bundle login = game.loggedIn();
        assertEquals("player09", login.getString("userName"));
        assertEquals(5, login.getInt("loginType"));
        assertFalse("the game gets a token", login.getString("accessToken").isEmpty());
        assertTrue("the scanner closes", scanner.isFinishing());
    }
}

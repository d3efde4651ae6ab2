package com.lordalia.stvgamesdk.plugin.utils;

import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.click;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.belsavik.yuemeitv.AppStart;
import com.belsavik.yuemeitv.wxapi.WXEntryActivity;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.login.LoginDriver;
import com.lordalia.stvgamesdk.plugin.login.portrait.LoginTouchPortraitDialog;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import platform.Logins;

/**
 * On a phone with WeChat: the WeChat button asks the WeChat app to authorise; WeChat answers the app's
 * WXEntryActivity with a code, and the platform logs that WeChat user in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+port")
public class WxLoginHelperTest {

    @Test
    public void theWeChatAppsCodeLogsInItsUser() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.sourceDir = "/data/app/com.tencent.mm/base.apk";
        weChat.signatures = new Signature[]{new Signature("308201")};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        AppStart.startGameWithPlugin();
        LoginDriver game = new LoginDriver().login();
        click(showing(LoginTouchPortraitDialog.class), R.id.login_weichat);
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals("WeChat is asked", "com.tencent.mm", ask.getComponent().getPackageName());

        // the user agrees in WeChat, which answers the app with an auth code
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = Logins.weChatCode("微信玩家二号");
        resp.state = "plugin_wx_login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=wx0000000000000000";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(app, args));
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).create();

        Bundle login = game.loggedIn();
        assertEquals(1, login.getInt("loginType"));
        assertFalse(login.getString("accessToken").isEmpty());
    }
}

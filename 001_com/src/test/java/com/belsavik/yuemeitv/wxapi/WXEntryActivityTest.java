package com.belsavik.yuemeitv.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.belsavik.yuemeitv.AppStart;
import com.belsavik.yuemeitv.Logs;
import com.lordalia.ysdk.WXBaseActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * WeChat answers a login request by starting the app's wxapi.WXEntryActivity; the answer goes to
 * the plugin and to the login listener, and the activity closes. WeChat's part is played with the
 * open SDK's own sender (MMessageActV2), as the WeChat app sends its answers.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** WeChat sends the response; the activity the app gets started with it */
    private static WXEntryActivity answer(int errCode, String code) {
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "plugin_wx_login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=wx0000000000000000";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(app, args));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), started.getComponent().getClassName());
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, started).create().get();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void weChatAnswersReachThePluginAndTheListener() {
        AppStart.startGameWithPlugin();
        final String[] result = new String[1];
        WXBaseActivity.setWXLoginLisntener(new WXBaseActivity.WXLoginLisntener() {
            @Override
            public void onWxLoginCompleted(boolean isLogin, String code) {
                result[0] = code;
            }
        });

        answer(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("-1", result[0]);
        assertEquals("取消授权", ShadowToast.getTextOfLatestToast());

        answer(BaseResp.ErrCode.ERR_OK, "wx-code-1");
        assertEquals("wx-code-1", result[0]);
        assertEquals("both answers reach the plugin", 2, Logs.count("STV_SDK", "SDKCore.requsetWxLoginInfo:requsetWxLoginInfo22"));
    }
}

package com.belsavik.yuemeitv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.lordalia.ysdk.api.YTSSDK;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The process start, DmApplication → YSDKApplication → XYApplication. */
@RunWith(RobolectricTestRunner.class)
public class DmApplicationTest {

    @Test
    public void startsTheSdkAndItsAnalyticsAndNamesTheGameActivity() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DmApplication);
        // SdkHelper.init: the three analytics SDKs get the manifest's keys and channel
        assertTrue(Logs.logged("MobclickAgent", "startWithConfigure appKey=umeng-appkey-placeholder channel=guan"));
        assertTrue(Logs.logged("TalkingDataGA", "init appId=talkingdata-appid-placeholder channel=guan"));
        assertEquals("bugly-appid-placeholder", CrashReport.getAppID());
        assertEquals("guan", CrashReport.getAppChannel());

        Intent main = YTSSDK.getInstance().getCPMainActivity();
        assertEquals(AppActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // AppFrontBackHelper, registered in onCreate, sees the app come to the front
        assertTrue(ShadowLog.getLogsForTag("info").isEmpty());
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(Logs.logged("info", "前台"));
    }
}

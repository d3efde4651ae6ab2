package com.lordalia.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belsavik.yuemeitv.AppStart;
import com.belsavik.yuemeitv.Logs;
import com.lordalia.analysis.model.AnalysisModel;
import com.lordalia.analysis.model.EventModel;
import com.lordalia.ysdk.core.SDKCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import platform.Apps;

/**
 * The SDK's start runs the analytics: the online config comes from the server, older days' logs are
 * uploaded and removed, today's log takes the events; and the SDK's events reach Umeng and TalkingData.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {

    @Test
    public void analyticsStartWithTheSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Apps.app(1015).onlineParams.put("xy_notice", "今日维护");
        File dir = new File(AnalysisModel.getAnalysisLogDir(app));
        dir.mkdirs();
        File older = new File(dir, "2020-01-02.log");
        String olderLog = "{\"event_info\":{\"events\":[{\"name\":\"open\",\"type\":1}]}}";
        Files.write(older.toPath(), olderLog.getBytes(StandardCharsets.UTF_8));

        AppStart.startGameWithPlugin();
        final List<String> uploads = Apps.app(1015).analysisLogs;
        assertTrue(AppStart.waitFor(() -> !uploads.isEmpty() && !older.exists(), 10000));
        assertEquals(URLEncoder.encode(olderLog, "UTF-8"), uploads.get(0));
        assertEquals("今日维护", Analysis.getOnlineConfigParams("xy_notice"));

        Analysis.event("share", "wechat");
        final File today = new File(dir, AnalysisModel.getAnalysisLogName());
        assertTrue(AppStart.waitFor(() -> today.exists()
                && new String(Files.readAllBytes(today.toPath()), StandardCharsets.UTF_8).contains("share"), 5000));
        EventModel.Event event = AnalysisModel.getInstanceFromJson(
                new String(Files.readAllBytes(today.toPath()), StandardCharsets.UTF_8)).event_info.events.get(0);
        assertEquals("share", event.name);
        assertEquals("wechat", event.value);
        assertEquals(1, uploads.size());

        // UMEvent: the SDK's start events, and the plugin's labelled events (sent as the plugin sends them), reach
        // Umeng and TalkingData
        assertTrue(Logs.logged("MobclickAgent", "onEvent YSDK_initSuccess"));
        assertTrue(Logs.logged("TalkingDataGA", "onEvent YSDK_initSuccess"));
        SDKCore.mParameter.getSdkInterface().onEventValue("LOGIN_OPTION", "wechat", null, -1);
        assertTrue(Logs.logged("MobclickAgent", "onEvent LOGIN_OPTION label=wechat"));
        assertTrue(Logs.logged("TalkingDataGA", "onEvent LOGIN_OPTION data={LOGIN_OPTION=wechat}"));
        assertFalse(Logs.logged("MobclickAgent", "onEvent YSDK_initFail"));
    }
}

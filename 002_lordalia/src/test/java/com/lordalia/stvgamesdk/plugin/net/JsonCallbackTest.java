package com.lordalia.stvgamesdk.plugin.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.bean.CheckVersion;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import platform.PlatformServer;
import platform.Updates;

/**
 * JsonCallback turns the platform's answer into the type the caller declared, on the main thread: a bean for
 * the engine-config update check, the body as it came for the config call.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonCallbackTest {

    @Test
    public void answersArriveAsTheDeclaredTypeOnTheMainThread() throws Exception {
        PlatformServer.start();
        Updates.publish(77, 3, 5, "https://update.gameportal.example/files/gec_5.zip");
        Map<String, String> check = new HashMap<>();
        check.put("appId", "77");
        check.put("verInt", "1");
        check.put("resType", "3");
        final Object[] bean = new Object[2];
        Api.checkNewVersion(check, new JsonCallback<CheckVersion>() {
            @Override
            public void onError(Exception e) {
                bean[0] = e;
            }

            @Override
            public void onResponse(CheckVersion response) {
                bean[0] = response;
                bean[1] = Thread.currentThread();
            }
        });
        Map<String, String> config = new HashMap<>();
        config.put("appId", "77");
        config.put("channel", "guan");
        final Object[] text = new Object[1];
        Api.configParams(config, new JsonCallback<String>() {
            @Override
            public void onError(Exception e) {
                text[0] = e;
            }

            @Override
            public void onResponse(String response) {
                text[0] = response;
            }
        });
        assertTrue(AppStart.waitFor(() -> bean[0] != null && text[0] != null, 10000));

        CheckVersion version = (CheckVersion) bean[0];
        assertEquals("Y", version.getIsUpdate());
        assertEquals("5", version.getVersion());
        assertEquals("https://update.gameportal.example/files/gec_5.zip", URLDecoder.decode(version.getUpdateUrl(), "UTF-8"));
        assertSame(Looper.getMainLooper().getThread(), bean[1]);
        assertNotNull(new JSONObject((String) text[0]).getJSONObject("online_param"));
    }
}

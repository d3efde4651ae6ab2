package com.lordalia.ysdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.ysdk.utils.ResourceUtil;
import com.lordalia.ysdk.window.UpdateFromStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import platform.Updates;

/**
 * A release to be had from the app store (isForbidden "1") holds the launch until the user confirms. The check
 * tells the server it asks from a TV.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckUpdateStoreTest {

    @Test
    public void storeUpdateIsShownAndTheLaunchGoesOnAfterOk() {
        Updates.Release release = Updates.publish(1015, 1, 2, "https://update.gameportal.example/apk/yuemeitv-2.apk");
        release.isForbidden = "1";
        release.jumpUrl = "market://details?id=com.belsavik.yuemeitv";
        release.note = "请到应用市场更新到 2.0";

        AppStart.startGame();
        assertTrue(AppStart.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateFromStore, 10000));
        Dialog store = ShadowDialog.getLatestDialog();
        String head = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("STV_SDK")) {
            if (head == null && item.msg.startsWith("ApiContext:initHeaders head=")) {
                head = item.msg;
            }
        }
        assertTrue(head, head.contains("&deviceType=1&"));
        assertEquals("请到应用市场更新到 2.0",
                ((TextView) store.findViewById(ResourceUtil.getId(store.getContext(), "tv_update_info"))).getText().toString());
        assertNull("the SDK waits for the user", SDKCore.mParameter);

        store.findViewById(ResourceUtil.getId(store.getContext(), "btn_ok")).performClick();
        assertTrue(!store.isShowing());
        assertTrue(AppStart.waitFor(() -> SDKCore.pluginInterface != null, 30000));
    }
}

package com.pririzo.chess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belsavik.yuemeitv.AppActivity;
import com.belsavik.yuemeitv.AppStart;
import com.belsavik.yuemeitv.Logs;
import com.lordalia.ysdk.business.JsInvokePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game opens an H5 page through DmHelper; the page's AndroidtoJs shows and closes the reward
 * overlay and closes the page, and its JsInvokePlugin gives the page's size and hands touches and the exit
 * to the plugin.
 */
@RunWith(RobolectricTestRunner.class)
public class H5BridgeTest {

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pageBridgesWork() {
        AppActivity game = AppStart.startGameWithPlugin();
        final ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
        DmHelper.openWebView("http://h5.example/hall.html");
        assertTrue(AppStart.waitFor(() -> find(content, WebView.class) != null, 5000));
        WebView page = find(content, WebView.class);
        assertEquals("http://h5.example/hall.html", shadowOf(page).getLastLoadedUrl());

        // JsInvokePlugin: the page's size once laid out; its touches and its exit go to the plugin
        JsInvokePlugin js = (JsInvokePlugin) shadowOf(page).getJavascriptInterface("JsInvokePlugin");
        assertTrue(AppStart.waitFor(() -> page.getMeasuredWidth() > 0, 5000));
        assertEquals("type=0,width=" + page.getMeasuredWidth() + ",height=" + page.getMeasuredHeight(),
                JsInvokePlugin.getWebViewSize("get=true"));
        js.touchByJsMessage("pointX=12.5,pointY=30,action=0");
        assertTrue(AppStart.waitFor(() -> Logs.logged("STV_SDK",
                "OnSceneChangeEvent:run() data = {\"jsonType\":\"touchEvent\",\"action\":0,\"x\":12.5,\"y\":30}"), 5000));
        js.exitGame();
        assertTrue(AppStart.waitFor(() -> Logs.logged("STV_SDK", "onShowExit showExit type:0"), 5000));

        // AndroidtoJs: the reward overlay (light and hall pictures over a dim backdrop), closed by a tap
        AndroidtoJs bridge = (AndroidtoJs) shadowOf(page).getJavascriptInterface("test");
        int children = content.getChildCount();
        bridge.reward("{\"gold\":100}");
        AppStart.waitFor(() -> content.getChildCount() > children, 2000);
        FrameLayout overlay = (FrameLayout) content.getChildAt(children);
        assertEquals(3, overlay.getChildCount());
        assertTrue(((ImageView) overlay.getChildAt(1)).getDrawable() != null);
        assertTrue(((ImageView) overlay.getChildAt(2)).getDrawable() != null);
        overlay.getChildAt(0).performClick();
        AppStart.waitFor(() -> content.getChildCount() == children, 2000);
        assertNull(overlay.getParent());

        bridge.viewClose();
        assertTrue(AppStart.waitFor(() -> find(content, WebView.class) == null, 2000));
    }
}

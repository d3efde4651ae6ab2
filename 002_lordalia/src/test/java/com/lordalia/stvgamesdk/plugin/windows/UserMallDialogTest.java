package com.lordalia.stvgamesdk.plugin.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.jsinterface.AndroidtoJs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The web pages open on the X5 WebView (here its system WebView fallback) with the "test" bridge: the
 * page reads the logged-in user and starts a pay.
 */
@RunWith(RobolectricTestRunner.class)
public class UserMallDialogTest {

    /** The system WebView inside the shown X5 WebView */
    static ShadowWebView page() {
        List<View> webs = new ArrayList<>();
        UserMenu.collect(UserMenu.find(R.id.wb), android.webkit.WebView.class, webs);
        return Shadows.shadowOf((android.webkit.WebView) webs.get(0));
    }

    @Test
    public void webPagesWithTheJsBridge() throws Exception {
        UserMenu.items("meetacg", "webActivity");
        UserMenu.login().open();
        UserMenu.click("元旦399动漫大礼包");
        assertTrue(AppStart.waitFor(() -> UserMenu.shown(UserComicDialog.class) != null
                && page().getLastLoadedUrl() != null, 5000));
        assertEquals("http://book.meetacg.com/tv/tv/TVActivity.html", page().getLastLoadedUrl());
        UserMenu.shown(UserComicDialog.class).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(UserMenu.shown(UserComicDialog.class));

        UserMenu.click("两元拼宝");
        assertTrue(AppStart.waitFor(() -> UserMenu.shown(UserMallDialog.class) != null
                && page().getLastLoadedUrl() != null, 5000));
        assertEquals("http://web.prize-site.example/prize/index.html?appid=1015&channel=guan", page().getLastLoadedUrl());
        AndroidtoJs bridge = (AndroidtoJs) page().getJavascriptInterface("test");
        JSONObject user = new JSONObject(bridge.getUserLoginInfo());
        assertEquals(InitInfo.getXyCloudUsername(Launcher.activity), user.getString("userName"));
        assertEquals("1015", user.getString("appId"));

        bridge.stvPay("{\"orderId\":\"M20240001\",\"goodsId\":\"G1\",\"totalFee\":200,\"body\":\"两元拼宝\","
                + "\"detail\":\"拼宝券\",\"notifyUrl\":\"http://www.prize-site.example/notify\",\"cpName\":\"示例\"}");
        assertTrue("the page's pay opens the TV pay dialog", AppStart.waitFor(() -> UserMenu.shown(DiscountChooseDialog.class) != null
                && "拼宝券".equals(((TextView) UserMenu.find(R.id.tv_product_name)).getText().toString()), 5000));
    }
}

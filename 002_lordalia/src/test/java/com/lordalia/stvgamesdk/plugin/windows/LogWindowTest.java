package com.lordalia.stvgamesdk.plugin.windows;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.Harness;
import com.lordalia.stvgamesdk.plugin.MainActivity;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.LogBean;
import com.lordalia.stvgamesdk.plugin.login.LoginTouchDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * HTTP log: every request the plugin makes through its OkHttp client is logged (CustomLoggerInterceptor
 * → LogRuntime), and the test screen's "日志" item shows the log — the requests' addresses, and a
 * request's exchange when it is picked.
 */
@RunWith(RobolectricTestRunner.class)
public class LogWindowTest {

    @Test
    public void logWindowShowsThePluginsRequests() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity menu = Harness.start(MainActivity.class, new Intent(app, MainActivity.class));
        assertTrue(AppStart.waitFor(() -> Harness.shown(LoginTouchDialog.class) != null, 30000));
        Harness.shown(LoginTouchDialog.class).dismiss();

        LogWindow log = Harness.open(menu, "日志", LogWindow.class);
        ListView urls = log.findViewById(R.id.lv_url);
        int init = -1;
        for (int i = 0; i < urls.getCount(); i++) {
            String url = ((LogBean) urls.getItemAtPosition(i)).getUrl();
            if (url != null && url.startsWith("https://central.gameportal.example/syhd/user/initInfo")) {
                init = i;
            }
        }
        assertTrue("the init request is logged", init >= 0);
        shadowOf(urls).performItemClick(init);
        String exchange = ((TextView) log.findViewById(R.id.tv_log_content)).getText().toString();
        assertTrue(exchange, exchange.contains("--> POST https://central.gameportal.example/syhd/user/initInfo")
                && exchange.contains("\"flag\":\"success\""));
    }
}

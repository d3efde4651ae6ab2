package com.lordalia.stvgamesdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.login.LoginTouchDialog;
import com.lordalia.stvgamesdk.plugin.v.dialog.CounterpartConfigDialog;
import com.lordalia.stvgamesdk.plugin.windows.CountSyncWindow;
import com.lordalia.stvgamesdk.plugin.windows.MyAlertDialog;
import com.lordalia.stvgamesdk.plugin.widgets.YSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The plugin's landscape test screen: the menu items that need no login reach their screens — the
 * auto-fight settings for the sample map, the account sync window ("游戏礼包" here), the exit prompt and
 * the installer for the sample APK.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void menuItemsReachTheirScreens() {
        // MainActivity launches the plugin as app 0
        platform.Apps.app(0).onlineParams.put("counterPartHangUp",
                "{\"counterpartMode\":[\"单人副本\",\"组队精英\"],\"chapters\":[\"第一章\",\"第二章\"],"
                        + "\"checkPoints\":[{\"checkPoint\":[\"第1关\"]},{\"checkPoint\":[\"第1关\"]}]}");
        Application app = RuntimeEnvironment.getApplication();
        MainActivity menu = Harness.start(MainActivity.class, new Intent(app, MainActivity.class));
        assertTrue("the plugin asks for a login", AppStart.waitFor(() -> Harness.shown(LoginTouchDialog.class) != null, 30000));
        Harness.shown(LoginTouchDialog.class).dismiss();

        CounterpartConfigDialog fight = Harness.open(menu, "自动挂机", CounterpartConfigDialog.class);
        assertTrue("the settings load", AppStart.waitFor(() -> "第一章".equals(
                ((YSpinner) fight.findViewById(R.id.spinner_chapter)).getSelectedValue()), 5000));
        assertEquals("power_layer_4", fight.getMapInformation().getUIName());
        fight.dismiss();

        Harness.open(menu, "游戏礼包", CountSyncWindow.class).dismiss();

        MyAlertDialog exit = Harness.open(menu, "测试退出", MyAlertDialog.class);
        assertEquals("您确认要退出游戏吗？", ((TextView) exit.findViewById(R.id.alert_dia_msg)).getText().toString());
        exit.dismiss();

        shadowOf(app).clearNextStartedActivities();
        android.widget.ListView list = menu.findViewById(R.id.lv_menu);
        shadowOf(list).performItemClick(9);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("/XiaoYTV_release_v3.1.1.0_guan_2019_06_20_15_52.apk"));
    }
}

package com.lordalia.stvgamesdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.addication.AddictionDialog;
import com.lordalia.stvgamesdk.plugin.giftmoudle.GameGiftPackageDialog;
import com.lordalia.stvgamesdk.plugin.login.LoginTouchDialog;
import com.lordalia.stvgamesdk.plugin.ui.window.pop_window.DeviceDebugPopWindow;
import com.lordalia.stvgamesdk.plugin.windows.DebugDialog;
import com.lordalia.stvgamesdk.plugin.windows.DeviceInfoDialog;
import com.lordalia.stvgamesdk.plugin.widgets.FocusGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The plugin's portrait test screen: the items the landscape one lacks — device info (DeviceInfoDialog
 * with the device's figures), the game gift packages and the anti-addiction notice — and its debug
 * screen (DebugDialog, opened by debugger(), which no menu item calls) whose device item opens the
 * device pop window.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPortraitActivityTest {

    @Test
    public void menuItemsReachTheirScreens() {
        MainPortraitActivity menu = Harness.start(MainPortraitActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainPortraitActivity.class));
        assertTrue("the plugin asks for a login", AppStart.waitFor(() -> Harness.shown(LoginTouchDialog.class) != null, 30000));
        Harness.shown(LoginTouchDialog.class).dismiss();

        DeviceInfoDialog info = Harness.open(menu, "设备信息", DeviceInfoDialog.class);
        View mac = info.findViewById(R.id.item_mac);
        assertEquals("mac", ((TextView) mac.findViewById(R.id.tv_param_name)).getText().toString());
        assertTrue(((TextView) mac.findViewById(R.id.tv_param_value)).getText().length() > 0);
        info.dismiss();

        Harness.open(menu, "游戏礼包", GameGiftPackageDialog.class).dismiss();
        Harness.open(menu, "防沉迷", AddictionDialog.class).dismiss();

        ReflectionHelpers.callInstanceMethod(menu, "debugger");
        assertTrue("the debug screen lists its items", AppStart.waitFor(() -> Harness.shown(DebugDialog.class) != null
                && ((FocusGridView) Harness.find(R.id.debugDialog_gridView)).getCount() == 3, 10000));
        FocusGridView items = (FocusGridView) Harness.find(R.id.debugDialog_gridView);
        items.performItemClick(null, 2, 2);
        DeviceDebugPopWindow device = ReflectionHelpers.getField(Harness.shown(DebugDialog.class), "mDeviceDebugWindow");
        assertTrue("the device pop window shows", device.isShowing());
        assertTrue(device.getmTxtDeviceModel().getText().toString().contains("robolectric"));
    }
}

package com.lordalia.stvgamesdk.plugin.v.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.widgets.UserCenterItemView;
import com.lordalia.stvgamesdk.plugin.windows.UserCenterDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Auto-battle, first run: the user-centre item "副本挂机" (shown for app versions above 286) checks
 * the game hall app; it is not installed, so the dialog offers it, downloads the release the platform
 * has and opens the installer. Once installed, the game not having been started from it, the item
 * offers to activate the hall, which opens it in the game's place.
 */
@RunWith(RobolectricTestRunner.class)
public class YGameHallCheckDialogTest {

    @Test
    public void hallNotInstalledIsDownloadedAndInstalled() throws Exception {
        byte[] apk = "the game hall apk".getBytes("UTF-8");
        platform.GameHall.publish("1", 320, "https://sdk.gameservice.example/apk/XiaoY_TV_320.apk", apk);
        UserMenu.items("counterPartHangUp");
        UserMenu centre = UserMenu.login();
        // the item is for app versions above 286 only
        assertFalse(titles(centre.open()).contains("副本挂机"));
        UserCenterDialog.userCenterDialog.dismiss();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        self.versionCode = 300;
        assertTrue(titles(centre.open()).contains("副本挂机"));
        centre.click("副本挂机");
        assertTrue("the hall is offered", AppStart.waitFor(() -> UserMenu.shown(YGameHallCheckDialog.class) != null
                && "立即安装".equals(((TextView) UserMenu.find(R.id.btn_confirm_dialog_ok)).getText().toString()), 20000));
        UserMenu.find(R.id.btn_confirm_dialog_ok).performClick();
        final Intent[] install = new Intent[1];
        assertTrue("the installer opens", AppStart.waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()), 20000));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File file = new File(app.getFilesDir(), "xiaoy/sdk/download/apks/XiaoY_TV_320.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        // installed now, but this game was not started from the hall: the item offers to open the hall
        PackageInfo hall = new PackageInfo();
        hall.packageName = "com.lordalia.xiaoy";
        hall.versionCode = 320;
        hall.applicationInfo = new ApplicationInfo();
        hall.applicationInfo.packageName = hall.packageName;
        hall.applicationInfo.sourceDir = file.getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(hall);
        centre.open();
        centre.click("副本挂机");
        assertTrue("the hall is to be activated", AppStart.waitFor(() -> UserMenu.shown(YGameHallCheckDialog.class) != null
                && "立即激活".equals(((TextView) UserMenu.find(R.id.btn_confirm_dialog_ok)).getText().toString()), 20000));
        UserMenu.find(R.id.btn_confirm_dialog_ok).performClick();
        final Intent[] open = new Intent[1];
        assertTrue("the hall opens", AppStart.waitFor(() -> (open[0] = shadowOf(app).getNextStartedActivity()) != null, 20000));
        assertEquals("com.lordalia.xiaoy", open[0].getPackage());
        assertTrue("the game steps aside", AppStart.waitFor(() -> centre.game.isFinishing(), 5000));
    }

    private static List<String> titles(UserCenterDialog centre) {
        List<View> items = new ArrayList<>();
        UserMenu.collect(centre.getWindow().getDecorView(), UserCenterItemView.class, items);
        List<String> titles = new ArrayList<>();
        for (View item : items) {
            titles.add(((TextView) item.findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }
}

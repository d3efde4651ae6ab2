package com.lordalia.stvgamesdk.plugin.giftmoudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.login.LoginDriver;
import com.lordalia.stvgamesdk.plugin.windows.AccountLogin;
import com.lordalia.stvgamesdk.plugin.windows.UserMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.Integral;

/** A package's detail shows how much of it is handed out; claimed there, it shows the user's code, which copies. */
@RunWith(RobolectricTestRunner.class)
public class GameGiftPackageDetailDialogTest {

    @Test
    public void claimInTheDetailAndCopyTheCode() {
        Integral.addPackage("1015", "新手礼包", "钻石x100 金币x1000", 4);
        UserMenu.items("giftPackage");
        UserMenu.login().open();
        UserMenu.click("游戏礼包");
        GameGiftPackageDialog gifts = LoginDriver.showing(GameGiftPackageDialog.class);
        ListView centre = (ListView) gifts.findViewById(R.id.lv_gift_package_center_list);
        assertTrue(AppStart.waitFor(() -> centre.getChildCount() == 1, 10000));

        centre.performItemClick(centre.getChildAt(0), 0, 0);
        GameGiftPackageDetailDialog detail = LoginDriver.showing(GameGiftPackageDetailDialog.class);
        assertTrue("the detail arrives", AppStart.waitFor(() -> "已领取0%".equals(AccountLogin.text(detail, R.id.tv_gift_package_task_des)), 10000));
        assertEquals("新手礼包", AccountLogin.text(detail, R.id.tv_gift_package_detail_game_title));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_copy_gift_package_code).getVisibility());

        LoginDriver.click(detail, R.id.tv_get_game_gift_package);
        assertTrue("the code shows", AppStart.waitFor(() -> detail.findViewById(R.id.tv_copy_gift_package_code).getVisibility() == View.VISIBLE, 10000));
        String code = AccountLogin.text(detail, R.id.tv_gift_package_code).replace("礼包码：", "");
        assertTrue(code, code.startsWith("GIFT1"));
        LoginDriver.click(detail, R.id.tv_copy_gift_package_code);
        ClipboardManager clipboard = (ClipboardManager) Launcher.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue("the list shows it had", AppStart.waitFor(() ->
                centre.getChildAt(0).findViewById(R.id.iv_get_gift_package_icon).getVisibility() == View.VISIBLE, 10000));
    }
}

package com.lordalia.stvgamesdk.plugin.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.login.LoginDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** On TV the MENU key opens the user centre with the items the online config opens; "更多" holds the rest. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterDialogTest {

    @Test
    public void menuKeyOpensTheConfiguredItemsAndTheMoreList() {
        AccountLogin.items("wallet", "coupon", "FAQ", "messageBox", "xiaoyGames", "moreGames");
        AccountLogin user = AccountLogin.start("menu0001", "secret01");

        user.menuKey();
        UserCenterDialog centre = LoginDriver.showing(UserCenterDialog.class);
        AppStart.waitFor(() -> "menu0001".equals(AccountLogin.text(centre, R.id.tv_user_name)), 5000);
        assertEquals("menu0001", AccountLogin.text(centre, R.id.tv_user_name));
        assertEquals(Arrays.asList("钱包", "代金券", "常见问题", "消息", "更多"), AccountLogin.itemTitles(centre));

        AccountLogin.clickItem(centre, "更多");
        UserMoreListDialog more = LoginDriver.showing(UserMoreListDialog.class);
        assertEquals(Arrays.asList("更多游戏", "示例工作室"), AccountLogin.itemTitles(more));
        more.dismiss();

        centre.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue("MENU closes it again", AppStart.waitFor(() -> !centre.isShowing(), 5000));
        assertFalse(centre.isShowing());
    }
}

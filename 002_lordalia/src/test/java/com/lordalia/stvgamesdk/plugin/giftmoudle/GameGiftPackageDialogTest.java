package com.lordalia.stvgamesdk.plugin.giftmoudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.login.LoginDriver;
import com.lordalia.stvgamesdk.plugin.windows.UserMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.Integral;

/** The gift centre lists the game's packages; one claimed from the list is marked as had and shows under my gifts. */
@RunWith(RobolectricTestRunner.class)
public class GameGiftPackageDialogTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void claimFromTheListAndFindItUnderMyGifts() {
        Integral.addPackage("1015", "新手礼包", "钻石x100 金币x1000", 5);
        Integral.addPackage("1099", "别的游戏的礼包", "不在这个游戏", 5);
        UserMenu.items("giftPackage");
        UserMenu.login().open();

        UserMenu.click("游戏礼包");
        GameGiftPackageDialog gifts = LoginDriver.showing(GameGiftPackageDialog.class);
        ListView centre = (ListView) gifts.findViewById(R.id.lv_gift_package_center_list);
        assertTrue("the game's packages arrive", AppStart.waitFor(() -> centre.getChildCount() == 1, 10000));
        View row = centre.getChildAt(0);
        assertEquals("新手礼包", text(row, R.id.tv_game_gift_package_title));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_get_game_gift_package).getVisibility());

        row.findViewById(R.id.tv_get_game_gift_package).performClick();
        assertTrue("marked as had", AppStart.waitFor(() -> centre.getChildCount() == 1
                && centre.getChildAt(0).findViewById(R.id.iv_get_gift_package_icon).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, centre.getChildAt(0).findViewById(R.id.tv_get_game_gift_package).getVisibility());

        LoginDriver.click(gifts, R.id.tv_my_gift_package);
        ListView mine = (ListView) gifts.findViewById(R.id.lv_my_gift_package_list);
        assertTrue("my gifts list it", AppStart.waitFor(() -> mine.getChildCount() == 1, 10000));
        assertEquals("新手礼包", text(mine.getChildAt(0), R.id.tv_game_gift_package_title));
        assertEquals(View.VISIBLE, mine.getChildAt(0).findViewById(R.id.tv_copy_gift_package_code).getVisibility());
    }
}

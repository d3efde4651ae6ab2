package com.lordalia.stvgamesdk.plugin.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.UCIcon;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.login.LoginDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The avatar row lists the platform's avatars; picking one makes it the user's avatar. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterIconDialogTest {

    @Test
    public void pickingAnAvatarMakesItTheUsersOwn() {
        AccountLogin user = AccountLogin.start("icon0001", "secret01");
        LoginDriver.click(user.openMine(), R.id.rl_pc);
        UserCenterIconDialog icons = LoginDriver.showing(UserCenterIconDialog.class);
        GridView grid = (GridView) icons.findViewById(R.id.gv_icons);
        assertTrue("the avatars are listed", AppStart.waitFor(() -> grid.getChildCount() == 8, 10000));

        UCIcon third = (UCIcon) grid.getItemAtPosition(2);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertTrue("the user's avatar is the picked one", AppStart.waitFor(() -> third.getUrl().equals(
                UCUserInfo.getUcUserInfo(user.game).getHeadPortrait()), 10000));
        assertTrue(third.isSelected());
        assertEquals(1, selected(grid));
    }

    private static int selected(GridView grid) {
        int count = 0;
        for (int i = 0; i < grid.getCount(); i++) {
            count += ((UCIcon) grid.getItemAtPosition(i)).isSelected() ? 1 : 0;
        }
        return count;
    }
}

package com.lordalia.stvgamesdk.plugin.minemoudle;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.windows.AccountLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** U3: the user centre's header opens the personal centre with the user's own state in its rows. */
@RunWith(RobolectricTestRunner.class)
public class UserMineDialogTest {

    @Test
    public void headerOpensThePersonalCentreWithTheUsersState() {
        AccountLogin user = AccountLogin.start("mine0001", "secret01");
        UserMineDialog mine = user.openMine();

        assertEquals("ID:  mine0001", AccountLogin.text(mine, R.id.tv_user_id));
        assertEquals("mine0001", AccountLogin.right(mine, R.id.rl_nickname));
        assertEquals("修改密码", ((TextView) mine.findViewById(R.id.rl_modify_pwd).findViewById(R.id.tv_left)).getText().toString());
        assertEquals("未绑定", AccountLogin.right(mine, R.id.rl_bind_phone));
        assertEquals("未认证", AccountLogin.right(mine, R.id.rl_authen));
        assertEquals(View.GONE, mine.findViewById(R.id.rl_wollet).getVisibility());
    }
}

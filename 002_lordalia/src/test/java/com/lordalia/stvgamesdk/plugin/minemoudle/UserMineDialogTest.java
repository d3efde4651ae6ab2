package com.lordalia.stvgamesdk.plugin.minemoudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.login.LoginDriver;
import com.lordalia.stvgamesdk.plugin.windows.AccountLogin;
import com.lordalia.stvgamesdk.plugin.windows.UserChangeNickNameDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user centre's header opens the personal centre with the user's own state in its rows. */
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

    @Test
    public void theNicknameRowChangesTheNickname() {
        AccountLogin user = AccountLogin.start("mine0002", "secret01");
        UserMineDialog mine = user.openMine();

        LoginDriver.click(mine, R.id.rl_nickname);
        UserChangeNickNameDialog change = LoginDriver.showing(UserChangeNickNameDialog.class);
        LoginDriver.type(change, R.id.et_nick_name, "小明");
        LoginDriver.click(change, R.id.btn_ok);
        assertTrue("the row shows the new nickname", AppStart.waitFor(
                () -> "小明".equals(AccountLogin.right(mine, R.id.rl_nickname)), 10000));
    }
}

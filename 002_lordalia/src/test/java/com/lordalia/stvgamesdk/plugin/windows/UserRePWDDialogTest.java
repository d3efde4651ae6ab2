package com.lordalia.stvgamesdk.plugin.windows;

import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.click;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.showing;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.type;
import static org.junit.Assert.assertTrue;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The personal centre changes the password with the old one; a weak new password and a wrong old
 * one are refused; afterwards the account logs in with the new password only.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRePWDDialogTest {

    @Test
    public void changesThePasswordWithTheOldOne() {
        AccountLogin user = AccountLogin.start("pwd00001", "secret01");
        click(user.openMine(), R.id.rl_modify_pwd);
        UserRePWDDialog change = showing(UserRePWDDialog.class);

        type(change, R.id.et_orgin_pwd, "secret01");
        type(change, R.id.et_new_pwd, "abc");
        type(change, R.id.et_re_new_pwd, "abc");
        click(change, R.id.bt_ok);
        AccountLogin.toast("请输入6-16位数字或字符");
        type(change, R.id.et_orgin_pwd, "secret02");
        type(change, R.id.et_new_pwd, "newpass1");
        type(change, R.id.et_re_new_pwd, "newpass1");
        click(change, R.id.bt_ok);
        AccountLogin.toast("原密码错误");
        type(change, R.id.et_orgin_pwd, "secret01");
        click(change, R.id.bt_ok);
        AccountLogin.toast("修改成功");
        assertTrue(AppStart.waitFor(() -> !change.isShowing(), 5000));

        assertTrue(login("pwd00001", "newpass1").contains("\"flag\":\"success\""));
        assertTrue(login("pwd00001", "secret01").contains("\"flag\":\"1002\""));
    }

    private static String login(String name, String password) {
        return AccountLogin.post("https://central.gameportal.example/syhd/user/passwordLogin",
                "appName=1015&mac=0&loginType=common&userName=" + name + "&password=" + Util.md5(password));
    }
}

package com.lordalia.stvgamesdk.plugin.windows;

import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.click;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.showing;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.minemoudle.BindPhoneTipsDialog;
import com.lordalia.stvgamesdk.plugin.minemoudle.UserMineDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.Accounts;

/**
 * The personal centre binds a phone by SMS code (a malformed number and a wrong code are refused),
 * then changes it: the bound phone is proved by a code first, then the new one is bound.
 */
@RunWith(RobolectricTestRunner.class)
public class UserReBindDialogTest {

    @Test
    public void bindsAPhoneThenChangesIt() {
        AccountLogin user = AccountLogin.start("bind0001", "secret01");
        UserMineDialog mine = user.openMine();
        click(mine, R.id.rl_bind_phone);
        UserReBindDialog bind = showing(UserReBindDialog.class);
        type(bind, R.id.et_phnumber, "1390000111");
        click(bind, R.id.bt_getCode);
        AccountLogin.toast("手机号格式非法~");
        type(bind, R.id.et_phnumber, "13900001111");
        click(bind, R.id.bt_getCode);
        assertTrue("the code is sent", AppStart.waitFor(() -> Accounts.smsCode("13900001111") != null, 10000));
        String code = Accounts.smsCode("13900001111");
        type(bind, R.id.et_code, code.equals("123456") ? "654321" : "123456");
        click(bind, R.id.bt_bind);
        AccountLogin.toast("验证码错误");
        type(bind, R.id.et_code, code);
        click(bind, R.id.bt_bind);
        AccountLogin.toast("绑定成功");
        assertTrue(AppStart.waitFor(() -> "已绑定".equals(AccountLogin.right(mine, R.id.rl_bind_phone)), 10000));

        click(mine, R.id.rl_bind_phone);
        BindPhoneTipsDialog tips = showing(BindPhoneTipsDialog.class);
        assertEquals("账号已绑定: 139****1111", AccountLogin.text(tips, R.id.tv_bind_phone_tips));
        click(tips, R.id.btu_change_bind);
        PhoneConfirmDialog confirm = showing(PhoneConfirmDialog.class);
        click(confirm, R.id.bt_getCode);
        assertTrue(AppStart.waitFor(() -> Accounts.smsCode("13900001111") != null, 10000));
        type(confirm, R.id.et_code, Accounts.smsCode("13900001111"));
        click(confirm, R.id.bt_next);
        assertTrue(AppStart.waitFor(() -> !confirm.isShowing(), 10000));
        UserReBindDialog change = showing(UserReBindDialog.class);
        type(change, R.id.et_phnumber, "13900002222");
        click(change, R.id.bt_getCode);
        assertTrue(AppStart.waitFor(() -> Accounts.smsCode("13900002222") != null, 10000));
        type(change, R.id.et_code, Accounts.smsCode("13900002222"));
        click(change, R.id.bt_bind);
        assertTrue("the account's phone is the new one", AppStart.waitFor(
                () -> "13900002222".equals(UCUserInfo.getUcUserInfo(user.game).getPhone()), 10000));
    }
}

package com.lordalia.stvgamesdk.plugin.windows;

import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.click;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.showing;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.minemoudle.UserMineDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Real-name certification from the personal centre. A malformed ID number is refused by the form, one
 * with a wrong check digit by the platform; a valid one certifies the account, whose data then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificationDialogTest {

    @Test
    public void certifiesWithAValidIdNumberAndShowsTheData() {
        AccountLogin user = AccountLogin.start("cert0001", "secret01");
        UserMineDialog mine = user.openMine();
        click(mine, R.id.rl_authen);
        CertificationDialog form = showing(CertificationDialog.class);
        type(form, R.id.et_name, "张三");
        type(form, R.id.et_id_card, "11010119900307");
        click(form, R.id.btn_ok);
        AccountLogin.toast("请输入有效身份证号");
        type(form, R.id.et_id_card, "110101199003071234");
        click(form, R.id.btn_ok);
        AccountLogin.toast("认证失败,请填写正确的身份证号和姓名");
        type(form, R.id.et_id_card, "110101199003071233");
        click(form, R.id.btn_ok);
        AccountLogin.toast("认证成功");
        assertTrue(AppStart.waitFor(() -> "已认证".equals(AccountLogin.right(mine, R.id.rl_authen)), 10000));

        click(mine, R.id.rl_authen);
        CertificatedDialog data = showing(CertificatedDialog.class);
        assertEquals("张三", AccountLogin.text(data, R.id.btn_name));
        assertEquals("110101199003071233", AccountLogin.text(data, R.id.btn_ID));
    }
}

package com.lordalia.stvgamesdk.plugin.v.dialog;

import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.click;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.showing;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.minemoudle.UserMineDialog;
import com.lordalia.stvgamesdk.plugin.windows.AccountLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile form refuses an empty field, saves a full one, and shows the saved profile next time. */
@RunWith(RobolectricTestRunner.class)
public class CompleteUserInfoDialogTest {

    @Test
    public void savesTheProfileAndShowsItAgain() {
        AccountLogin user = AccountLogin.start("info0001", "secret01");
        UserMineDialog mine = user.openMine();
        click(mine, R.id.rl_complete_info);
        CompleteUserInfoDialog form = showing(CompleteUserInfoDialog.class);
        click(form, R.id.btu_edit);
        type(form, R.id.et_telephone, "02112345678");
        type(form, R.id.et_occupation, "教师");
        type(form, R.id.tv_blood_type, "AB");
        type(form, R.id.tv_education, "硕士");
        click(form, R.id.btu_submit);
        AccountLogin.toast("QQ号码不可为空");
        type(form, R.id.et_QQ, "10001");
        click(form, R.id.btu_submit);
        assertTrue(AppStart.waitFor(() -> !form.isShowing(), 5000));

        click(mine, R.id.rl_complete_info);
        CompleteUserInfoDialog again = showing(CompleteUserInfoDialog.class);
        assertTrue(AppStart.waitFor(() -> "10001".equals(AccountLogin.text(again, R.id.et_QQ)), 10000));
        assertEquals("02112345678", AccountLogin.text(again, R.id.et_telephone));
        assertEquals("教师", AccountLogin.text(again, R.id.et_occupation));
        assertEquals("AB", AccountLogin.text(again, R.id.tv_blood_type));
        assertEquals("硕士", AccountLogin.text(again, R.id.tv_education));
    }
}

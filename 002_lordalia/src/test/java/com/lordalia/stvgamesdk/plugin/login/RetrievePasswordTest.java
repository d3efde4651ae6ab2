package com.lordalia.stvgamesdk.plugin.login;

import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.click;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.post;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.showing;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.belsavik.yuemeitv.AppStart;
import com.google.gson.JsonParser;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platform.Accounts;

/** A user who forgot the password gets a new one through the SMS code sent to the account's phone. */
@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordTest {
    private static final String BASE = "https://central.gameportal.example/syhd/user/";

    @Test
    public void theBoundPhonesSmsCodeSetsANewPasswordThatLogsIn() {
        AppStart.startGameWithPlugin();
        // the account was made by a phone login on another device, so the phone is bound to it
        post(BASE + "sendPhoneCode", "appName", Launcher.mAppName, "phone", "13700137000", "sendType", "login");
        String userName = JsonParser.parseString(post(BASE + "phoneLogin", "appName", Launcher.mAppName,
                "phone", "13700137000", "uuidInt", "9", "code", Accounts.smsCode("13700137000"),
                "password", Util.md5("elsewhere"))).getAsJsonObject().get("userName").getAsString();

        LoginDriver game = new LoginDriver().login();
        click(showing(LoginTouchDialog.class), R.id.login_account);
        LoginByAccountDialog form = showing(LoginByAccountDialog.class);
        click(form, R.id.tv_y_account_forget_password);
        RetrievePassWordStep1Dialog step1 = showing(RetrievePassWordStep1Dialog.class);
        type(step1, R.id.et_retrieve_account, userName);
        click(step1, R.id.btu_retrieve_password_next);
        RetrievePasswordStep2Dialog step2 = showing(RetrievePasswordStep2Dialog.class);
        click(step2, R.id.rl_retrieve_password_by_number_parent_layout);
        RetrievePasswordByPhoneDialog byPhone = showing(RetrievePasswordByPhoneDialog.class);
        assertEquals("您的账号已绑定：137****7000，点击获取验证码",
                ((TextView) byPhone.findViewById(R.id.tv_retrieve_password_by_phone_tips)).getText().toString());
        click(byPhone, R.id.tv_retrieve_password_get_verify_code);
        assertTrue(AppStart.waitFor(() -> Accounts.smsCode("13700137000") != null, 10000));
        type(byPhone, R.id.et_verify_code, Accounts.smsCode("13700137000"));
        click(byPhone, R.id.btu_ok);
        RetrievePasswordStep4Dialog step4 = showing(RetrievePasswordStep4Dialog.class);
        type(step4, R.id.et_reset_password, "newpass8");
        type(step4, R.id.et_reset_password_again, "newpass8");
        click(step4, R.id.btu_login_reset);

        assertTrue("all steps close", AppStart.waitFor(() -> !step4.isShowing() && !byPhone.isShowing()
                && !step2.isShowing() && !step1.isShowing(), 10000));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_y_account_number, userName);
        type(form, R.id.et_y_account_password, "newpass8");
        click(form, R.id.btu_login_y_account);
        assertEquals(userName, game.loggedIn().getString("userName"));
        assertFalse(form.isShowing());
    }
}

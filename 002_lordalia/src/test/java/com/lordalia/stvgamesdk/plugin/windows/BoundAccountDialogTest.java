package com.lordalia.stvgamesdk.plugin.windows;

import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.click;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.showing;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.KeyEvent;

import com.belsavik.yuemeitv.AppActivity;
import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.login.LoginDriver;
import com.lordalia.stvgamesdk.plugin.login.LoginTouchDialog;
import com.lordalia.ysdk.business.SdkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import platform.Accounts;

/**
 * A channel SDK's login leaves no platform token, so the user is asked to bind again when a
 * user-centre item (the wallet) needs the token; choosing the phone logs out, and the game's next
 * login request opens the TV login panel on its phone page (its customer-service panel opens the QQ group's window).
 */
@RunWith(RobolectricTestRunner.class)
public class BoundAccountDialogTest {

    @Test
    public void withoutATokenThePhoneRebindGoesThroughTheTvLoginPanel() {
        UserMenu.items("wallet");
        platform.Apps.app(UserMenu.APP_ID).config.put("customQqQr", "https://qm.qq.com/cgi-bin/qm/qr?k=group");
        AppActivity activity = AppStart.startGameWithPlugin();
        LoginDriver game = new LoginDriver().login();
        showing(LoginTouchDialog.class);
        SdkHelper.doThirdLogin("channel-user-78", "channel-token");
        assertEquals(3, game.loggedIn().getInt("loginType"));

        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        showing(UserCenterDialog.class);
        UserMenu.click("钱包");
        click(showing(BoundAccountDialog.class), R.id.btn_bound_phone_login);
        assertTrue("the game hears the logout", AppStart.waitFor(() -> ShadowLog.getLogsForTag("STV_SDK").stream()
                .anyMatch(l -> l.msg.equals("宿主注销登录:logoutSuccess")), 10000));
        game.login();
        LoginTvDialog panel = showing(LoginTvDialog.class);
        // the customer-service panel opens the QQ group's window; back returns to the panel
        click(panel, R.id.ll_cs_info);
        CustomServiceWindow service = showing(CustomServiceWindow.class);
        service.onBackPressed();
        assertTrue(AppStart.waitFor(() -> !service.isShowing(), 5000));
        click(panel, R.id.plugin_login_phone);
        type(panel, R.id.et_phone_number, "13600136000");
        click(panel, R.id.tv_login_get_verify_code);
        assertTrue(AppStart.waitFor(() -> Accounts.smsCode("13600136000") != null, 10000));
        type(panel, R.id.et_verify_code, Accounts.smsCode("13600136000"));
        click(panel, R.id.btu_login_phone);

        Bundle login = game.loggedIn();
        assertEquals(2, login.getInt("loginType"));
        assertTrue("the panel closes", AppStart.waitFor(() -> !panel.isShowing(), 5000));
    }
}

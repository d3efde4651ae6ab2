package com.lordalia.stvgamesdk.plugin.business;

import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.click;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.showing;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.type;
import static org.junit.Assert.assertTrue;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.addication.CertificationHelper;
import com.lordalia.stvgamesdk.plugin.windows.AccountLogin;
import com.lordalia.stvgamesdk.plugin.windows.CertificationDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import platform.AntiAddiction;

/**
 * Once a user is in, the plugin reads the real-name switch and the user's state, asks an
 * uncertified user for the real name when the app requires it, and starts the anti-addiction reports.
 */
@RunWith(RobolectricTestRunner.class)
public class AfterLoginChecksTest {

    @Test
    public void aRequiredRealNameIsAskedForAndPlayIsReported() {
        AntiAddiction.switches(1015, "guan", 1, 0, 1);
        AccountLogin.start("check001", "secret01");

        CertificationDialog form = showing(CertificationDialog.class);
        assertTrue(CertificationHelper.getInstance().mustCertification());
        assertTrue("the login is reported", AppStart.waitFor(
                () -> AntiAddiction.reports("check001").equals(Collections.singletonList("1")), 10000));

        type(form, R.id.et_name, "李四");
        type(form, R.id.et_id_card, "110101199003071233");
        click(form, R.id.btn_ok);
        assertTrue(AppStart.waitFor(() -> !form.isShowing(), 10000));
        assertTrue(CertificationHelper.getInstance().getRealNameAuthentication());
        assertTrue("the user's ID number is kept", AppStart.waitFor(() -> "110101199003071233".equals(
                com.lordalia.stvgamesdk.plugin.bean.UCUserInfo.getUcUserInfo(form.getContext()).getIdentity()), 10000));
    }
}

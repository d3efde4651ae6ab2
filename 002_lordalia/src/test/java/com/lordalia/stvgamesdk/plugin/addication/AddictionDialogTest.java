package com.lordalia.stvgamesdk.plugin.addication;

import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.click;
import static com.lordalia.stvgamesdk.plugin.login.LoginDriver.showing;
import static org.junit.Assert.assertTrue;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.windows.AccountLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;

import platform.AntiAddiction;

/** A certified minor who logs in at 23:00 gets the limit notice; confirming it logs the user out. */
@RunWith(RobolectricTestRunner.class)
public class AddictionDialogTest {

    @Test
    public void aMinorAtNightIsToldAndLoggedOut() {
        AntiAddiction.switches(1015, "guan", 2, 1, 1);
        AntiAddiction.setClock(Clock.fixed(Instant.parse("2024-06-01T15:00:00Z"), ZoneId.of("Asia/Shanghai")));
        AccountLogin.start("minor001", "secret01", "小明", "110101201006012343");

        AddictionDialog notice = showing(AddictionDialog.class);
        assertTrue(AccountLogin.text(notice, R.id.tv_tips).contains("未成年人每日22时至次日8时不能进行游戏"));
        click(notice, R.id.btu_addiction);
        assertTrue("the game is told of the logout", AppStart.waitFor(() -> ShadowLog.getLogs().stream()
                .anyMatch(log -> log.msg.contains("宿主注销登录")), 10000));
        assertTrue(AntiAddiction.reports("minor001").contains("3"));
    }
}

package com.lordalia.stvgamesdk.plugin.scoremoudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.login.LoginDriver;
import com.lordalia.stvgamesdk.plugin.windows.AccountLogin;
import com.lordalia.stvgamesdk.plugin.windows.UserMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.Integral;

/**
 * Points buy Y-coins by the platform's rules. A rule that takes more points than the user has is turned
 * down on the confirm page; one within them is exchanged, the Y-coins shown go up by the rule's number and
 * the score centre shows the points left.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeWindowTest {

    @Test
    public void exchangesPointsByTheRuleChosen() {
        UserMenu.items("points");
        UserMenu.login().open();
        Integral.completeTask(InitInfo.getXyCloudUsername(Launcher.activity), 250);
        UserMenu.click("每日任务");
        ScoreCenterDialog centre = LoginDriver.showing(ScoreCenterDialog.class);
        assertTrue(AppStart.waitFor(() -> "我的积分：250".equals(AccountLogin.text(centre, R.id.tv_my_score)), 10000));

        LoginDriver.click(centre, R.id.tv_score_exchange);
        ExchangeWindow exchange = LoginDriver.showing(ExchangeWindow.class);
        GridView rules = (GridView) exchange.findViewById(R.id.gv_exchange);
        assertTrue("the rules arrive", AppStart.waitFor(() -> rules.getChildCount() == 3, 10000));
        assertEquals("500积分", ((TextView) rules.getChildAt(1).findViewById(R.id.tv_score)).getText().toString());
        assertEquals("0", AccountLogin.text(exchange, R.id.tv_total_ycoin));

        rules.performItemClick(rules.getChildAt(1), 1, 1);
        assertEquals("积分不足，快去赚取积分吧", AccountLogin.text(exchange, R.id.tv_exchange_desc));
        LoginDriver.click(exchange, R.id.btn_cancle);

        rules.performItemClick(rules.getChildAt(0), 0, 0);
        assertEquals("此次y币兑换需消耗100积分，确认是否兑换", AccountLogin.text(exchange, R.id.tv_exchange_desc));
        LoginDriver.click(exchange, R.id.btn_ok);
        assertTrue("the Y-coins shown go up", AppStart.waitFor(() -> "1".equals(AccountLogin.text(exchange, R.id.tv_total_ycoin)), 10000));
        assertEquals("+1y币", AccountLogin.text(exchange, R.id.text));

        exchange.dismiss();
        assertTrue("the points left", AppStart.waitFor(() -> "我的积分：150".equals(AccountLogin.text(centre, R.id.tv_my_score)), 10000));
    }
}

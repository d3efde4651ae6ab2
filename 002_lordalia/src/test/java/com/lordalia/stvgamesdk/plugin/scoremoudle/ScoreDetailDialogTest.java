package com.lordalia.stvgamesdk.plugin.scoremoudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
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

/** The score history lists what the user earned and spent, newest first, five to a page. */
@RunWith(RobolectricTestRunner.class)
public class ScoreDetailDialogTest {

    @Test
    public void listsTheHistoryPageByPage() {
        UserMenu.items("points");
        UserMenu.login().open();
        String user = InitInfo.getXyCloudUsername(Launcher.activity);
        for (int i = 1; i <= 6; i++) {
            Integral.completeTask(user, 10 * i);
        }

        UserMenu.click("每日任务");
        ScoreCenterDialog centre = LoginDriver.showing(ScoreCenterDialog.class);
        assertTrue(AppStart.waitFor(() -> "我的积分：210".equals(AccountLogin.text(centre, R.id.tv_my_score)), 10000));
        LoginDriver.click(centre, R.id.tv_my_score);
        ScoreDetailDialog detail = LoginDriver.showing(ScoreDetailDialog.class);
        assertEquals("我的积分：210", AccountLogin.text(detail, R.id.tv_score_detail_my_score));
        ListView list = (ListView) detail.findViewById(R.id.lv_score_detail);
        assertTrue("both pages arrive", AppStart.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6, 10000));
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("每日任务", ((TextView) newest.findViewById(R.id.tv_score_detail_title)).getText().toString());
        assertEquals("+60", ((TextView) newest.findViewById(R.id.tv_score_detail_value)).getText().toString());
    }
}

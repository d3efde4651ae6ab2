package com.lordalia.stvgamesdk.plugin.scoremoudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ProgressBar;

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

/** The score centre shows the user's points and how many of the day's tasks are done. */
@RunWith(RobolectricTestRunner.class)
public class ScoreCenterDialogTest {

    @Test
    public void showsPointsAndTheDaysTasks() {
        UserMenu.items("points");
        UserMenu.login().open();
        Integral.completeTask(InitInfo.getXyCloudUsername(Launcher.activity), 250);

        UserMenu.click("每日任务");
        ScoreCenterDialog centre = LoginDriver.showing(ScoreCenterDialog.class);
        assertTrue("the points arrive", AppStart.waitFor(() -> "我的积分：250".equals(AccountLogin.text(centre, R.id.tv_my_score)), 10000));
        assertTrue("the tasks arrive", AppStart.waitFor(() -> "1/3".equals(AccountLogin.text(centre, R.id.tv_task_progress)), 10000));
        assertEquals("完成3个任务可领取奖励", AccountLogin.text(centre, R.id.tv_task_des));
        ProgressBar progress = (ProgressBar) centre.findViewById(R.id.task_progress);
        assertEquals(3, progress.getMax());
        assertEquals(1, progress.getProgress());
    }
}

package com.lordalia.stvgamesdk.plugin.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The FAQ from the user centre lists the platform's questions and opens an answer. */
@RunWith(RobolectricTestRunner.class)
public class UserQuestionDialogTest {

    @Test
    public void faqListsTheQuestionsAndOpensAnAnswer() {
        platform.Faq.add("PROBLEM", "充值没到账怎么办？", "请联系客服并提供订单号。");
        platform.Faq.add("PROBLEM", "如何切换账号？", "在个人中心点击切换账号。");
        UserMenu.items("FAQ");
        UserMenu.login().open();
        UserMenu.click("常见问题");
        ExpandableListView list = (ExpandableListView) UserMenu.find(R.id.lv_questions);
        assertTrue("the questions arrive", AppStart.waitFor(() -> list.getExpandableListAdapter() != null
                && list.getChildCount() == 2, 10000));
        assertEquals("如何切换账号？", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());

        list.getChildAt(0).findViewById(R.id.rl_root).performClick();
        AppStart.waitFor(() -> list.getChildCount() == 3, 3000);
        assertTrue(list.isGroupExpanded(0));
        assertEquals("请联系客服并提供订单号。", ((TextView) list.getChildAt(1).findViewById(R.id.tv_desc)).getText().toString());
    }
}

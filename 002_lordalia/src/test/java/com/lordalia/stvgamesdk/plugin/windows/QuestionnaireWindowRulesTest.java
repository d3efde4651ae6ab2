package com.lordalia.stvgamesdk.plugin.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platform.Accounts;
import platform.Questionnaires;

/** Questionnaire rules: an unanswered question is not sent, and a phone answer with a wrong SMS code is refused. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireWindowRulesTest {

    @Test
    public void unansweredOrWrongCodeIsRefused() {
        QuestionnaireWindowTest.publish();
        UserMenu.items("questionnaire");
        UserMenu.login().open();
        String user = InitInfo.getXyCloudUsername(Launcher.activity);
        UserMenu.click("调查问卷");
        assertTrue(AppStart.waitFor(() -> UserMenu.shown(QuestionnaireWindow.class) != null
                && ((ViewGroup) UserMenu.find(R.id.questions_view)).getChildCount() == 4, 10000));

        // the first question has no choice yet
        QuestionnaireWindowTest.options(1).get(0).performClick();
        UserMenu.find(R.id.submit).performClick();
        AppStart.waitFor(() -> false, 1500);
        assertEquals("nothing is submitted", 0, Questionnaires.submissions());
        assertNotNull(UserMenu.shown(QuestionnaireWindow.class));

        QuestionnaireWindowTest.options(0).get(0).performClick();
        View phone = QuestionnaireWindowTest.phoneQuestion();
        ((EditText) phone.findViewById(R.id.et_input)).setText(QuestionnaireWindowTest.PHONE);
        phone.findViewById(R.id.btu_get_verify_code).performClick();
        assertTrue(AppStart.waitFor(() -> Accounts.smsCode(QuestionnaireWindowTest.PHONE) != null, 5000));
        String wrong = Accounts.smsCode(QuestionnaireWindowTest.PHONE).equals("000000") ? "111111" : "000000";
        ((EditText) phone.findViewById(R.id.ed_verify_code)).setText(wrong);
        UserMenu.find(R.id.submit).performClick();
        assertTrue("the platform refuses the wrong code", AppStart.waitFor(() -> "第4题未正确作答".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(1, Questionnaires.submissions());
        assertNull(Questionnaires.answersOf(user));
        assertNotNull(UserMenu.shown(QuestionnaireWindow.class));
        assertNull(UserMenu.shown(QuestionGiftWindow.class));
    }
}

package com.lordalia.stvgamesdk.plugin.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.widgets.questions.OptionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import platform.Accounts;
import platform.Questionnaires;

/** The questionnaire from the user centre is answered, then its Y-coin reward is claimed. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireWindowTest {

    static final String PHONE = "13900139000";

    static void publish() {
        Questionnaires.publish("Q2024", "玩家调查", "答题领y币", 5,
                Questionnaires.question(1, 0, "你多大了？", 2, "18岁以下", "18岁及以上"),
                Questionnaires.question(2, 1, "你喜欢什么游戏？", 3, "卡牌", "动作", "休闲"),
                Questionnaires.question(3, 3, "你在哪里？", 1),
                Questionnaires.question(4, 4, "你的手机号", 0));
    }

    /** The option views of the questionnaire's index-th question. */
    static List<View> options(int index) {
        List<View> options = new ArrayList<>();
        UserMenu.collect(((ViewGroup) UserMenu.find(R.id.questions_view)).getChildAt(index), OptionView.class, options);
        return options;
    }

    static View phoneQuestion() {
        return ((ViewGroup) UserMenu.find(R.id.questions_view)).getChildAt(3);
    }

    @Test
    public void answerTheQuestionnaireAndClaimTheYCoins() {
        publish();
        UserMenu.items("questionnaire");
        UserMenu.login().open();
        String user = InitInfo.getXyCloudUsername(Launcher.activity);
        UserMenu.click("调查问卷");
        assertTrue("the questionnaire shows", AppStart.waitFor(() -> UserMenu.shown(QuestionnaireWindow.class) != null
                && ((ViewGroup) UserMenu.find(R.id.questions_view)).getChildCount() == 4, 10000));

        options(0).get(1).performClick();
        options(1).get(0).performClick();
        options(1).get(2).performClick();
        View phone = phoneQuestion();
        ((EditText) phone.findViewById(R.id.et_input)).setText(PHONE);
        phone.findViewById(R.id.btu_get_verify_code).performClick();
        assertTrue("the SMS code is sent", AppStart.waitFor(() -> Accounts.smsCode(PHONE) != null, 5000));
        ((EditText) phone.findViewById(R.id.ed_verify_code)).setText(Accounts.smsCode(PHONE));
        UserMenu.find(R.id.submit).performClick();

        assertTrue("the gift window follows", AppStart.waitFor(() -> UserMenu.shown(QuestionGiftWindow.class) != null, 5000));
        Map<Integer, String> answers = Questionnaires.answersOf(user);
        assertEquals("2", answers.get(1));
        assertTrue(answers.get(2).equals("1=3") || answers.get(2).equals("3=1"));
        assertEquals("北京市=北京市", answers.get(3));
        assertEquals(PHONE + "_" + Accounts.smsCode(PHONE), answers.get(4));

        UserMenu.find(R.id.btn_get_gift).performClick();
        assertTrue("the reward is claimed", AppStart.waitFor(() -> UserMenu.shown(QuestionGiftWindow.class) == null, 5000));
        assertEquals("领取成功，获得5y币", ShadowToast.getTextOfLatestToast());
    }
}

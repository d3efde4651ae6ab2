package com.lordalia.stvgamesdk.plugin.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platform.Messages;

/** The message box lists the platform's messages, reports them read and claims a message's coupon. */
@RunWith(RobolectricTestRunner.class)
public class UserMessageDialogTest {

    @Test
    public void listReadAndClaimTheCoupon() {
        Messages.Message notice = new Messages.Message();
        notice.title = "停服维护公告";
        notice.content = "今晚 2 点停服维护。";
        String noticeId = Messages.publish(notice);
        Messages.Message gift = new Messages.Message();
        gift.type = "3";
        gift.title = "新手代金券";
        gift.content = "送你一张代金券";
        gift.mainType = "TV_GIVE_COUPON";
        gift.mainId = platform.Funds.offerCoupon(10, 50, 0);
        gift.buttonText = "立即领取";
        gift.buttonTextTwo = "已领取";
        String giftId = Messages.publish(gift);
        UserMenu.items("messageBox");
        UserMenu.login().open();
        String user = InitInfo.getXyCloudUsername(Launcher.activity);

        UserMenu.click("消息");
        ListView list = (ListView) UserMenu.find(R.id.lv_uc_message);
        assertTrue("the messages arrive", AppStart.waitFor(() -> list.getChildCount() == 2, 10000));
        TextView title = (TextView) UserMenu.find(R.id.tv_message_title);
        assertEquals("停服维护公告", title.getText().toString());
        assertTrue("a text message shown is reported read", AppStart.waitFor(() -> Messages.isRead(noticeId, user), 5000));

        list.getChildAt(1).findViewById(R.id.rl_root).performClick();
        Button button = (Button) UserMenu.find(R.id.bt_option);
        assertEquals("立即领取", button.getText().toString());
        assertFalse(Messages.isRead(giftId, user));
        button.performClick();
        assertTrue("the coupon is claimed", AppStart.waitFor(() -> Messages.isClaimed(giftId, user), 5000));
        assertTrue(AppStart.waitFor(() -> "已领取".equals(button.getText().toString()), 5000));
        assertEquals("恭喜领取成功", ShadowToast.getTextOfLatestToast());
        assertTrue("and the message is read", AppStart.waitFor(() -> Messages.isRead(giftId, user), 5000));
    }
}

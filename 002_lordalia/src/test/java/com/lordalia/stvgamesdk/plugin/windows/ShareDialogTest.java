package com.lordalia.stvgamesdk.plugin.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import platform.Invitations;

/** On a phone: the share page shows the user's invitation code, copies the invitation text and shares the page to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Test
    public void showsCopiesAndSharesTheInvitation() {
        UserMenu.onPhone();
        UserMenu.items("share");
        UserMenu.login().open();
        String user = InitInfo.getXyCloudUsername(Launcher.activity);
        UserMenu.click("呼朋唤友，福利共享！");
        assertTrue(AppStart.waitFor(() -> UserMenu.shown(ShareDialog.class) != null && Invitations.codeOf(user) != null, 5000));
        String code = Invitations.codeOf(user);
        TextView mine = (TextView) UserMenu.find(R.id.tv_mine_code);
        assertTrue(AppStart.waitFor(() -> mine.getText().toString().equals("注册填我邀请码：【" + code + "】"), 5000));

        UserMenu.find(R.id.rl_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) Launcher.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertNotNull(clipboard.getPrimaryClip());
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("注册填我邀请码：【" + code + "】"));

        UserMenu.find(R.id.btn_go_share).performClick();
        Intent weChat = Shadows.shadowOf(Launcher.activity).getNextStartedActivity();
        assertEquals("the share goes to WeChat", "com.tencent.mm", weChat.getComponent().getPackageName());
        assertEquals("http://www.share-portal.example/h5/game/index.html", weChat.getStringExtra("_wxwebpageobject_webpageUrl"));
    }
}

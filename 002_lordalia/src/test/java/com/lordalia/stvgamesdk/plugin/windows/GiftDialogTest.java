package com.lordalia.stvgamesdk.plugin.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.login.LoginDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After the login the game's login gift bag shows its code, and the button copies it. */
@RunWith(RobolectricTestRunner.class)
public class GiftDialogTest {

    @Test
    public void theLoginGiftBagCodeShowsAndIsCopied() {
        platform.UserCentre.addGiftBag("1015", "新手礼包", "金币x1000，进入游戏后在邮件中兑换");
        AccountLogin user = AccountLogin.start("gift0001", "secret01");

        GiftDialog gift = LoginDriver.showing(GiftDialog.class);
        assertEquals("新手礼包", AccountLogin.text(gift, R.id.tv_title));
        String info = AccountLogin.text(gift, R.id.tv_gift_info);
        assertTrue(info, info.matches("金币x1000，进入游戏后在邮件中兑换\n礼包码：LB\\w{10}"));
        LoginDriver.click(gift, R.id.btn_ok);

        ClipboardManager clipboard = (ClipboardManager) user.game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(info.substring(info.indexOf("：") + 1), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(gift.isShowing());
    }
}

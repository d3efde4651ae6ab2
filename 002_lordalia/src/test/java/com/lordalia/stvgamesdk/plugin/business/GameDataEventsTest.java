package com.lordalia.stvgamesdk.plugin.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belsavik.yuemeitv.AppActivity;
import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.bean.GameAccount;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.ysdk.api.YTSSDK;
import com.lordalia.ysdk.core.SDKCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game tells the plugin its role (kept for the role fields of payments) and switches the login
 * screen's download button on; the plugin keeps both.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDataEventsTest {

    @Test
    public void roleAndDownloadSwitchAreKept() {
        final AppActivity game = AppStart.startGameWithPlugin();
        assertTrue("the plugin has started", AppStart.waitFor(() -> Launcher.getInstance().getUserLogin() != null, 30000));

        YTSSDK.getInstance().setGameAccount(new com.lordalia.ysdk.model.GameAccount("Knight", "r-42", "s-7", "Seven"));
        SDKCore.sendEvent("{\"eventName\":\"showDownloadBtn\",\"data\":{\"show\":true}}");

        assertTrue(AppStart.waitFor(() -> GameAccount.getAccountInfo() != null
                && PreferenceUitl.getInstance(game).getBoolean("downloadBtnShow", false), 10000));
        GameAccount role = GameAccount.getAccountInfo();
        assertEquals("Knight", role.getRoleName());
        assertEquals("r-42", role.getRoleId());
        assertEquals("s-7", role.getServerId());
        assertEquals("Seven", role.getServerName());
    }
}

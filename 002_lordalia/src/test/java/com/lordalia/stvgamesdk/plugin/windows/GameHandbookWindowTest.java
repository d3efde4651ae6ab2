package com.lordalia.stvgamesdk.plugin.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.login.LoginDriver;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** App 1009 on a migu channel shows its handbook over the login, the third time too, and counts it. */
@RunWith(RobolectricTestRunner.class)
public class GameHandbookWindowTest {

    @Test
    public void theHandbookShowsOverTheLoginAndIsCounted() {
        Bundle meta = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
        meta.putString("YSDK_APPID", "1009");
        meta.putString("CHANNEL", "migu");
        AppStart.startGameWithPlugin();
        PreferenceUitl.getInstance(RuntimeEnvironment.getApplication()).saveInt("showTimes", 2);
        new LoginDriver().login();

        GameHandbookWindow handbook = LoginDriver.showing(GameHandbookWindow.class);
        assertEquals(3, GameHandbookWindow.getShowTimes(handbook.getContext()));
        assertTrue("it closes itself", AppStart.waitFor(() -> !handbook.isShowing(), 10000));
    }
}

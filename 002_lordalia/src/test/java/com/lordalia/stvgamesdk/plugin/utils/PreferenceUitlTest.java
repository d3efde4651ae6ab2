package com.lordalia.stvgamesdk.plugin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.lordalia.stvgamesdk.plugin.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * What one screen saves through the host activity (e.g. the login buttons the login event lays down) the
 * next reads through any context of the app, each type with its default when absent. The visitor account
 * is kept on the SD card and here, and read from here when the card's file is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceUitlTest {

    @Test
    public void valuesSavedThroughTheActivityAreReadThroughTheApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceUitl saved = PreferenceUitl.getInstance(activity);
        saved.saveString("UserLoginEventLoginBtn", "{\"loginBtnItems\":[]}");
        saved.saveBoolean("tips_bind_phone", false);
        saved.saveInt("count", 3);
        saved.saveLong("time", 1L << 40);

        Context app = RuntimeEnvironment.getApplication();
        PreferenceUitl read = PreferenceUitl.getInstance(app);
        assertEquals("{\"loginBtnItems\":[]}", read.getString("UserLoginEventLoginBtn", ""));
        assertEquals(false, read.getBoolean("tips_bind_phone", true));
        assertEquals(3, read.getInt("count", 0));
        assertEquals(1L << 40, read.getLong("time", 0));
        assertTrue(read.getBoolean("absent", true));
        assertEquals("", read.getString("absent", ""));
    }

    @Test
    public void theVisitorAccountIsReadFromThePreferenceWhenTheCardsFileIsGone() {
        Launcher.activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VisitorStoreUtil.getInstance().saveXyAccount("visitor01");
        new File(VisitorStoreUtil.SDCARDPATH, "visitor_xyAccount").delete();
        assertEquals("visitor01", VisitorStoreUtil.getInstance().getXyAccount());
    }
}

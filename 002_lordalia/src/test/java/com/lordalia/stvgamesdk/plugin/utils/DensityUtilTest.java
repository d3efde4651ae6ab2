package com.lordalia.stvgamesdk.plugin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The device type the host hands over, and the sizes the screens scale from the 1920x1080 design by the
 * screen's short side.
 */
@RunWith(RobolectricTestRunner.class)
public class DensityUtilTest {

    @Test
    public void theHostsTvFlagMakesATvAndNotAPhone() {
        DensityUtil.setIsPhone(true);
        assertTrue(DensityUtil.isTvOption(null));
        assertFalse(DensityUtil.isPhone(null));
        DensityUtil.setIsPhone(false);
        assertTrue(DensityUtil.isPhone(null));
    }

    @Test
    public void designSizesFollowTheShortSide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(30, DisplayHelper.getInstance(activity).getSizeByMinWidth(30));
        assertEquals(1920, DensityUtil.getScreenLargeSize(activity));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    public void aSmallerPortraitScreenScalesDownByItsWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(20, DisplayHelper.getInstance(activity).getSizeByMinWidth(30));
        assertEquals(1280, DensityUtil.getScreenLargeSize(activity));
    }
}

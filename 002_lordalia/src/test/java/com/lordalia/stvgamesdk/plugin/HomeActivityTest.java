package com.lordalia.stvgamesdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The plugin's test launcher: its two buttons open the landscape or the portrait test screen, and it
 * leaves the back stack once one is picked.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void buttonsOpenTheLandscapeAndPortraitTestScreens() {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = Harness.start(HomeActivity.class, new Intent(app, HomeActivity.class));
        home.findViewById(R.id.btn_landscape).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());

        home = Harness.start(HomeActivity.class, new Intent(app, HomeActivity.class));
        home.findViewById(R.id.btn_portrait).performClick();
        assertEquals(MainPortraitActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}

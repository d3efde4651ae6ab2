package com.belsavik.yuemeitv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.lordalia.analysis.security.Base64Coder;
import com.lordalia.ysdk.utils.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import platform.Placards;
import platform.PlatformServer;

/** The launcher shows its splash and opens the game; the server splash is cached for the next launch,
 * and a failed download is tried again on the next launch. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashOpensTheGameAndTheNextLaunchShowsTheServerSplash() {
        PlatformServer.start();
        String picUrl = "http://api.example/pic/splash-red.png";
        final byte[] png = "a picture".getBytes();
        Placards.add("1015", null, "SplashAd", picUrl);

        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView image = (ImageView) first.findViewById(ResourceUtil.getId(first, "iv_splash_view"));
        assertEquals(View.VISIBLE, image.getVisibility());
        assertTrue("no server splash on the first launch", image.getBackground() == null);
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] next = new Intent[1];
        assertTrue(AppStart.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 10000));
        assertEquals(AppActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(first.isFinishing());

        final File cached = new File(first.getSpViewExtPath(first) + "/splash", Base64Coder.encodeString(picUrl));
        // The picture is not published yet: its download gets a 404, which must leave no file standing for it.
        assertTrue(AppStart.waitFor(() -> picUrl.equals(PreferenceManager.getDefaultSharedPreferences(app)
                .getString("SPLASH_IMG_URL", null)) && (!cached.exists() || cached.length() > 0), 10000));
        assertFalse("a failed download is kept as the splash", cached.exists());

        PlatformServer.putFile(picUrl, png);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue("the server splash is downloaded", AppStart.waitFor(() -> cached.length() == png.length, 10000));

        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View view = second.findViewById(ResourceUtil.getId(second, "iv_splash_view"));
        assertTrue(view.getBackground() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) view.getBackground()).getBitmap();
        assertEquals(cached.getAbsolutePath(), shadowOf(shown).getCreatedFromPath());
    }
}

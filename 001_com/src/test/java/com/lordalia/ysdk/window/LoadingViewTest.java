package com.lordalia.ysdk.window;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.lordalia.ysdk.utils.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {

    @Test
    public void opensWithTheLayoutAndViewsItFindsByName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingView loading = new LoadingView(activity);
        loading.show();
        assertTrue(loading.isShowing());
        ImageView anim = (ImageView) loading.findViewById(ResourceUtil.getId(activity, "loading_anim"));
        assertNotNull(anim.getDrawable());
    }
}

package com.lordalia.stvgamesdk.plugin.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** The video-ad dialog fetches its episode list on each show and offers it in its episode grid. */
@RunWith(RobolectricTestRunner.class)
public class VideoDialogTest {

    @Test
    public void shownAgainTheGridOffersOnlyTheNewList() {
        platform.PlatformServer.putFile("https://legacy.gameportal.example/wshouyou-phone/smartVideoAction_advertisementVideo",
                ("{\"code\":200,\"status\":1,\"data\":[{\"videoId\":\"v1\",\"videoUrl\":\"http://www.game.example/v1.mp4\",\"videoEpisodes\":1},"
                        + "{\"videoId\":\"v2\",\"videoUrl\":\"http://www.game.example/v2.mp4\",\"videoEpisodes\":2}]}")
                        .getBytes(StandardCharsets.UTF_8));
        AppStart.startGameWithPlugin();
        assertTrue("the plugin has started", AppStart.waitFor(() -> Launcher.getInstance().getAdControl() != null, 30000));
        VideoDialog dialog = new VideoDialog(Launcher.getInstance().getContext());
        dialog.show();
        GridView grid = (GridView) dialog.findViewById(R.id.grid_view_choose);
        assertTrue("the list arrives", AppStart.waitFor(() -> grid.getAdapter().getCount() == 2, 10000));
        dialog.dismiss();
        dialog.show();
        // before the new list arrives the grid holds none of the old items, which dismiss let go
        assertEquals(0, grid.getAdapter().getCount());
        assertTrue("the new list arrives", AppStart.waitFor(() -> grid.getAdapter().getCount() == 2, 10000));
    }
}

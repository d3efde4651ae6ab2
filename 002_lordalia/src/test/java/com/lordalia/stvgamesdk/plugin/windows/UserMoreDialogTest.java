package com.lordalia.stvgamesdk.plugin.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsavik.yuemeitv.AppStart;
import com.google.gson.Gson;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.GameInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** More games lists the studio's other games (not this one), opens a game's detail and its QR code. */
@RunWith(RobolectricTestRunner.class)
public class UserMoreDialogTest {

    static String game(String name, String pkg, String download) {
        return "{\"name\":\"" + name + "\",\"packageName\":\"" + pkg + "\",\"smallLogoUrl\":\"http://cdn.example/" + pkg
                + ".png\",\"gameMarker\":\"热门\",\"gameMarkerPic\":\"" + download + "\",\"descript\":\"" + name + "的介绍\","
                + "\"developer\":\"示例工作室\",\"lang\":\"中文\",\"className\":\"策略\",\"version\":\"1.2\",\"releaseTime\":\"2020-01-01\","
                + "\"size\":\"80M\",\"img\":[{\"path\":\"http://cdn.example/" + pkg + "-1.jpg\"}]}";
    }

    @Test
    public void moreGamesDetailAndQrCode() {
        platform.Apps.app(UserMenu.APP_ID).onlineParams.put("more_game_server_info", "["
                + game("本游戏", "com.belsavik.yuemeitv", "http://dl.example/self.apk") + ","
                + game("三国志", "com.example.sanguo", "http://dl.example/sanguo.apk") + ","
                + game("水浒传", "com.example.shuihu", "http://dl.example/shuihu.apk") + "]");
        UserMenu.items("xiaoyGames");
        UserMenu.login().open();
        UserMenu.click("更多游戏");
        GridView grid = (GridView) UserMenu.find(R.id.gv_more_game);
        assertTrue("the other games are listed", AppStart.waitFor(() -> grid.getChildCount() == 2, 5000));
        assertEquals("水浒传", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_dec)).getText().toString());

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertTrue(AppStart.waitFor(() -> UserMenu.shown(GameDetailDialog.class) != null
                && "水浒传".equals(((TextView) UserMenu.find(R.id.tv_game_name)).getText().toString()), 5000));
        assertEquals("80M", ((TextView) UserMenu.find(R.id.tv_size_content)).getText().toString());
        assertEquals("http://dl.example/shuihu.apk", UserMenu.qr((ImageView) UserMenu.find(R.id.iv_qr_code)));

        UserMenu.find(R.id.rl_qr_code_layout).performClick();
        assertTrue(AppStart.waitFor(() -> UserMenu.shown(GameQrCodeDialog.class) != null
                && UserMenu.find(R.id.iv_game_qr_code) != null
                && ((ImageView) UserMenu.find(R.id.iv_game_qr_code)).getDrawable() != null, 5000));
        assertEquals("http://dl.example/shuihu.apk", UserMenu.qr((ImageView) UserMenu.find(R.id.iv_game_qr_code)));

        // a game whose image list is empty or missing still shows its detail (opened as the list opens it)
        UserMenu.shown(GameQrCodeDialog.class).dismiss();
        UserMenu.shown(GameDetailDialog.class).dismiss();
        Context context = UserMenu.shown(UserMoreDialog.class).mContext;
        for (String json : new String[]{
                game("西游记", "com.example.xiyou", "http://dl.example/xiyou.apk").replaceFirst("\\[.*]", "[]"),
                game("红楼梦", "com.example.honglou", "http://dl.example/honglou.apk").replaceFirst(",\"img\":\\[.*]", "")}) {
            GameInfo info = new Gson().fromJson(json, GameInfo.class);
            new GameDetailDialog(context, info).show();
            assertTrue(info.getName() + " shows its detail", AppStart.waitFor(() -> UserMenu.shown(GameDetailDialog.class) != null
                    && info.getName().equals(((TextView) UserMenu.find(R.id.tv_game_name)).getText().toString()), 5000));
            assertEquals(info.getGameMarkerPic(), UserMenu.qr((ImageView) UserMenu.find(R.id.iv_qr_code)));
            UserMenu.shown(GameDetailDialog.class).dismiss();
        }
    }
}

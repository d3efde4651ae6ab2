package com.lordalia.stvgamesdk.plugin.v.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.m.model.HangUpTaskModel;
import com.lordalia.stvgamesdk.plugin.utils.InputInjection;
import com.lordalia.stvgamesdk.plugin.windows.UserCenterDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserMenu;
import com.lordalia.ysdk.api.OnPluginMessageCallback;
import com.lordalia.ysdk.api.YTSSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Auto-battle with the game hall installed and the game started from it: the user-centre item
 * "副本挂机" checks the hall, opens the hang-up settings (from the online config "counterPartHangUp"),
 * and once the user starts it and closes the user centre, each scene the game reports is answered by
 * a touch on the game's screen (AdControl.onSceneChange → AutoFightUtils → InstrumentationHelper).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InputInjection.class)
public class CounterpartConfigDialogTest {
    /** the game's chapter 1 map: the plugin clicks checkpoint 1 at design point (165, 155) of a 1136 wide map */
    private static final String POWER_LAYER_1 = "{\"UIName\":\"power_layer_1\",\"ScanFrom\":2,\"GameObjects\":["
            + "{\"Name\":\"btn_pow_1\",\"BtnName\":\"btn_pow_1\",\"PX\":165,\"PY\":155},"
            + "{\"Name\":\"btn_pow_2\",\"BtnName\":\"btn_pow_2\",\"PX\":174,\"PY\":365},"
            + "{\"Name\":\"49_294\",\"BtnName\":\"btn_prev\",\"PX\":49,\"PY\":294}]}";

    /** The game hall's record of the games it started (the hall app's content provider). */
    public static class HallStartGameProvider extends ContentProvider {
        final List<String> started = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"packageName"});
            for (String name : started) {
                cursor.addRow(new Object[]{name});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            started.add(values.getAsString("packageName"));
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return started.remove(args[0]) ? 1 : 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void startedHangUpTouchesTheGameOnEachScene() {
        UserMenu.items("counterPartHangUp");
        platform.Apps.app(UserMenu.APP_ID).onlineParams.put("counterPartHangUp",
                "{\"counterpartMode\":[\"单人副本\",\"组队精英\"],\"chapters\":[\"第一章\",\"第二章\"],"
                        + "\"checkPoints\":[{\"checkPoint\":[\"第1关\",\"第2关\"]},{\"checkPoint\":[\"第1关\"]}]}");
        Application app = RuntimeEnvironment.getApplication();
        // the hall is installed and started this game
        PackageInfo hall = new PackageInfo();
        hall.packageName = "com.lordalia.xiaoy";
        hall.applicationInfo = new ApplicationInfo();
        hall.applicationInfo.packageName = hall.packageName;
        hall.applicationInfo.sourceDir = "/data/app/com.lordalia.xiaoy/base.apk";
        shadowOf(app.getPackageManager()).installPackage(hall);
        Robolectric.buildContentProvider(HallStartGameProvider.class).create("com.lordalia.xiaoy.provider.StartGameProvider");
        app.getContentResolver().insert(Uri.parse("content://com.lordalia.xiaoy.provider.StartGameProvider/game"),
                values("packageName", app.getPackageName()));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 300;

        UserMenu centre = UserMenu.login();
        // a hang-up run for checkpoint 1 of chapter 2, the game on chapter 1: it steps forward with btn_next
        String chapter1 = POWER_LAYER_1.replace("btn_prev", "btn_next");
        YTSSDK.getInstance().onSceneChange(chapter1);
        assertTrue(AppStart.waitFor(() -> chapter1.equals(Launcher.getInstance().getAdControl().getCurrentUIName()), 5000));
        HangUpTaskModel hangUp = new HangUpTaskModel();
        hangUp.setDstChapter(2);
        hangUp.setDstCheckPoint(1);
        final Throwable[] failed = new Throwable[1];
        Thread run = new Thread(() -> {
            try {
                hangUp.run();
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        run.start();
        AppStart.waitFor(() -> !run.isAlive() || ShadowLog.getLogsForTag("Logger").stream()
                .anyMatch(l -> l.msg.contains("BtnName='btn_next'")), 10000);
        YTSSDK.getInstance().onSceneChange(POWER_LAYER_1.replace("power_layer_1", "power_layer_2"));
        assertTrue("the run ends on chapter 2", AppStart.waitFor(() -> !run.isAlive(), 10000));
        assertNull(failed[0]);
        assertTrue("btn_next is touched", ShadowLog.getLogsForTag("Logger").stream().anyMatch(l -> l.msg.contains("开始点击")));

        final List<String> messages = new ArrayList<>();
        YTSSDK.getInstance().setOnPluginMessageCallback(new OnPluginMessageCallback() {
            @Override
            public void onPluginMessage(String message) {
                messages.add(message);
            }
        });
        YTSSDK.getInstance().onSceneChange(POWER_LAYER_1);
        UserCenterDialog userCenter = centre.open();
        // start pressed before the settings' config has arrived: nothing starts and the settings stay
        CounterpartConfigDialog early = new CounterpartConfigDialog(userCenter.getContext());
        early.show();
        early.findViewById(R.id.btn_start_hang_up).performClick();
        assertTrue("the early settings stay", early.isShowing());
        early.dismiss();
        centre.click("副本挂机");
        assertTrue("the hang-up settings show", AppStart.waitFor(() -> UserMenu.shown(CounterpartConfigDialog.class) != null
                && UserMenu.find(R.id.btn_start_hang_up) != null, 20000));
        assertTrue("the game is told hang-up is on", messages.contains("{\"isAuxiliary\":true}"));
        ((EditText) UserMenu.find(R.id.et_count)).setText("2");
        UserMenu.find(R.id.btn_start_hang_up).performClick();
        userCenter.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        userCenter.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppStart.waitFor(() -> !userCenter.isShowing(), 3000);

        final List<float[]> touches = new ArrayList<>();
        View surface = ((ViewGroup) centre.game.findViewById(android.R.id.content)).getChildAt(0);
        surface.setOnTouchListener((v, event) -> {
            touches.add(new float[]{event.getActionMasked(), event.getRawX(), event.getRawY()});
            return true;
        });
        YTSSDK.getInstance().onSceneChange(POWER_LAYER_1);
        assertTrue("the plugin touches the game", AppStart.waitFor(() -> touches.size() >= 2, 20000));
        assertEquals(MotionEvent.ACTION_DOWN, (int) touches.get(0)[0]);
        assertEquals(MotionEvent.ACTION_UP, (int) touches.get(1)[0]);
        assertEquals(165f / 1136 * 1920, touches.get(0)[1], 1);
        assertEquals(1080 - 155f / 1136 * 1920, touches.get(0)[2], 1);
    }

    private static ContentValues values(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        return values;
    }
}

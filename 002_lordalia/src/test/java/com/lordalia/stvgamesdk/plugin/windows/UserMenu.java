package com.lordalia.stvgamesdk.plugin.windows;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsavik.yuemeitv.AppActivity;
import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.widgets.UserCenterItemView;
import com.lordalia.ysdk.api.ResultCallback;
import com.lordalia.ysdk.api.YTSSDK;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * For the user-centre tests: the app started, a user logged in by phone and SMS code through the
 * platform stand-in, and the user centre opened with the MENU key (TV) or the floating ball (phone), its
 * items as the online config "mainConfig" lists them; and reading what the dialogs show.
 */
public final class UserMenu {
    public static final int APP_ID = 1015;
    public static final String PHONE = "13800138000";

    public final AppActivity game;

    private UserMenu(AppActivity game) {
        this.game = game;
    }

    /**
     * The online config's "mainConfig" with these keys open on every channel and device, in this order. A key
     * may carry more members of its entry after a "|": "moreGames|\"appName\":\"x\"".
     */
    public static void items(String... keys) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < keys.length; i++) {
            if (i > 0) {
                json.append(',');
            }
            String[] key = keys[i].split("\\|", 2);
            json.append('"').append(key[0]).append("\":{").append(key.length > 1 ? key[1] + "," : "")
                    .append("\"status\":\"open\",\"allowChannels\":[\"all\"],")
                    .append("\"ignoreChannels\":[],\"devicePlatform\":[\"all\"],\"systemPlatform\":[\"all\"],")
                    .append("\"number\":").append(i).append('}');
        }
        platform.Apps.app(APP_ID).onlineParams.put("mainConfig", json.append('}').toString());
    }

    /** The device is a phone (it has telephony), not a TV: call before login(). */
    public static void onPhone() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
    }

    /** Starts the app and logs in by phone as the user would: the game asks, the user picks SMS login. */
    public static UserMenu login() {
        return login(AppStart.startGameWithPlugin());
    }

    /** Logs in by phone in the game already started. */
    public static UserMenu login(AppActivity game) {
        final Bundle[] done = new Bundle[1];
        YTSSDK.getInstance().login(new ResultCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                done[0] = bundle;
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        signInBySms();
        assertTrue("the game gets the login", AppStart.waitFor(() -> done[0] != null, 20000));
        AppStart.waitFor(() -> false, 1000);
        return new UserMenu(game);
    }

    /** In the login dialog the game asked for, the user picks SMS login and signs in with the code sent. */
    public static void signInBySms() {
        assertTrue("the login dialog shows", AppStart.waitFor(() -> find(R.id.login_phone) != null, 20000));
        find(R.id.login_phone).performClick();
        assertTrue(AppStart.waitFor(() -> find(R.id.et_phone_number) != null, 5000));
        ((EditText) find(R.id.et_phone_number)).setText(PHONE);
        find(R.id.tv_login_get_verify_code).performClick();
        assertTrue("the SMS code is sent", AppStart.waitFor(() -> platform.Accounts.smsCode(PHONE) != null, 10000));
        ((EditText) find(R.id.et_verify_code)).setText(platform.Accounts.smsCode(PHONE));
        find(R.id.btu_login_phone).performClick();
    }

    /** The MENU key opens the user centre on a TV; on a phone a tap on the floating ball. */
    public UserCenterDialog open() {
        if (DensityUtil.isPhone(game)) {
            WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
            View ball = null;
            for (String name : windows.getViewRootNames()) {
                View found = windows.getRootView(name).findViewById(R.id.btn_menu);
                ball = found != null ? found : ball;
            }
            assertTrue("the floating ball shows", ball != null);
            ball.performClick();
        } else {
            game.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            game.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        }
        assertTrue("the user centre shows", AppStart.waitFor(() -> UserCenterDialog.userCenterDialog != null
                && UserCenterDialog.userCenterDialog.isShowing(), 5000));
        AppStart.waitFor(() -> false, 500);
        return UserCenterDialog.userCenterDialog;
    }

    /** Clicks the user-centre item with this title. */
    public static void click(String title) {
        List<View> items = new ArrayList<>();
        collect(UserCenterDialog.userCenterDialog.getWindow().getDecorView(), UserCenterItemView.class, items);
        for (View item : items) {
            if (title.equals(((TextView) item.findViewById(R.id.tv_title)).getText().toString())) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no user-centre item " + title);
    }

    /** A view with this id in the shown dialogs, the latest first, or null. */
    public static View find(int id) {
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing()) {
                View view = dialog.getWindow().getDecorView().findViewById(id);
                if (view != null) {
                    return view;
                }
            }
        }
        return null;
    }

    /** The showing dialog of this class, or null. */
    public static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    public static void collect(View view, Class<?> type, List<View> into) {
        if (type.isInstance(view)) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, into);
            }
        }
    }

    /** The text of the QR code this image view shows, or null when it shows none that reads. */
    public static String qr(ImageView view) {
        Drawable drawable = view == null ? null : view.getDrawable();
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // e.g. Glide's drawables: drawn into a bitmap (needs @GraphicsMode(NATIVE))
            bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
                    Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(canvas);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // the phone is held at one quarter turn after another: zxing misses a few codes at one angle
        for (int turn = 0; turn < 4; turn++) {
            try {
                return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
            } catch (Exception e) {
                int[] turned = new int[w * h];
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        turned[x * h + h - 1 - y] = pixels[y * w + x];
                    }
                }
                pixels = turned;
                w = h;
                h = turned.length / w;
            }
        }
        return null;
    }
}

package com.lordalia.stvgamesdk.plugin.windows;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.belsavik.yuemeitv.AppActivity;
import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.login.LoginByAccountDialog;
import com.lordalia.stvgamesdk.plugin.login.LoginDriver;
import com.lordalia.stvgamesdk.plugin.login.LoginTouchDialog;
import com.lordalia.stvgamesdk.plugin.minemoudle.UserMineDialog;
import com.lordalia.stvgamesdk.plugin.utils.Util;
import com.lordalia.stvgamesdk.plugin.widgets.UserCenterItemView;
import com.lordalia.stvgamesdk.plugin.widgets.UserMineItem;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * For the after-login and personal-centre tests: the app starts, an account is registered at the platform
 * stand-in (its register endpoint, as the register dialog would), and the user logs in with it on the
 * plugin's own dialogs: the game asks for a login, the user picks "小y登录" and types name and password.
 */
public final class AccountLogin {
    public final AppActivity game;
    public final Bundle login;

    private AccountLogin(AppActivity game, Bundle login) {
        this.game = game;
        this.login = login;
    }

    public static AccountLogin start(String userName, String password) {
        return start(userName, password, null, null);
    }

    /** The same, with the account certified under this real name and ID number before the login. */
    public static AccountLogin start(String userName, String password, String realName, String idNumber) {
        AppActivity game = AppStart.startGameWithPlugin();
        assertTrue(post("https://central.gameportal.example/syhd/user/register",
                "appName=1015&mac=0&userName=" + userName + "&password=" + Util.md5(password)).contains("success"));
        if (realName != null) {
            assertTrue(post("https://central.gameportal.example/syhd-anti-addiction/certification/realNameAuth",
                    "channel=guan&xyAccount=" + userName + "&name=" + encode(realName) + "&idcard=" + idNumber)
                    .contains("\"verify\":1"));
        }
        LoginDriver driver = new LoginDriver().login();
        LoginDriver.click(LoginDriver.showing(LoginTouchDialog.class), R.id.login_account);
        LoginByAccountDialog byAccount = LoginDriver.showing(LoginByAccountDialog.class);
        LoginDriver.type(byAccount, R.id.et_y_account_number, userName);
        LoginDriver.type(byAccount, R.id.et_y_account_password, password);
        LoginDriver.click(byAccount, R.id.btu_login_y_account);
        return new AccountLogin(game, driver.loggedIn());
    }

    /** A form POST to the platform stand-in; the reply body. */
    public static String post(String url, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The MENU key on the remote, as the game's window gets it. */
    public void menuKey() {
        game.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        game.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
    }

    /** MENU opens the user centre; its header opens the personal centre. */
    public UserMineDialog openMine() {
        menuKey();
        UserCenterDialog centre = LoginDriver.showing(UserCenterDialog.class);
        LoginDriver.click(centre, R.id.rl_userinfo);
        UserMineDialog mine = LoginDriver.showing(UserMineDialog.class);
        idle(1000);
        return mine;
    }

    /** The right-hand text of a personal-centre row. */
    public static String right(Dialog dialog, int id) {
        return ((UserMineItem) dialog.findViewById(id)).getRightText();
    }

    /** The device is a phone (it has telephony); call before start. */
    public static void phone() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
    }

    /** The view with this id in the windows the app added to the window manager (not dialogs), or null. */
    public static View windowView(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View view = windows.getRootView(name).findViewById(id);
            if (view != null && view.isAttachedToWindow()) {
                return view;
            }
        }
        return null;
    }

    /** Waits for a toast with this text. */
    public static void toast(String text) {
        assertTrue("toast " + text, AppStart.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    public static void idle(long millis) {
        LoginDriver.idle(millis);
    }

    /** The online config "mainConfig" of app 1015: these user-centre items open everywhere, in this order. */
    public static void items(String... keys) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < keys.length; i++) {
            json.append(i > 0 ? "," : "").append('"').append(keys[i]).append("\":{\"status\":\"open\",")
                    .append("\"allowChannels\":[\"all\"],\"ignoreChannels\":[],\"devicePlatform\":[\"all\"],\"systemPlatform\":[\"all\"],")
                    .append("\"number\":").append(i).append('}');
        }
        platform.Apps.app(1015).onlineParams.put("mainConfig", json.append('}').toString());
    }

    /** The titles of the user-centre item rows in this dialog, top down. */
    public static List<String> itemTitles(Dialog dialog) {
        List<String> titles = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), titles, null);
        return titles;
    }

    /** The user-centre item row with this title. */
    public static View item(Dialog dialog, String title) {
        View[] found = new View[1];
        collect(dialog.getWindow().getDecorView(), new ArrayList<String>(), new Object[]{title, found});
        assertTrue("item " + title, found[0] != null);
        return found[0];
    }

    /** Clicks the user-centre item row with this title. */
    public static void clickItem(Dialog dialog, String title) {
        assertTrue(item(dialog, title).performClick());
    }

    private static void collect(View view, List<String> titles, Object[] wanted) {
        if (view instanceof UserCenterItemView && view.isShown()) {
            String title = ((TextView) view.findViewById(R.id.tv_title)).getText().toString();
            titles.add(title);
            if (wanted != null && wanted[0].equals(title)) {
                ((View[]) wanted[1])[0] = view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), titles, wanted);
            }
        }
    }

    static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

package com.lordalia.stvgamesdk.plugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.core.ResourceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * For the tests of the plugin's own test screens (HomeActivity, MainActivity, MainPortraitActivity):
 * the plugin run as its own app, as its manifest has it. Its activities then have the plugin's resources
 * as their own; here the app is the host, so the plugin's resource package (the "res" of plugin.dat) is
 * given to each activity before it is created, by the plugin's own ResourceUtils. The platform stand-in
 * runs and the device is on Wi-Fi.
 */
public final class Harness {

    private Harness() {
    }

    /** Creates, starts and shows the activity the intent names. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        platform.PlatformServer.start();
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        installResources(app);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        ResourceUtils.getInstance().injectResource(controller.get(), type.getClassLoader());
        return controller.setup().get();
    }

    /** The user logs in by phone and SMS code on the login dialog the test screen's plugin shows. */
    public static void loginByPhone(String phone) {
        assertTrue("the login dialog shows", AppStart.waitFor(() -> find(R.id.login_phone) != null, 20000));
        find(R.id.login_phone).performClick();
        assertTrue(AppStart.waitFor(() -> find(R.id.et_phone_number) != null, 5000));
        ((EditText) find(R.id.et_phone_number)).setText(phone);
        find(R.id.tv_login_get_verify_code).performClick();
        assertTrue("the SMS code is sent", AppStart.waitFor(() -> platform.Accounts.smsCode(phone) != null, 10000));
        ((EditText) find(R.id.et_verify_code)).setText(platform.Accounts.smsCode(phone));
        find(R.id.btu_login_phone).performClick();
        assertTrue("logged in", AppStart.waitFor(() -> Launcher.getInstance().getUserLogin().isLoginComplete(), 20000));
        AppStart.waitFor(() -> false, 1000);
    }

    /** A view with this id in the showing dialogs, the latest first, or null. */
    public static View find(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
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

    /** The newest showing dialog of this class, or null. */
    public static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    /** Clicks the test menu's item with this title and waits until a dialog of the type shows. */
    public static <T extends Dialog> T open(Activity menu, String title, Class<T> type) {
        ListView list = menu.findViewById(R.id.lv_menu);
        int position = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if (title.equals(list.getItemAtPosition(i))) {
                position = i;
            }
        }
        assertTrue("the menu has " + title, position >= 0);
        shadowOf(list).performItemClick(position);
        final Object[] found = new Object[1];
        assertTrue(title + " opens " + type.getSimpleName(), AppStart.waitFor(() -> (found[0] = shown(type)) != null, 15000));
        AppStart.waitFor(() -> false, 500);
        return type.cast(found[0]);
    }

    /** files/sdk/res: the plugin's resource package, where ResHelper reads it */
    private static void installResources(Application app) {
        File res = new File(app.getFilesDir(), "sdk/res");
        if (res.exists()) {
            return;
        }
        res.getParentFile().mkdirs();
        try (ZipInputStream zip = new ZipInputStream(app.getAssets().open("plugin.dat"))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if ("res".equals(entry.getName())) {
                    copy(zip, res);
                    return;
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("plugin.dat holds no res");
    }

    private static void copy(InputStream in, File file) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
    }
}

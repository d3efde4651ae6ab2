package com.lordalia.stvgamesdk.plugin.login;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.ysdk.api.ResultCallback;
import com.lordalia.ysdk.api.YTSSDK;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * Plays the game and the user in the login tests: asks the SDK for a login the way the game does, finds
 * the plugin's dialogs as they show, types into their fields and presses their buttons.
 */
public class LoginDriver {
    /** what the game's ResultCallback received: the login bundle, or the failure code and message */
    public Bundle result;
    public String failure;

    /** The game asks for a login; the result lands in result / failure. */
    public LoginDriver login() {
        result = null;
        failure = null;
        YTSSDK.getInstance().login(new ResultCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                result = bundle;
            }

            @Override
            public void onFailure(int code, String msg) {
                failure = code + " " + msg;
            }
        });
        return this;
    }

    /** Waits until the game's ResultCallback got a login. */
    public Bundle loggedIn() {
        assertTrue("the game gets the login", AppStart.waitFor(() -> result != null, 20000));
        return result;
    }

    /** The newest dialog of the given class that is showing, after waiting for it to show. */
    public static <T extends Dialog> T showing(final Class<T> type) {
        final Object[] found = new Object[1];
        assertTrue(type.getSimpleName() + " shows", AppStart.waitFor(() -> (found[0] = find(type)) != null, 20000));
        idle(200); // its show listener runs
        return type.cast(found[0]);
    }

    /** The newest showing dialog of the class, or null. */
    public static <T extends Dialog> T find(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    public static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    public static void click(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        assertTrue("the button is there", view != null && view.performClick());
    }

    /** Runs the app while it works, for a time. */
    public static void idle(long millis) {
        AppStart.waitFor(() -> false, millis);
    }

    /**
     * Something done on the platform outside this app (another device, the web site): a form POST to
     * the platform's url; the reply's text.
     */
    public static String post(String url, String... pairs) {
        platform.PlatformServer.start();
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(pairs[i], "UTF-8"))
                        .append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setHostnameVerifier(OkHostnameVerifier.INSTANCE);
            }
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    reply.write(buf, 0, n);
                }
            }
            return reply.toString("UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

package com.lordalia.stvgamesdk.plugin;

import com.lordalia.stvgamesdk.plugin.bean.InitInfo;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * An earlier session of the player, for tests that start with a saved login: registers an account
 * on the platform stand-in, logs it in there and saves the token where the plugin keeps it.
 */
public final class PlatformLogin {

    private PlatformLogin() {
    }

    /** Logs userName in on the platform and saves its token in the app; returns the token. */
    public static String saveToken(String userName) throws Exception {
        platform.PlatformServer.start();
        post("register", "appName", "1015", "userName", userName, "password", "pw-md5", "mac", "m");
        String userTk = new JSONObject(post("passwordLogin", "appName", "1015", "userName", userName,
                "password", "pw-md5", "mac", "m", "loginType", "common")).getString("userTk");
        InitInfo.saveUserTk(RuntimeEnvironment.getApplication(), userTk);
        return userTk;
    }

    /** POSTs the form to https://central.gameportal.example/syhd/user/path and returns the reply. */
    public static String post(String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request request = new Request.Builder().url("https://central.gameportal.example/syhd/user/" + path)
                .post(body.build()).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }
}

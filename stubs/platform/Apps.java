// Part of the platform server stand-in (see PlatformServer): the apps the developer portal knows. Serves
// the plugin's config (GET http://config.devportal.example/dev/param/init?appId&channel, read by
// DatConfigManager.parse) and the host analytics library's online config and uploads
// (https://analysis.gameportal.example/analysis/onlineConfig, postAnalysisLog, postStackTrace).
// An app record is made the first time its numeric appId is asked for; tests change it through app(id).
package platform;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public final class Apps {

    /** What the portal stores for one app */
    public static final class App {
        public final int appId;
        /** package name of the app (pkg_name): the full game a stream app starts */
        public String pkgName;
        /** config_env */
        public String configEnv = "cp";
        /** base_param.type: "单机" (stand-alone) or "网游" (online) */
        public String type = "网游";
        /** yts_params */
        public String cancelCloudGameTimeLimit = "0";
        public String ignoreKeyEvent = "0";
        public String isSupportCloudGame = "0";
        /** config_param members (ConfigBean: umengAppKey, wxAppId, gameCustomerTel, ...); realAppid is added */
        public final Map<String, String> config = new LinkedHashMap<>();
        /** online params (online_param, and the analytics online config): name -> value */
        public final Map<String, String> onlineParams = new LinkedHashMap<>();
        /** unzipped analytics uploads, in arrival order */
        public final List<String> analysisLogs = new ArrayList<>();
        public final List<String> stackTraces = new ArrayList<>();

        App(int appId) {
            this.appId = appId;
            pkgName = "com.example.game" + appId;
            // the WeChat and QQ apps registered for it, and its app-pay channels at the pay gateway
            config.put("wxAppId", String.format("wx%016x", appId));
            config.put("wechatAppPayChannelId", "42");
            config.put("qqAppId", String.valueOf(1100000000L + appId));
            config.put("qqAppPayChannelId", "104");
            // the stream app's limits (MainPresenter): no space or memory asked, no model refused, idle end at 120 s
            config.put("cloudGameRunningMem", "0");
            config.put("cloudGameStorage", "0");
            config.put("cloudGameForbiddenModel", "");
            config.put("cloudGameAutoExitSecond", "120");
        }
    }

    private static final Map<Integer, App> apps = new LinkedHashMap<>();

    private Apps() {
    }

    /** The app record for appId, made on first use. */
    public static synchronized App app(int appId) {
        App app = apps.get(appId);
        if (app == null) {
            app = new App(appId);
            apps.put(appId, app);
        }
        return app;
    }

    /** null when appId is not a number */
    private static App app(String appId) {
        try {
            return app(Integer.parseInt(appId.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static void routes() {
        PlatformServer.route("http://config.devportal.example/dev/param/init", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return config(call);
            }
        });
        PlatformServer.route("https://analysis.gameportal.example/analysis/onlineConfig", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                App app = app(call.param("appId"));
                if (app == null) {
                    return Call.status(400, "appId");
                }
                synchronized (Apps.class) {
                    return Call.json(new LinkedHashMap<>(app.onlineParams));
                }
            }
        });
        PlatformServer.route("https://analysis.gameportal.example/analysis/postAnalysisLog", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return upload(call, false);
            }
        });
        PlatformServer.route("https://analysis.gameportal.example/analysis/postStackTrace", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return upload(call, true);
            }
        });
    }

    private static Call.Reply config(Call call) {
        App app = app(call.param("appId"));
        if (app == null) {
            return Call.status(400, "appId");
        }
        synchronized (Apps.class) {
            Map<String, Object> configParam = new LinkedHashMap<String, Object>(app.config);
            configParam.put("realAppid", app.appId);
            return Call.json(Call.map(
                    "app_id", app.appId,
                    "pkg_name", app.pkgName,
                    "config_env", app.configEnv,
                    "config_param", configParam,
                    "online_param", new LinkedHashMap<>(app.onlineParams),
                    "yts_params", Call.map(
                            "cancelCloudGameTimeLimit", app.cancelCloudGameTimeLimit,
                            "ignoreKeyEvent", app.ignoreKeyEvent,
                            "isSupportCloudGame", app.isSupportCloudGame),
                    "base_param", Call.map("type", app.type)));
        }
    }

    /** The body is a gzip of the log text; anything else is refused. */
    private static Call.Reply upload(Call call, boolean stackTrace) {
        App app = app(call.param("appId"));
        if (app == null) {
            return Call.json(Call.map("return", "fail", "message", "appId"));
        }
        String text;
        try {
            text = gunzip(call.body);
        } catch (IOException e) {
            return Call.json(Call.map("return", "fail", "message", "not gzip"));
        }
        if (text.isEmpty()) {
            return Call.json(Call.map("return", "fail", "message", "empty"));
        }
        synchronized (Apps.class) {
            (stackTrace ? app.stackTraces : app.analysisLogs).add(text);
        }
        return Call.json(Call.map("return", "success"));
    }

    private static String gunzip(byte[] data) throws IOException {
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}

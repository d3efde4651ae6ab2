// Part of the platform server stand-in (see PlatformServer): the releases of the XiaoY game hall app (the
// helper app the plugin's auto-battle needs), GET https://sdk.gameservice.example/ygamehall/checkUpdate
// ?appId&appVersionCode&channel (the plugin's net.RetrofitApi.checkYGameHallApk): appId "1" is the TV hall
// (com.lordalia.xiaoy), "11" the phone hall (com.xy51.xiaoy); appVersionCode is the version installed
// ("1" when none is). A release a test published with a higher version code is offered (isUpdate "Y",
// updateUrl URL-encoded, as the plugin URL-decodes it); otherwise isUpdate is "N". Without appId the
// reply is isUpdate "N" with a message.
package platform;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class GameHall {

    private static final class Release {
        final int versionCode;
        final String url;
        final String md5;
        final int size;

        Release(int versionCode, String url, byte[] data) {
            this.versionCode = versionCode;
            this.url = url;
            this.md5 = Updates.md5(data);
            this.size = data.length;
        }
    }

    /** appId -> newest release */
    private static final Map<String, Release> releases = new HashMap<>();

    private GameHall() {
    }

    /** Publishes the hall app appId ("1" TV, "11" phone) at versionCode, its APK served at url. */
    public static void publish(String appId, int versionCode, String url, byte[] apk) {
        PlatformServer.putFile(url, apk);
        synchronized (GameHall.class) {
            releases.put(appId, new Release(versionCode, url, apk));
        }
    }

    static void routes() {
        PlatformServer.route("https://sdk.gameservice.example/ygamehall/checkUpdate", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) throws Exception {
                return checkUpdate(call);
            }
        });
    }

    private static Call.Reply checkUpdate(Call call) throws UnsupportedEncodingException {
        String appId = call.param("appId").trim();
        if (appId.isEmpty()) {
            return Call.json(Call.map("isUpdate", "N", "message", "appId is needed"));
        }
        int installed;
        try {
            installed = Integer.parseInt(call.param("appVersionCode").trim());
        } catch (NumberFormatException e) {
            installed = 0;
        }
        Release release;
        synchronized (GameHall.class) {
            release = releases.get(appId);
        }
        if (release == null || release.versionCode <= installed) {
            return Call.json(Call.map("isUpdate", "N"));
        }
        return Call.json(Call.map(
                "isUpdate", "Y",
                "updateUrl", URLEncoder.encode(release.url, "UTF-8"),
                "verInt", release.versionCode,
                "md5", release.md5,
                "size", String.valueOf(release.size)));
    }
}

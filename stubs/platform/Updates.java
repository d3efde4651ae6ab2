// Part of the platform server stand-in (see PlatformServer): the update check
// GET https://update.gameportal.example/wshouyou/appUpdateAction_appUpdateProm?appId&resType, also
// reached as http://update.example/... by the cloud presenter. resType 1 is the whole app (host
// CheckUpdate), 2 the plugin (host UpdateHelper), 3 the engine config (plugin GameConfigManager). The
// version the caller has is the verInt parameter, else the verInt member of its HEAD header. A release a
// test published with a higher verInt is offered (updateUrl, isUpdate "Y"); otherwise the
// reply has isUpdate "N" and no updateUrl. The note is URL-encoded (UpdateFromStore decodes it); the
// updateUrl is sent as it is: the callers URL-decode it before use, which leaves a plain URL unchanged.
package platform;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class Updates {

    /** One published release; the fields after verInt and updateUrl may be changed by a test */
    public static final class Release {
        public final int verInt;
        public final String updateUrl;
        public String version;
        public String note = "";
        public String isForce = "0";
        /** "1": update through the app store at jumpUrl */
        public String isForbidden = "0";
        public String jumpUrl = "";
        public String md5 = "";
        public String size = "";
        public final String releaseTime;

        Release(int verInt, String updateUrl) {
            this.verInt = verInt;
            this.updateUrl = updateUrl;
            this.version = String.valueOf(verInt);
            this.releaseTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        }
    }

    /** "appId/resType" -> newest release */
    private static final Map<String, Release> releases = new HashMap<>();

    private Updates() {
    }

    /**
     * Publishes a release whose file is at updateUrl (serve it with PlatformServer.putFile, or use
     * publish(appId, resType, verInt, url, data)).
     */
    public static synchronized Release publish(int appId, int resType, int verInt, String updateUrl) {
        Release release = new Release(verInt, updateUrl);
        releases.put(appId + "/" + resType, release);
        return release;
    }

    /** Publishes a release and serves its data at url, with md5 and size filled in. */
    public static Release publish(int appId, int resType, int verInt, String url, byte[] data) {
        PlatformServer.putFile(url, data);
        Release release = publish(appId, resType, verInt, url);
        release.md5 = md5(data);
        release.size = String.valueOf(data.length);
        return release;
    }

    static void routes() {
        PlatformServer.Route check = new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) throws Exception {
                return check(call);
            }
        };
        PlatformServer.route("https://update.gameportal.example/wshouyou/appUpdateAction_appUpdateProm", check);
        PlatformServer.route("http://update.example/wshouyou/appUpdateAction_appUpdateProm", check);
    }

    private static Call.Reply check(Call call) throws UnsupportedEncodingException {
        String appId = call.param("appId").trim();
        String resType = call.param("resType").trim();
        if (appId.isEmpty() || resType.isEmpty()) {
            return Call.json(Call.map("isUpdate", "N", "message", "appId and resType are needed"));
        }
        String current = call.params.containsKey("verInt") ? call.param("verInt") : call.headField("verInt");
        int currentVersion;
        try {
            currentVersion = Integer.parseInt(current.trim());
        } catch (NumberFormatException e) {
            currentVersion = 0;
        }
        Release release;
        synchronized (Updates.class) {
            release = releases.get(appId + "/" + resType);
        }
        if (release == null || release.verInt <= currentVersion) {
            return Call.json(Call.map("isUpdate", "N"));
        }
        return Call.json(Call.map(
                "isUpdate", "Y",
                "updateUrl", release.updateUrl,
                "version", release.version,
                "verInt", release.verInt,
                "note", URLEncoder.encode(release.note, "UTF-8"),
                "size", release.size,
                "md5", release.md5,
                "releaseTime", release.releaseTime,
                "isForce", release.isForce,
                "isForbidden", release.isForbidden,
                "jumpUrl", release.jumpUrl));
    }

    static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

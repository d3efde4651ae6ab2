// Part of the platform server stand-in (see PlatformServer): the cloud-game (stream app) services.
// - POST https://central.gameportal.example/syhd-cloud-game-api/gameSdk/transmitInfo (uuid, userName,
//   uploadType "1" start / "2" queue / "3" the host's periodic report, appId, channel, uploadTime in seconds,
//   xyAccount): {status 1, code 200, usableTime}: the player's (xyAccount, else uuid) cloud time left in
//   seconds; a player starts with DEFAULT_USABLE_SECONDS, and each "3" report takes off the time since the
//   player's last report. No appId or uploadType: status 0, code 400.
// - POST .../gameSdk/uploadDeviceInfo (uuid, xyAccount, appId, channel, time, verName, verCode, md, uploadTime,
//   cpu, availableMem, space): a device that can not install the full package; kept, {status 1, code 200}.
// - POST http://channel.example/admin.php/Api/ajaxChannel.html (channel, game_type): the full package of that
//   game for that channel, UpdateInfo {md5, url}, or the body "null" when there is none (fullPackage adds one).
// - POST .../gameSdk/appQrcodeInfo (appid, channel, xyAccount, type; signed user-centre headers): the QR code
//   that takes the account's game to the phone (cloud play in the phone's browser): {code 200, data {qrUrl,
//   expire 120}}, a new ticket each time; code 401 for an account the platform does not know, 403 bad sign.
package platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Cloud {
    /** the cloud time a player starts with, in seconds */
    public static final int DEFAULT_USABLE_SECONDS = 3600;

    private static final class Player {
        int usableSeconds = DEFAULT_USABLE_SECONDS;
        long lastReport;
    }

    private static final Map<String, Player> players = new HashMap<>();
    /** "uploadType key", in arrival order */
    private static final List<String> reports = new ArrayList<>();
    private static final List<Map<String, String>> deviceInfos = new ArrayList<>();
    /** "channel/game_type" -> {md5, url} */
    private static final Map<String, Map<String, Object>> packages = new HashMap<>();

    private Cloud() {
    }

    /** Sets the cloud time left for a player (xyAccount, or uuid without one), in seconds. */
    public static synchronized void setUsableSeconds(String player, int seconds) {
        player(player).usableSeconds = seconds;
    }

    /** The transmitInfo calls so far, as "uploadType player". */
    public static synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    /** The uploadDeviceInfo calls so far. */
    public static synchronized List<Map<String, String>> deviceInfos() {
        return new ArrayList<>(deviceInfos);
    }

    /** Publishes the full package of gameType for channel and serves its data at url. */
    public static synchronized void fullPackage(String channel, String gameType, String url, byte[] data) {
        PlatformServer.putFile(url, data);
        packages.put(channel + "/" + gameType, Call.map("md5", Updates.md5(data), "url", url));
    }

    static void routes() {
        final String api = "https://central.gameportal.example/syhd-cloud-game-api/gameSdk/";
        PlatformServer.route(api + "transmitInfo", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return transmit(call);
            }
        });
        PlatformServer.route(api + "uploadDeviceInfo", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return deviceInfo(call);
            }
        });
        PlatformServer.route(api + "appQrcodeInfo", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return qrCode(call);
            }
        });
        PlatformServer.route("http://channel.example/admin.php/Api/ajaxChannel.html", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return channelPackage(call);
            }
        });
    }

    private static Player player(String key) {
        Player player = players.get(key);
        if (player == null) {
            player = new Player();
            players.put(key, player);
        }
        return player;
    }

    private static synchronized Call.Reply transmit(Call call) {
        String type = call.param("uploadType");
        if (call.param("appId").isEmpty() || type.isEmpty()) {
            return Call.json(Call.map("status", 0, "code", 400, "message", "参数错误"));
        }
        String key = call.param("xyAccount").isEmpty() ? call.param("uuid") : call.param("xyAccount");
        reports.add(type + " " + key);
        Player player = player(key);
        long now;
        try {
            now = Long.parseLong(call.param("uploadTime"));
        } catch (NumberFormatException e) {
            now = System.currentTimeMillis() / 1000;
        }
        if ("3".equals(type) && player.lastReport > 0) {
            player.usableSeconds = (int) Math.max(0, player.usableSeconds - Math.max(0, now - player.lastReport));
        }
        if ("1".equals(type) || "3".equals(type)) {
            player.lastReport = now;
        }
        return Call.json(Call.map("status", 1, "code", 200, "usableTime", player.usableSeconds));
    }

    private static synchronized Call.Reply deviceInfo(Call call) {
        deviceInfos.add(new LinkedHashMap<>(call.params));
        return Call.json(Call.map("status", 1, "code", 200));
    }

    private static synchronized Call.Reply qrCode(Call call) {
        if (!Accounts.signed(call)) {
            return Call.json(Call.map("code", 403, "message", "bad sign"));
        }
        boolean known;
        synchronized (Accounts.class) {
            known = Accounts.byName.containsKey(call.param("xyAccount"));
        }
        if (!known) {
            return Call.json(Call.map("code", 401, "message", "账号不存在"));
        }
        String ticket = java.util.UUID.randomUUID().toString().replace("-", "");
        return Call.json(Call.map("code", 200, "data", Call.map(
                "qrUrl", "https://central.gameportal.example/syhd-cloud-game-api/h5/play?appid=" + call.param("appid")
                        + "&channel=" + call.param("channel") + "&type=" + call.param("type") + "&ticket=" + ticket,
                "expire", 120)));
    }

    private static synchronized Call.Reply channelPackage(Call call) {
        Map<String, Object> found = packages.get(call.param("channel") + "/" + call.param("game_type"));
        return found == null ? Call.html("null") : Call.json(found);
    }
}

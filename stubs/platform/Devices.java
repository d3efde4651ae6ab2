// Part of the platform server stand-in (see PlatformServer): the devices the platform has seen and the
// plugin's start requests about them.
// - POST https://central.gameportal.example/syhd/user/checkDevicesId (mac, macEnhance: MD5s; appName):
//   flag "0" = the mac identifies the device, "1" = it does not (another device reported the same mac
//   hash, or it is the hash of an empty/placeholder mac), so the plugin uses its own uuid.
// - POST https://central.gameportal.example/syhd/user/initInfo (mac, uuid, model, appName, userTk if the
//   user was logged in): the device numbers vMacNum and uuidInt, and with a live userTk the user for the
//   auto login, else a new accessToken for this device session (the game gets it with the account a
//   sync login then logs in); a userTk this server does not know (or logged out) gets flag "1007".
// - A channel login (ThirdAccounts) gets no userTk: it opens the session of the device (vMacNum, uuidInt)
//   that it reports, and a logout without a userTk (Accounts) ends that session.
// - GET http://www.ip138.com and the page its iframe names: the caller's IP address as seen here.
package platform;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Devices {
    /** MD5s of macs that name no device: "", "02:00:00:00:00:00", "00:00:00:00:00:00", "null" */
    private static final Set<String> PLACEHOLDER_MACS = new HashSet<>();

    static {
        for (String mac : new String[]{"", "02:00:00:00:00:00", "00:00:00:00:00:00", "null"}) {
            PLACEHOLDER_MACS.add(Updates.md5(mac.getBytes()));
        }
    }

    /** mac hash -> the macEnhance hashes reported with it */
    private static final Map<String, Set<String>> macDevices = new HashMap<>();
    /** device numbers handed out, by mac hash and by uuid */
    private static final Map<String, Integer> macNumbers = new HashMap<>();
    private static final Map<String, Integer> uuidNumbers = new HashMap<>();
    /** the user of each device session a channel login opened, by "vMacNum/uuidInt" */
    private static final Map<String, String> sessions = new HashMap<>();

    private Devices() {
    }

    static void routes() {
        PlatformServer.route("https://central.gameportal.example/syhd/user/checkDevicesId", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return checkDevicesId(call);
            }
        });
        PlatformServer.route("https://central.gameportal.example/syhd/user/initInfo", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return initInfo(call);
            }
        });
        PlatformServer.route("http://www.ip138.com/", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return Call.html("<html><head><title>IP查询</title></head><body>"
                        + "<div class=\"mod-search\"><iframe src=\"//www.ip138.com/ic.asp\"></iframe></div>"
                        + "</body></html>");
            }
        });
        PlatformServer.route("http://www.ip138.com/ic.asp", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                InetAddress address = call.remote.getAddress();
                String where = address.isLoopbackAddress() ? "本机地址"
                        : address.isSiteLocalAddress() ? "局域网" : "未知";
                return Call.html("<html><body><p>您的IP是：[" + address.getHostAddress() + "] 来自：" + where
                        + "</p></body></html>");
            }
        });
    }

    private static synchronized Call.Reply checkDevicesId(Call call) {
        String mac = call.param("mac");
        String macEnhance = call.param("macEnhance");
        if (mac.isEmpty() || macEnhance.isEmpty()) {
            return Call.json(Call.map("flag", "1001", "message", "mac and macEnhance are needed"));
        }
        Set<String> devices = macDevices.get(mac);
        if (devices == null) {
            devices = new HashSet<>();
            macDevices.put(mac, devices);
        }
        devices.add(macEnhance);
        boolean macNamesDevice = devices.size() == 1 && !PLACEHOLDER_MACS.contains(mac.toLowerCase());
        return Call.json(Call.map("flag", macNamesDevice ? "0" : "1"));
    }

    /** the number of the device with this mac hash, made on first use */
    static synchronized int macNumber(String mac) {
        return number(macNumbers, mac);
    }

    static synchronized int uuidNumber(String uuid) {
        return number(uuidNumbers, uuid);
    }

    static synchronized void openSession(String vMacNum, String uuidInt, String userName) {
        sessions.put(vMacNum + "/" + uuidInt, userName);
    }

    /** ends the device's session: its user, or null when it has none */
    static synchronized String endSession(String vMacNum, String uuidInt) {
        return sessions.remove(vMacNum + "/" + uuidInt);
    }

    private static int number(Map<String, Integer> numbers, String key) {
        Integer number = numbers.get(key);
        if (number == null) {
            number = numbers.size() + 1;
            numbers.put(key, number);
        }
        return number;
    }

    private static Call.Reply initInfo(Call call) {
        String mac = call.param("mac");
        String uuid = call.param("uuid");
        if (uuid.isEmpty()) {
            return Call.json(Call.map("flag", "1001", "message", "uuid is needed"));
        }
        int vMacNum = macNumber(mac.isEmpty() ? uuid : mac);
        int uuidInt = uuidNumber(uuid);
        String userTk = call.param("userTk");
        if (userTk.isEmpty()) {
            return Call.json(Call.map("flag", "success", "vMacNum", vMacNum, "uuidInt", uuidInt,
                    "isAutoLogin", "N", "fastLogin", 0, "accessToken", Accounts.newToken()));
        }
        Map<String, Object> user = Accounts.autoLogin(userTk);
        if (user == null) {
            return Call.json(Call.map("flag", "1007", "message", "登录已失效，请重新登录",
                    "vMacNum", vMacNum, "uuidInt", uuidInt));
        }
        user.put("vMacNum", vMacNum);
        user.put("uuidInt", uuidInt);
        return Call.json(user);
    }
}

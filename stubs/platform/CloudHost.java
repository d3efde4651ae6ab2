// Plain stand-in for the cloud-game host the plugin talks to over OkSocket outside the cloud SDK
// (cloud.OkSocketClientManager, port 8080; the plugin finds it through the system property cloud.ipc.host).
// A TCP server on PlatformServer's loopback address. Every message, both ways, is a 4-byte big-endian
// length and then the UTF-8 JSON of an ApiEventMsg {"event":..., "value":{...}}.
// - "handShake" {packageName}: the game on the other end; answered with "handShake" {status "ok"}.
// - "login": the host logs its device's user in on the platform (a guest account of the cloud machine, made
//   at the first login, through Accounts) and answers "login" {loginType, userName, accessToken, vMacNum,
//   uuidInt: the cloud machine's device numbers}, all strings.
// - "pay" {orderId, goodsId, money, payDesc}: the host takes the order; it stays unpaid (nothing answered)
//   until a test calls markPaid, then the host answers "paySuccess" {orderCode}.
// - "logout" {type}: ends the user's session: "logoutSuccess"; "logoutFailure" when nobody is logged in.
// - "setGameAccount" {roleName, roleId, serverId, serverName}: kept (gameAccount); no answer.
// Started by AppStart for a cloud package through start(); one connection at a time (the plugin opens one).
package platform;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CloudHost {
    static final int PORT = 8080;
    private static final Gson GSON = new Gson();

    private static ServerSocket server;
    private static Socket peer;
    /** what the plugin sent, in order: "event value-json" */
    private static final List<String> received = new ArrayList<>();
    private static String packageName;
    /** orderId -> money, for the orders taken and not yet paid */
    private static final Map<String, String> orders = new LinkedHashMap<>();
    private static Map<String, String> gameAccount;
    private static Accounts.Account user;
    private static String userTk;

    private CloudHost() {
    }

    /** Listens on PlatformServer's address, port 8080; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getByName(PlatformServer.ADDRESS), PORT));
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        serve(server.accept());
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "cloud-host");
        accept.setDaemon(true);
        accept.start();
    }

    /** The address the plugin is to connect to (for the system property cloud.ipc.host) */
    public static String address() {
        return PlatformServer.ADDRESS;
    }

    /** The package name the connected game gave in its handshake, or null. */
    public static synchronized String packageName() {
        return packageName;
    }

    /** The events the plugin sent, in order, as "event {value}". */
    public static synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    /** The role the game set last, or null. */
    public static synchronized Map<String, String> gameAccount() {
        return gameAccount;
    }

    /** The user pays the order on the host: the game is told "paySuccess". False for an order not taken. */
    public static synchronized boolean markPaid(String orderId) throws IOException {
        if (orders.remove(orderId) == null) {
            return false;
        }
        send("paySuccess", map("orderCode", orderId));
        return true;
    }

    private static void serve(Socket socket) {
        synchronized (CloudHost.class) {
            peer = socket;
        }
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                handle(new String(body, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static synchronized void handle(String text) throws IOException {
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        String event = message.has("event") ? message.get("event").getAsString() : "";
        JsonObject value = message.has("value") && message.get("value").isJsonObject()
                ? message.getAsJsonObject("value") : new JsonObject();
        received.add(event + " " + value);
        System.out.println("cloud host: " + event + " " + value);
        switch (event) {
            case "handShake":
                packageName = string(value, "packageName");
                send("handShake", map("status", "ok"));
                break;
            case "login":
                login();
                break;
            case "pay":
                orders.put(string(value, "orderId"), string(value, "money"));
                break;
            case "logout":
                if (userTk == null) {
                    send("logoutFailure", map());
                } else {
                    synchronized (Accounts.class) {
                        Accounts.userTks.remove(userTk);
                    }
                    userTk = null;
                    send("logoutSuccess", map());
                }
                break;
            case "setGameAccount":
                gameAccount = map("roleName", string(value, "roleName"), "roleId", string(value, "roleId"),
                        "serverId", string(value, "serverId"), "serverName", string(value, "serverName"));
                break;
            default:
                break;
        }
    }

    private static void login() throws IOException {
        Map<String, Object> session;
        synchronized (Accounts.class) {
            if (user == null) {
                String name;
                do {
                    name = "yun" + (10000000 + (int) (Math.random() * 90000000));
                } while (Accounts.byName.containsKey(name));
                user = new Accounts.Account(name, 0);
                Accounts.byName.put(name, user);
            }
            session = Accounts.session(user);
        }
        userTk = (String) session.get("userTk");
        // the cloud machine, numbered as the platform numbers devices
        String device = "cloud:" + user.userName;
        send("login", map("loginType", "0", "userName", user.userName, "accessToken", (String) session.get("accessToken"),
                "vMacNum", String.valueOf(Devices.macNumber(device)), "uuidInt", String.valueOf(Devices.uuidNumber(device))));
    }

    private static String string(JsonObject value, String name) {
        return value.has(name) && !value.get(name).isJsonNull() ? value.get(name).getAsString() : "";
    }

    private static Map<String, String> map(String... pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static void send(String event, Map<String, String> value) throws IOException {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("event", event);
        message.put("value", value);
        byte[] body = GSON.toJson(message).getBytes(StandardCharsets.UTF_8);
        OutputStream out = peer.getOutputStream();
        out.write(ByteBuffer.allocate(4 + body.length).putInt(body.length).put(body).array());
        out.flush();
    }
}

// Plain stand-in for the platform servers the app and its plugin call (developer portal config, update
// checks, splash placards, analytics, device check and init info, accounts and SMS, billing, and the
// other hosts the code names). It is a JDK com.sun.net.httpserver server on 127.0.0.1: an HttpsServer on
// 443 and an HttpServer on 80 and on the other ports the code names. The JVM that runs the app reaches it
// without touching the URLs in the code: -Djdk.net.hosts.file=build/hosts points every host name at
// 127.0.0.1, and -Djavax.net.ssl.trustStore=target/stubs/truststore.jks trusts the self-signed certificate
// that build/stub-cert.sh makes (server key store: system property platform.keystore, default
// target/stubs/server.jks, password changeit). Requests are told apart by their Host header and path.
// Every answer is computed from the request and from what this server keeps in memory (apps, releases,
// devices, accounts, tokens, SMS codes, orders); orders stay unpaid unless a test marks them paid.
// Ports below 1024 need root. Started by the tests and the start command through start(), or on its own
// through main().
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PlatformServer {
    static final int HTTPS_PORT = 443;
    /** 80, and the ports named in the code's URLs (www.portal.example:8899, 203.0.113.4:8280, 203.0.113.11:8818) */
    static final int[] HTTP_PORTS = {80, 8899, 8280, 8818};
    private static final String KEYSTORE_PASSWORD = "changeit";
    /** The loopback address to listen on (build/hosts points the names at it): one per test JVM run at once */
    static final String ADDRESS = System.getProperty("platform.address", "127.0.0.1");

    interface Route {
        Call.Reply handle(Call call) throws Exception;
    }

    /** "host/path" -> route; the scheme and port play no part */
    private static final Map<String, Route> routes = new HashMap<>();
    private static boolean started;

    static {
        Apps.routes();
        Updates.routes();
        Placards.routes();
        Devices.routes();
        Accounts.routes();
        Logins.routes();
        Billing.routes();
        ThirdAccounts.routes();
        Funds.routes();
        Integral.routes();
        UserCentre.routes();
        AntiAddiction.routes();
        GameHall.routes();
        VideoAds.routes();
        Messages.routes();
        Faq.routes();
        Questionnaires.routes();
        Invitations.routes();
        Syncs.routes();
        Cloud.routes();
    }

    /**
     * Starts the servers once; later calls do nothing. The server threads are daemon threads, so they do
     * not keep a finished test run or start command alive.
     */
    public static synchronized void start() {
        if (started) {
            return;
        }
        final Exception[] failure = new Exception[1];
        // Threads inherit the daemon flag from the thread that creates them, the servers' own threads too.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    bind();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        }, "platform-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (failure[0] != null) {
            throw new IllegalStateException("platform server did not start: " + failure[0], failure[0]);
        }
        started = true;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("platform: serving https on " + ADDRESS + ":" + HTTPS_PORT + ", http on " + ADDRESS + ":"
                + java.util.Arrays.toString(HTTP_PORTS));
        Thread.currentThread().join();
    }

    private static void bind() throws Exception {
        InetAddress loopback = InetAddress.getByName(ADDRESS);
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                dispatch(exchange);
            }
        };
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, HTTPS_PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", handler);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        for (int port : HTTP_PORTS) {
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
            http.createContext("/", handler);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
        }
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("platform.keystore", "target/stubs/server.jks");
        KeyStore keyStore = KeyStore.getInstance("JKS");
        InputStream in = new FileInputStream(path);
        try {
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
        } finally {
            in.close();
        }
        // The JDK's own provider, also when a test runtime has put another TLS provider first.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** url: "http(s)://host/path"; the same host and path answer on every port */
    static synchronized void route(String url, Route route) {
        routes.put(key(url), route);
    }

    private static synchronized Route find(String host, String path) {
        return routes.get(host + path);
    }

    private static String key(String url) {
        String rest = url.substring(url.indexOf("://") + 3);
        int slash = rest.indexOf('/');
        String host = slash < 0 ? rest : rest.substring(0, slash);
        String path = slash < 0 ? "/" : rest.substring(slash);
        int colon = host.indexOf(':');
        if (colon >= 0) {
            host = host.substring(0, colon);
        }
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return host.toLowerCase() + path;
    }

    /**
     * Serves data at url (scheme and port aside), e.g. an update package or a splash picture a test
     * publishes. A "Range: bytes=N-" request (the downloaders resume with it) gets the rest from N.
     */
    public static void putFile(String url, final byte[] data) {
        route(url, new Route() {
            @Override
            public Call.Reply handle(Call call) {
                String range = call.header("Range");
                if (range == null || !range.matches("bytes=\\d+-")) {
                    return Call.bytes(data);
                }
                int from = Integer.parseInt(range.substring(6, range.length() - 1));
                if (from >= data.length) {
                    return Call.status(416, "range not satisfiable");
                }
                call.setResponseHeader("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
                return new Call.Reply(206, "application/octet-stream", java.util.Arrays.copyOfRange(data, from, data.length));
            }
        });
    }

    private static void dispatch(HttpExchange exchange) {
        Call.Reply reply;
        Call call = null;
        try {
            call = new Call(exchange);
            Route route = find(call.host, call.path);
            if (route == null) {
                System.out.println("platform: no route for " + call.method + " " + call.host + call.path);
                reply = Call.status(404, "no such path");
            } else {
                System.out.println("platform: " + call.method + " " + call.host + call.path + " " + call.params.keySet());
                reply = route.handle(call);
            }
        } catch (Exception e) {
            System.out.println("platform: error on " + (call == null ? exchange.getRequestURI() : call.host + call.path) + ": " + e);
            reply = Call.status(500, String.valueOf(e));
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(reply.body.length));
                exchange.sendResponseHeaders(reply.status, -1);
            } else {
                exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
                exchange.getResponseBody().write(reply.body);
            }
        } catch (Exception e) {
            System.out.println("platform: reply not sent: " + e);
        } finally {
            exchange.close();
        }
    }
}

// Part of the platform server stand-in (see PlatformServer): one request as the handlers see it (host,
// path, query and form parameters, headers, body, peer address) and the replies they give.
package platform;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Call {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final String method;
    /** the Host header without its port, lower case */
    final String host;
    final String path;
    /** query parameters, then url-encoded form parameters or the members of a JSON object body */
    final Map<String, String> params = new LinkedHashMap<>();
    final byte[] body;
    final InetSocketAddress remote;
    private final HttpExchange exchange;

    Call(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        method = exchange.getRequestMethod();
        String hostHeader = exchange.getRequestHeaders().getFirst("Host");
        if (hostHeader == null) {
            hostHeader = "";
        }
        int colon = hostHeader.lastIndexOf(':');
        host = (colon >= 0 ? hostHeader.substring(0, colon) : hostHeader).toLowerCase();
        path = exchange.getRequestURI().getRawPath();
        remote = exchange.getRemoteAddress();
        parse(exchange.getRequestURI().getRawQuery());
        body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            // paylib's ApiTask posts its parameters as a JSON object
            JsonObject object = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : object.entrySet()) {
                params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(text);
        }
    }

    /** the parameter, or "" when it was not sent */
    String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    void setResponseHeader(String name, String value) {
        exchange.getResponseHeaders().set(name, value);
    }

    /**
     * A member of the "HEAD" header the apps send ("{appId=1&channel=x&verInt=3&...}"), or "".
     */
    String headField(String name) {
        String head = header("HEAD");
        if (head == null) {
            return "";
        }
        head = head.replace("{", "").replace("}", "");
        for (String pair : head.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return pair.substring(eq + 1);
            }
        }
        return "";
    }

    private void parse(String text) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** a Map, List, bean or number as JSON */
    static Reply json(Object value) {
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    static Reply html(String text) {
        return new Reply(200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static Reply bytes(byte[] data) {
        return new Reply(200, "application/octet-stream", data);
    }

    static Reply status(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** a JSON object built from name/value pairs, in order */
    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}

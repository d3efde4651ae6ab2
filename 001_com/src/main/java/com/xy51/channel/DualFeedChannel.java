/*
 * Keeps one eagerly created registry mapping names to MessageServer objects. Adding an existing
 * name replaces its server, and an unknown name yields null.
 */
package com.xy51.channel;

import java.util.HashMap;
import java.util.Map;

public class DualFeedChannel {
    private static DualFeedChannel instance = new DualFeedChannel();
    private Map<String, MessageServer> servers = new HashMap<>();

    private DualFeedChannel() {}

    public static DualFeedChannel getInstance() {
        return instance;
    }

    public void addServer(String name, MessageServer server) {
        servers.put(name, server);
    }

    public MessageServer getServer(String name) {
        return servers.get(name);
    }
}

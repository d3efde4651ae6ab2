// Plain stand-in for the streaming host of a stream-app package (the streaming service, which is not rebuilt):
// the other end of the plugin's DualFeedChannel (cloud.DualFeedManager sends to "msg_host_server").
// It keeps each bundle the plugin sends (received) and logs its values, type first; it answers nothing by itself.
// The host's own messages (queue 4128/4129/4131, time 4101/4102, server error 4130, user 4132) come from the
// streaming service; tests send them to "msg_plugin_server".
// Registered by AppStart as "msg_host_server" for a stream-app package, before the app starts.
package platform;

import android.os.Bundle;

import com.xy51.channel.MessageServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StreamHost implements MessageServer {
    /** the bundles the plugin sent, in order */
    private static final List<Bundle> received = new CopyOnWriteArrayList<>();

    @Override
    public void onMessage(Bundle bundle) {
        received.add(bundle);
        StringBuilder values = new StringBuilder("stream host: " + bundle.getInt("type"));
        for (String key : bundle.keySet()) {
            if (!"type".equals(key)) {
                values.append(' ').append(key).append('=').append(bundle.get(key));
            }
        }
        System.out.println(values);
    }

    public static List<Bundle> received() {
        return received;
    }
}

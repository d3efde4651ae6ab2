/*
 * Exchanges Bundle messages with the host through DualFeedChannel. The single instance registers
 * itself as the plugin-side server and looks up the host-side server once. Inbound bundles go to
 * the listener and outbound ones go to that host server.
 */
package com.lordalia.stvgamesdk.plugin.cloud;

import android.os.Bundle;

import com.lordalia.stvgamesdk.plugin.cloud.listener.OnBundleMsgListener;
import com.xy51.channel.DualFeedChannel;
import com.xy51.channel.MessageServer;

public class DualFeedManager implements MessageServer {

    private MessageServer messageServer;

    private static volatile DualFeedManager mInstance;

    private OnBundleMsgListener listener;

    private DualFeedManager(OnBundleMsgListener listener) {
        this.listener = listener;
        DualFeedChannel.getInstance().addServer("msg_plugin_server", this);
        messageServer = DualFeedChannel.getInstance().getServer("msg_host_server");
    }

    /**
     * Only the listener from the first call is kept; later calls return the existing instance and
     * ignore their argument.
     */
    public static DualFeedManager getInstance(OnBundleMsgListener listener) {
        if (mInstance == null) {
            synchronized (DualFeedManager.class) {
                if (mInstance == null)
                    mInstance = new DualFeedManager(listener);
            }
        }
        return mInstance;
    }

    @Override
    public void onMessage(Bundle bundle) {
        if (listener != null) listener.onMessageReceive(bundle);
    }

    /**
     * Sends a bundle whose only entry is the int stored under "type".
     */
    public void sendMessage(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        messageServer.onMessage(bundle);
    }

    public void sendMessage(Bundle bundle) {
        messageServer.onMessage(bundle);
    }
}

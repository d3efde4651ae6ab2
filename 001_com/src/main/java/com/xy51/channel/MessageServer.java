package com.xy51.channel;

import android.os.Bundle;

/**
 * One end of the host/plugin message channel, registered by name in DualFeedChannel.
 */
public interface MessageServer {

    void onMessage(Bundle bundle);
}

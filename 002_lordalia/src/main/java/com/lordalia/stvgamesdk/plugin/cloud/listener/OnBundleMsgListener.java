package com.lordalia.stvgamesdk.plugin.cloud.listener;

import android.os.Bundle;

/**
 * A message from the host over the dual-feed channel; bundle "type" tells what it is.
 */
public interface OnBundleMsgListener {

    void onMessageReceive(Bundle bundle);
}

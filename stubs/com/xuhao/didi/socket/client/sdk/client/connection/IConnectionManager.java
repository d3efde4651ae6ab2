// Small working replacement of OkSocket's IConnectionManager: one client connection.
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

public interface IConnectionManager {
    IConnectionManager option(OkSocketOptions options);

    void registerReceiver(SocketActionAdapter receiver);

    /** Connects in the background; the outcome comes as onSocketConnectionSuccess / onSocketConnectionFailed. */
    void connect();

    boolean isConnect();

    /** Writes data.parse() in the background, then onSocketWriteResponse. */
    void send(ISendable data);
}

// Small working replacement of OkSocket's NoneReconnect: the reconnection policy "never reconnect"
// (the only one used; a dropped connection stays dropped).
package com.xuhao.didi.socket.client.sdk.client.connection;

public class NoneReconnect {
}

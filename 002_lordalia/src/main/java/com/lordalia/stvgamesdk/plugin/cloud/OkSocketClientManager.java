/*
 * Keeps one OkSocket connection to the cloud host and offers text send and receive over it.
 * Creating the singleton builds the options, registers the adapter and starts connecting at once,
 * with no reconnection after a failure or disconnect. Adapter callbacks are posted to a Handler on
 * the creating thread's looper. Each read response is decoded as UTF-8 and handed to the listener
 * set by receiveMessage, while connection events, writes and pulses are only logged.
 */
package com.lordalia.stvgamesdk.plugin.cloud;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.socket.client.impl.client.action.ActionDispatcher;
import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;
import com.xuhao.didi.socket.client.sdk.client.connection.NoneReconnect;

import java.nio.charset.Charset;

/**
 * OkSocket客户端
 */
public class OkSocketClientManager {

    private static final String TAG = "SocketClient";

    private static OkSocketClientManager instance;

    // 云端宿主的地址：系统属性 cloud.ipc.host，没有时为云端机器的地址
    private String ip = System.getProperty("cloud.ipc.host", "10.10.1.113");

    private String port = "8080";

    private ConnectionInfo mInfo;

    private OkSocketOptions mOkOptions;

    private IConnectionManager mManager;

    private OnReceiveMsgListener msgReceiveListener;

    private OkSocketClientManager() {
        initManager();
    }

    public static OkSocketClientManager getInstance() {
        if (instance == null) {
            synchronized (OkSocketClientManager.class) {
                if (instance == null) {
                    instance = new OkSocketClientManager();
                }
            }
        }
        return instance;
    }

    /**
     * new Handler() needs a Looper on the calling thread, so the first getInstance must run on
     * such a thread, for example the main thread.
     */
    private void initManager() {
        Handler handler = new Handler();
        mInfo = new ConnectionInfo(ip, Integer.parseInt(port));
        // With NoneReconnect, a failed or dropped link stays down. The connect attempt times out
        // after 10 seconds, and every adapter callback runs on the handler's thread.
        mOkOptions = new OkSocketOptions.Builder()
                .setReconnectionManager(new NoneReconnect())
                .setConnectTimeoutSecond(10)
                .setCallbackThreadModeToken(new OkSocketOptions.ThreadModeToken() {
                    @Override
                    public void handleCallbackEvent(ActionDispatcher.ActionRunnable runnable) {
                        handler.post(runnable);
                    }
                }).build();

        mManager = OkSocket.open(mInfo).option(mOkOptions);
        // adapter is a field initializer, and Java runs those before the constructor body, so it
        // is already set here. It is registered before connect so that the success callback, which
        // sends the handshake, is not missed.
        mManager.registerReceiver(adapter);

        mManager.connect();
    }

    /**
     * 发送消息
     *
     * @param msg
     */
    public void sendMessage(String msg, OnSendMsgListener sendMsgListener) {
        // Returns without sending when there is no manager or no live connection; sendMsgListener
        // is not called on any path.
        if (mManager == null) {
            Log.i(TAG, "mManager == null");
            return;
        }

        if (!mManager.isConnect()) {
            Log.i(TAG, "Unconnected");
            return;
        }
        // A null msg makes trim() throw, and whitespace-only text is not sent; non-blank text is
        // wrapped in a MsgDataBean for sending.
        if (!TextUtils.isEmpty(msg.trim())) {
            MsgDataBean msgDataBean = new MsgDataBean(msg);
            mManager.send(msgDataBean);
        }
    }

    /**
     * 接收消息
     *
     * @param msgReceiveListener
     */
    public void receiveMessage(OnReceiveMsgListener msgReceiveListener) {
        // Replaces the previous listener; responses read while no listener is set are dropped by
        // logReceive.
        this.msgReceiveListener = msgReceiveListener;
    }

    private SocketActionAdapter adapter = new SocketActionAdapter() {
        @Override
        public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
            // A HandShakeBean is the first thing sent on every successful connection.
            mManager.send(new HandShakeBean());
            logSend("连接成功");
        }

        @Override
        public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
            if (e != null) {
                logSend("异常断开(Disconnected with exception):" + e.getMessage());
            } else {
                logSend("正常断开(Disconnect Manually)");
            }
        }

        @Override
        public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
            logSend("连接失败(Connecting Failed)");
        }

        @Override
        public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
            // Only the body bytes are decoded, and each read response becomes one string.
            String str = new String(data.getBodyBytes(), Charset.forName("utf-8"));
            logReceive(str);
        }

        @Override
        public void onSocketWriteResponse(ConnectionInfo info, String action, ISendable data) {
            String str = new String(data.parse(), Charset.forName("utf-8"));
            logSend(str);
        }

        @Override
        public void onPulseSend(ConnectionInfo info, IPulseSendable data) {
            String str = new String(data.parse(), Charset.forName("utf-8"));
            logSend(str);
        }
    };

    /**
     * Delivers the text to the receive listener; nothing is logged here.
     */
    private void logReceive(String string) {
        if (msgReceiveListener != null) {
            msgReceiveListener.onReceiveMsg(string);
        }
    }

    private void logSend(String string) {
        Log.i(TAG, string);
    }
}

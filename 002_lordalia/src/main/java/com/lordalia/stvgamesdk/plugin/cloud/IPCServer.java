/*
 * Carries text messages between the plugin and a cloud host over one of two transports: the
 * MessageSDK when it reports a cloud run, otherwise the OkSocket client. The constructor wires
 * reception on whichever transport applies, and both paths pass each payload to the single
 * registered OnMessageListener. sendMessage chooses the transport the same way on every call. init
 * eagerly creates the OkSocket client, which starts connecting on creation, and the MessageSDK
 * handle.
 */
package com.lordalia.stvgamesdk.plugin.cloud;

import android.util.Log;

import com.cloudplay.messagesdk.MessageHandler;
import com.cloudplay.messagesdk.MessageSDK;
import com.cloudplay.messagesdk.SendListener;
import com.cloudplay.messagesdk.entity.MessageInfo;
import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.Launcher;

public class IPCServer {

    private static final String TAG = "IPCServer";

    private static IPCServer instance = null;

    private IPCServer() {
        receiveMessage();
    }

    //对外提供服务
    public static IPCServer getInstance() {
        if (instance == null) {
            //单例对象
            instance = new IPCServer();
        }
        return instance;
    }

    public void init() {
        //socket
        getOkSocketManager();
        //messageSdk
        getMessageInstance();
    }

    /**
     * Builds the MessageSDK handle from the host activity's package name, or from an empty name
     * when no activity is set, and turns on debug output. Every transport check and every cloud
     * send goes through this call.
     */
    private MessageSDK getMessageInstance() {
        String messageSDK = "";
        if (Launcher.activity != null) {
            messageSDK = Launcher.activity.getPackageName();
        }
        LOG.i(TAG, "messageSDK:" + messageSDK);
        String accessToken = "YOUR_ACCESS_KEY_ID";
        MessageSDK mInstance = MessageSDK.getInstance(messageSDK, accessToken);
        mInstance.setDebug(true);
        return mInstance;
    }

    private OkSocketClientManager getOkSocketManager() {
        return OkSocketClientManager.getInstance();
    }

    /**
     * 发送命令
     *
     * @param message
     */
    public void sendMessage(String message) {
        if (isCloudEnv()) {
            LOG.i(TAG, "send message by messageSDK:" + message);
            getMessageInstance().sendMessage(message, new SendListener() {
                @Override
                public void sendResult(boolean isSuccess, String s) {
                    LOG.i(TAG, "send message result:" + isSuccess + " s:" + s);
                }
            });
        } else {
            LOG.i(TAG, "send message by OkSocket:" + message);
            // OkSocketClientManager returns without sending when it is not connected or msg is
            // blank, and the result callback here does nothing.
            getOkSocketManager().sendMessage(message, new OnSendMsgListener() {
                @Override
                public void sendResult(boolean isSuccess, String msg) {

                }
            });
        }
    }

    /**
     * 接收命令和回调
     */
    public void receiveMessage() {
        // The listener field is read when each message arrives, not when the handler is
        // registered. A listener set after construction therefore still gets later messages, and
        // while none is set, payloads are only logged.
        if (isCloudEnv()) {
            LOG.i(TAG, "receive message by messageSDK");
            getMessageInstance().setMessageHandler(new MessageHandler() {
                @Override
                public void onReceiveMessage(MessageInfo messageInfo) {
                    LOG.i(TAG, "onReceiveMessage:" + messageInfo.getPayload());
                    if (onMessageListener != null) {
                        onMessageListener.onReceiveMsg(messageInfo.getPayload());
                    }
                }
            });
        } else {
            LOG.i(TAG, "receive message by OkSocket");
            getOkSocketManager().receiveMessage(new OnReceiveMsgListener() {
                @Override
                public void onReceiveMsg(String msg) {
                    Log.i(TAG, "receive msg:" + msg);
                    if (onMessageListener != null) {
                        onMessageListener.onReceiveMsg(msg);
                    }
                }
            });
        }
    }

    /**
     * The MessageSDK decides this on every call; the answer is not cached.
     */
    private boolean isCloudEnv() {
        return getMessageInstance().isRunningCloud();
    }

    //回调接口
    public interface OnMessageListener {
        void onReceiveMsg(String result);
    }

    //回调接口的实现方法
    private OnMessageListener onMessageListener;

    //设置监听器的方法
    public void setOnMessageListener(OnMessageListener onMessageListener) {
        // Replaces any earlier listener, because only one is held.
        this.onMessageListener = onMessageListener;
    }

}

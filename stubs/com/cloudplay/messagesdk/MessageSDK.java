// Plain stand-in for the cloud-game message SDK com.cloudplay.messagesdk.MessageSDK (vendor IPC between a
// game running in a cloud and its player; not on Maven Central). Here the app never runs in a cloud:
// isRunningCloud() is false, sending reports failure and no message ever arrives.
package com.cloudplay.messagesdk;

public class MessageSDK {
    private static MessageSDK instance;
    private final String packageName;
    private final String accessToken;
    private boolean debug;
    private MessageHandler messageHandler;

    private MessageSDK(String packageName, String accessToken) {
        this.packageName = packageName;
        this.accessToken = accessToken;
    }

    public static synchronized MessageSDK getInstance(String packageName, String accessToken) {
        if (instance == null) {
            instance = new MessageSDK(packageName, accessToken);
        }
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Not in a cloud. */
    public boolean isRunningCloud() {
        return false;
    }

    public void sendMessage(String message, SendListener listener) {
        if (listener != null) {
            listener.sendResult(false, "not running in cloud");
        }
    }

    public void setMessageHandler(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }
}

// Plain stand-in for com.cloudplay.messagesdk.MessageHandler: receives messages from the cloud side.
package com.cloudplay.messagesdk;

import com.cloudplay.messagesdk.entity.MessageInfo;

public interface MessageHandler {
    void onReceiveMessage(MessageInfo messageInfo);
}

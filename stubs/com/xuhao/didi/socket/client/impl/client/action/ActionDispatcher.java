// Small working replacement of OkSocket's ActionDispatcher: only its ActionRunnable, the unit of work a
// callback-thread token (OkSocketOptions.ThreadModeToken) is handed to run on the thread it chooses.
package com.xuhao.didi.socket.client.impl.client.action;

public class ActionDispatcher {

    public static abstract class ActionRunnable implements Runnable {
    }
}

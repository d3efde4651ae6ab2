package com.belsavik.yuemeitv;

import org.robolectric.shadows.ShadowLog;

/** What the app wrote to the log: the analytics stand-ins and the SDK's own traces are checked there. */
public class Logs {

    /** Whether a line with exactly this tag and message was logged. */
    public static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (message.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    /** How many lines with this tag and message were logged. */
    public static int count(String tag, String message) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (message.equals(item.msg)) {
                n++;
            }
        }
        return n;
    }
}

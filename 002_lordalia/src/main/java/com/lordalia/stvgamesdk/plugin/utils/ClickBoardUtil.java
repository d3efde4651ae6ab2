/*
 * Copies a string to the system clipboard as plain text under a fixed label and shows a long toast
 * confirming the copy.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class ClickBoardUtil {

    public static void copy2ClickBoard(Context context, String value) {
        ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", value);
        cm.setPrimaryClip(clip);
        Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_LONG).show();
    }

}

package com.lordalia.stvgamesdk.plugin.utils;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 记下需要统一关闭的对话框（实名认证等）。防沉迷要求下线时 clear() 关闭全部。
 */
public class DialogManager {
    private static DialogManager instance;
    private final List<Dialog> mDialogs = new ArrayList<>();

    private DialogManager() {
    }

    public static synchronized DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public synchronized void addDialog(Dialog dialog) {
        if (dialog != null && !mDialogs.contains(dialog)) {
            mDialogs.add(dialog);
        }
    }

    /**
     * 关闭所有正在显示的对话框并清空记录。
     */
    public synchronized void clear() {
        List<Dialog> dialogs = new ArrayList<>(mDialogs);
        mDialogs.clear();
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}

package com.lordalia.stvgamesdk.plugin.framework.ui.dialog;

/**
 * The kinds of dialog {@link SimpleDialogFactory} builds; used to tell them apart in click
 * callbacks and when dismissing.
 */
public enum DialogType {
    PROGRESS_DIALOG,
    MESSAGE_DIALOG,
    CONFIRM_DIALOG,
    THREE_BUTTON_DIALOG,
    LIST_DIALOG,
    SINGLE_CHOICE_DIALOG,
    MULTIPLE_CHOICE_DIALOG,
    INPUT_DIALOG
}

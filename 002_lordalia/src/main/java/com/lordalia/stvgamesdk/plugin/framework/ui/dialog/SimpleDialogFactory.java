package com.lordalia.stvgamesdk.plugin.framework.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.DrawableRes;
import android.widget.EditText;

import com.lordalia.stvgamesdk.plugin.R;

/**
 * Builds the common system dialogs. Nothing is shown here; the caller shows the returned dialog.
 * An icon id of 0 means no icon.
 */
public class SimpleDialogFactory {

    public static Dialog createMessageDialog(Context context, @DrawableRes int iconId, CharSequence title,
                                             CharSequence message, CharSequence positiveText,
                                             DialogInterface.OnClickListener positiveListener) {
        return builder(context, iconId, title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .create();
    }

    /**
     * @param style    ProgressDialog.STYLE_SPINNER or STYLE_HORIZONTAL; other values keep the
     *                 spinner
     * @param max      used only when positive
     * @param progress used only when not negative
     */
    public static ProgressDialog createProgressDialog(Context context, CharSequence title, CharSequence message,
                                                      int style, int max, int progress) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        if (style == ProgressDialog.STYLE_HORIZONTAL) {
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        if (max > 0) {
            dialog.setMax(max);
        }
        if (progress >= 0) {
            dialog.setProgress(progress);
        }
        return dialog;
    }

    public static Dialog createConfirmDialog(Context context, @DrawableRes int iconId, CharSequence title,
                                             CharSequence message,
                                             CharSequence positiveText, DialogInterface.OnClickListener positiveListener,
                                             CharSequence negativeText, DialogInterface.OnClickListener negativeListener) {
        return builder(context, iconId, title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }

    public static Dialog createThreeButtonsmDialog(Context context, @DrawableRes int iconId, CharSequence title,
                                                   CharSequence message,
                                                   CharSequence positiveText, DialogInterface.OnClickListener positiveListener,
                                                   CharSequence negativeText, DialogInterface.OnClickListener negativeListener,
                                                   CharSequence neutralText, DialogInterface.OnClickListener neutralListener) {
        return builder(context, iconId, title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .setNeutralButton(neutralText, neutralListener)
                .create();
    }

    /**
     * The listener receives item clicks (which = item index) and the negative button click
     * (which = DialogInterface.BUTTON_NEGATIVE).
     */
    public static Dialog createListDialog(Context context, @DrawableRes int iconId, CharSequence title, String[] items,
                                          CharSequence negativeText, DialogInterface.OnClickListener listener) {
        return builder(context, iconId, title)
                .setItems(items, listener)
                .setNegativeButton(negativeText, listener)
                .create();
    }

    /**
     * No item is checked at first.
     */
    public static Dialog createSingleChoiceDialog(Context context, String[] items, CharSequence title,
                                                  CharSequence positiveText,
                                                  DialogInterface.OnClickListener choiceListener,
                                                  DialogInterface.OnClickListener positiveListener) {
        return builder(context, 0, title)
                .setSingleChoiceItems(items, -1, choiceListener)
                .setPositiveButton(positiveText, positiveListener)
                .create();
    }

    public static Dialog createMultipleChoiceDialog(Context context, String[] items, boolean[] checkedItems,
                                                    CharSequence title, CharSequence positiveText,
                                                    DialogInterface.OnMultiChoiceClickListener choiceListener,
                                                    DialogInterface.OnClickListener positiveListener) {
        return builder(context, 0, title)
                .setMultiChoiceItems(items, checkedItems, choiceListener)
                .setPositiveButton(positiveText, positiveListener)
                .create();
    }

    /**
     * The text field carries the id R.id.id_input_dialog_edit_text, by which the dialog bases read
     * the input on a button click.
     */
    public static Dialog createInputDialog(Context context, @DrawableRes int iconId, CharSequence title,
                                           CharSequence hint,
                                           CharSequence positiveText, DialogInterface.OnClickListener positiveListener,
                                           CharSequence negativeText, DialogInterface.OnClickListener negativeListener) {
        EditText editText = new EditText(context);
        editText.setId(R.id.id_input_dialog_edit_text);
        editText.setHint(hint);
        return builder(context, iconId, title)
                .setView(editText)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }

    private static AlertDialog.Builder builder(Context context, @DrawableRes int iconId, CharSequence title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
        if (iconId != 0) {
            builder.setIcon(iconId);
        }
        return builder;
    }
}

/*
 * Lazily builds up to eight auxiliary dialogs with SimpleDialogFactory, keeps one instance per
 * kind, and shows, updates or dismisses them on request. Each show method creates its dialog on
 * the first call only. On every call it applies the cancelable flag and shows the dialog unless it
 * is already showing. Message and confirm dialogs get this object as their click listener. onClick
 * maps the clicked dialog back to its DialogType and hands it to onDialogClick, which subclasses
 * override.
 */
package com.lordalia.stvgamesdk.plugin.framework.ui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.lordalia.stvgamesdk.plugin.R;

public abstract class IDialogDialog extends HPackageUtilDialog implements DialogInterface.OnClickListener {

    /**
     * One cached dialog per DialogType, null until its show method first runs; onClick identifies
     * the source by comparing references against these fields.
     */
    private Dialog mProgressDialog, mMessageDialog, mConfirmDialog, mThreeButtonDialog, mListDialog;
    private Dialog mSingleChoiceDialog, mMultipleChoiceDialog, mInputDialog;

    public IDialogDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The icon, texts and button label take effect only on the first call; later calls reuse the
     * cached dialog and change nothing but its cancelable setting.
     */
    public void showMessageDialog(@DrawableRes int iconId, CharSequence title, CharSequence message,
                                  String positiveButtonText, boolean cancelable) {
        if (mMessageDialog == null) {
            // This object is given to the factory as the button listener, and clicks delivered to
            // it reach onClick and are reported as MESSAGE_DIALOG.
            mMessageDialog = SimpleDialogFactory
                    .createMessageDialog(getContext(), iconId, title, message, positiveButtonText, this);
        }

        // When the dialog is already visible the call is ignored entirely, including the new
        // cancelable value.
        if (!mMessageDialog.isShowing()) {
            mMessageDialog.setCancelable(cancelable);
            // One flag controls both back-key cancel and outside-touch cancel; they cannot be set
            // separately through these methods.
            mMessageDialog.setCanceledOnTouchOutside(cancelable);
            mMessageDialog.show();
        }
    }

    /**
     * Title, message, style, maximum and starting progress are fixed at creation; after that,
     * updateProgressDialog moves the bar.
     */
    public void showProgressDialog(CharSequence title, CharSequence message, int style, int maxProgress,
                                   int progress, boolean cancelable) {
        if (mProgressDialog == null) {
            mProgressDialog = SimpleDialogFactory
                    .createProgressDialog(getContext(), title, message, style, maxProgress, progress);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.setCancelable(cancelable);
            mProgressDialog.setCanceledOnTouchOutside(cancelable);
            mProgressDialog.show();
        }
    }

    /**
     * Ignored when the progress dialog was never created or is hidden, so a value sent before
     * showing is lost.
     */
    public void updateProgressDialog(int progress) {
        // The cast below assumes the factory returned a ProgressDialog.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            ((ProgressDialog) mProgressDialog).setProgress(progress);
        }
    }

    public void showConfirmDialog(@DrawableRes int iconId, CharSequence title, CharSequence message,
                                  CharSequence positiveText, CharSequence negativeText, boolean cancelable) {
        if (mConfirmDialog == null) {
            // Both buttons report to this object, so onClick sees them as CONFIRM_DIALOG and a
            // subclass tells them apart by the which value.
            mConfirmDialog = SimpleDialogFactory.createConfirmDialog(
                    getContext(), iconId, title, message, positiveText, this, negativeText, this);
        }

        if (!mConfirmDialog.isShowing()) {
            mConfirmDialog.setCancelable(cancelable);
            mConfirmDialog.setCanceledOnTouchOutside(cancelable);
            mConfirmDialog.show();
        }
    }

    public void showThirdButtonDialog(@DrawableRes int iconId, CharSequence title, CharSequence message,
                                      CharSequence positiveText, DialogInterface.OnClickListener positiveListener,
                                      CharSequence negativeText, DialogInterface.OnClickListener negativeListener,
                                      CharSequence neutralText, DialogInterface.OnClickListener neutralListener,
                                      boolean cancelable) {
        if (mThreeButtonDialog == null) {
            // Unlike the message and confirm dialogs, the caller's listeners are given to the
            // factory here, so these clicks reach onClick only if the caller passes this object as
            // a listener.
            mThreeButtonDialog = SimpleDialogFactory.createThreeButtonsmDialog(getContext(), iconId, title, message,
                    positiveText, positiveListener, negativeText, negativeListener, neutralText, neutralListener);
        }

        if (!mThreeButtonDialog.isShowing()) {
            mThreeButtonDialog.setCancelable(cancelable);
            mThreeButtonDialog.setCanceledOnTouchOutside(cancelable);
            mThreeButtonDialog.show();
        }
    }

    public void showListDialog(@DrawableRes int iconId, CharSequence title, String[] menuItem,
                               CharSequence negativeText, DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        if (mListDialog == null) {
            mListDialog = SimpleDialogFactory.createListDialog(getContext(), iconId, title, menuItem, negativeText, negativeListener);
        }

        if (!mListDialog.isShowing()) {
            mListDialog.setCancelable(cancelable);
            mListDialog.setCanceledOnTouchOutside(cancelable);
            mListDialog.show();
        }
    }

    public void showSingleChoiceDialog(String[] menuItems, CharSequence title, CharSequence positiveText,
                                       DialogInterface.OnClickListener choiceListener, DialogInterface.OnClickListener positiveListener,
                                       boolean cancelable) {
        if (mSingleChoiceDialog == null) {
            mSingleChoiceDialog = SimpleDialogFactory.createSingleChoiceDialog(getContext(),
                    menuItems, title, positiveText, choiceListener, positiveListener);
        }

        if (!mSingleChoiceDialog.isShowing()) {
            mSingleChoiceDialog.setCancelable(cancelable);
            mSingleChoiceDialog.setCanceledOnTouchOutside(cancelable);
            mSingleChoiceDialog.show();
        }
    }

    public void showMultipleChoiceDialog(String[] menuItems, boolean[] checkedItems, CharSequence title,
                                         CharSequence positiveText, DialogInterface.OnMultiChoiceClickListener multiChoiceListener,
                                         DialogInterface.OnClickListener positiveListener, boolean cancelable) {
        if (mMultipleChoiceDialog == null) {
            // checkedItems, like the other arguments, is given to the factory only on the first
            // call.
            mMultipleChoiceDialog = SimpleDialogFactory.createMultipleChoiceDialog(getContext(),
                    menuItems, checkedItems, title, positiveText, multiChoiceListener, positiveListener);
        }

        if (!mMultipleChoiceDialog.isShowing()) {
            mMultipleChoiceDialog.setCancelable(cancelable);
            mMultipleChoiceDialog.setCanceledOnTouchOutside(cancelable);
            mMultipleChoiceDialog.show();
        }
    }

    public void showInputDialog(@DrawableRes int iconId, CharSequence title, CharSequence hint,
                                CharSequence positiveText, DialogInterface.OnClickListener positiveListener,
                                CharSequence negativeText, DialogInterface.OnClickListener negativeListener,
                                boolean cancelable) {
        if (mInputDialog == null) {
            // The typed text is read back in onClick only when the listener given here is this
            // object; otherwise the caller has to fetch it from the dialog itself.
            mInputDialog = SimpleDialogFactory.createInputDialog(getContext(), iconId, title, hint,
                    positiveText, positiveListener, negativeText, negativeListener);
        }

        if (!mInputDialog.isShowing()) {
            mInputDialog.setCancelable(cancelable);
            mInputDialog.setCanceledOnTouchOutside(cancelable);
            mInputDialog.show();
        }
    }

    /**
     * Does nothing for a kind that was never created or is not showing, and the dialog stays
     * cached for the next show call. A null type makes the switch throw NullPointerException.
     */
    public void dismissDialog(DialogType type) {
        switch (type) {
            case PROGRESS_DIALOG:
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                break;
            case MESSAGE_DIALOG:
                if (mMessageDialog != null && mMessageDialog.isShowing())
                    mMessageDialog.dismiss();
                break;
            case CONFIRM_DIALOG:
                if (mConfirmDialog != null && mConfirmDialog.isShowing())
                    mConfirmDialog.dismiss();
                break;
            case THREE_BUTTON_DIALOG:
                if (mThreeButtonDialog != null && mThreeButtonDialog.isShowing())
                    mThreeButtonDialog.dismiss();
                break;
            case LIST_DIALOG:
                if (mListDialog != null && mListDialog.isShowing())
                    mListDialog.dismiss();
                break;
            case SINGLE_CHOICE_DIALOG:
                if (mSingleChoiceDialog != null && mSingleChoiceDialog.isShowing())
                    mSingleChoiceDialog.dismiss();
                break;
            case MULTIPLE_CHOICE_DIALOG:
                if (mMultipleChoiceDialog != null && mMultipleChoiceDialog.isShowing())
                    mMultipleChoiceDialog.dismiss();
                break;
            case INPUT_DIALOG:
                if (mInputDialog != null && mInputDialog.isShowing())
                    mInputDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Dismisses all eight kinds in turn; each call does nothing for kinds that were never shown.
     */
    public void dismissAllDialogs() {
        dismissDialog(DialogType.PROGRESS_DIALOG);
        dismissDialog(DialogType.MESSAGE_DIALOG);
        dismissDialog(DialogType.CONFIRM_DIALOG);
        dismissDialog(DialogType.THREE_BUTTON_DIALOG);

        dismissDialog(DialogType.LIST_DIALOG);
        dismissDialog(DialogType.SINGLE_CHOICE_DIALOG);
        dismissDialog(DialogType.MULTIPLE_CHOICE_DIALOG);
        dismissDialog(DialogType.INPUT_DIALOG);
    }

    /**
     * Final, so subclasses react through onDialogClick instead. Dialogs are compared by reference,
     * and a dialog that matches none of the fields is dropped without a callback.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (dialogInterface == mProgressDialog) {
            onDialogClick(dialogInterface, DialogType.PROGRESS_DIALOG, which, null);
        } else if (dialogInterface == mMessageDialog) {
            onDialogClick(dialogInterface, DialogType.MESSAGE_DIALOG, which, null);
        } else if (dialogInterface == mConfirmDialog) {
            onDialogClick(dialogInterface, DialogType.CONFIRM_DIALOG, which, null);
        } else if (dialogInterface == mThreeButtonDialog) {
            onDialogClick(dialogInterface, DialogType.THREE_BUTTON_DIALOG, which, null);
        } else if (dialogInterface == mListDialog) {
            onDialogClick(dialogInterface, DialogType.LIST_DIALOG, which, null);
        } else if (dialogInterface == mSingleChoiceDialog) {
            onDialogClick(dialogInterface, DialogType.SINGLE_CHOICE_DIALOG, which, null);
        } else if (dialogInterface == mMultipleChoiceDialog) {
            onDialogClick(dialogInterface, DialogType.MULTIPLE_CHOICE_DIALOG, which, null);
        } else if (dialogInterface == mInputDialog) {
            // For the input dialog, the typed text is looked up by id in its decor view and passed
            // as the text argument; every other kind passes null.
            View decoView = mInputDialog.getWindow().getDecorView();
            EditText editText = (EditText) decoView.findViewById(R.id.id_input_dialog_edit_text);
            onDialogClick(dialogInterface, DialogType.INPUT_DIALOG, which, editText.getText());
        }
    }

    /**
     * Override to handle button clicks of the dialogs shown by this class.
     *
     * @param dialogInterface the clicked dialog
     * @param dialogType      type of the clicked dialog
     * @param which           the clicked button or item
     * @param text            the input text for the input dialog, otherwise null
     */
    public void onDialogClick(DialogInterface dialogInterface, DialogType dialogType, int which, CharSequence text) {
        // By default every click is ignored.
        return;
    }
}

/*
 * Gives fragments a set of lazily built dialogs, one cached instance per kind, each created
 * through SimpleDialogFactory on its first show call and reused after that. The show methods set
 * cancelability and display a dialog only when it is not already visible. dismissDialog and
 * dismissAllDialogs hide dialogs but keep the cached instances, and updateProgressDialog moves the
 * progress dialog's bar while it is showing. Clicks reach the fragment through its
 * DialogInterface.OnClickListener implementation, which works out the dialog kind by reference and
 * forwards to onDialogClick for subclasses to override. The message and confirm dialogs are wired
 * to this fragment by the class itself, while the other kinds use whatever listeners the caller
 * passes.
 */
package com.lordalia.stvgamesdk.plugin.framework.ui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.annotation.DrawableRes;
import android.widget.EditText;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.framework.ui.dialog.DialogType;
import com.lordalia.stvgamesdk.plugin.framework.ui.dialog.SimpleDialogFactory;

public abstract class IDialogFragment extends HPackageUtilFragment implements DialogInterface.OnClickListener {

    /**
     * One cached dialog per kind, null until its show method first runs. onClick compares against
     * these references to tell which dialog was clicked, so they must stay the same instances that
     * were shown.
     */
    private Dialog mMessageDialog, mConfirmDialog, mThreeButtonDialog, mListDialog, mSingleChoiceDialog, mMultipleChoiceDialog, mInputDialog;
    /**
     * Typed as ProgressDialog rather than Dialog so updateProgressDialog can call setProgress on
     * it.
     */
    private ProgressDialog mProgressDialog;

    /**
     * The dialog is built only on the first call, so the icon, title, message and button text of
     * later calls are ignored and the cached instance is reused; only cancelable is reapplied each
     * time. The confirm button is wired to this fragment, so its clicks arrive at onDialogClick as
     * MESSAGE_DIALOG.
     */
    public void showMessageDialog(@DrawableRes int icon, CharSequence title, CharSequence message, String confirmButtonText, boolean cancelable) {
        if (mMessageDialog == null) {
            mMessageDialog = SimpleDialogFactory.createMessageDialog(getActivity(), icon, title, message, confirmButtonText, this);
        }
        // Skipping the call while the dialog is visible avoids showing it twice; cancelable set to
        // false blocks both the back key and touches outside the dialog.
        if (!mMessageDialog.isShowing()) {
            mMessageDialog.setCancelable(cancelable);
            mMessageDialog.setCanceledOnTouchOutside(cancelable);
            mMessageDialog.show();
        }
    }

    /**
     * style, max and the starting progress take effect only when the dialog is first built; use
     * updateProgressDialog to move the bar afterwards.
     */
    public void showProgressDialog(CharSequence title, CharSequence message, int style, int max, int progress, boolean cancelable) {
        if (mProgressDialog == null) {
            mProgressDialog = SimpleDialogFactory.createProgressDialog(getActivity(), title, message, style, max, progress);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.setCancelable(cancelable);
            mProgressDialog.setCanceledOnTouchOutside(cancelable);
            mProgressDialog.show();
        }
    }

    /**
     * Does nothing before the first showProgressDialog or after a dismissal, so progress sent
     * while the dialog is hidden is dropped rather than stored.
     */
    public void updateProgressDialog(int progress) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.setProgress(progress);
        }
    }

    /**
     * Both buttons are wired to this fragment, so either click reaches onDialogClick as
     * CONFIRM_DIALOG, with which telling the buttons apart; later calls reuse the texts of the
     * first call.
     */
    public void showConfirmDialog(@DrawableRes int icon, CharSequence title, CharSequence message, CharSequence confirmButtonText, CharSequence cancelButtonText, boolean cancelable) {
        if (mConfirmDialog == null) {
            mConfirmDialog = SimpleDialogFactory.createConfirmDialog(getActivity(), icon, title, message, confirmButtonText, this, cancelButtonText, this);
        }
        if (!mConfirmDialog.isShowing()) {
            mConfirmDialog.setCancelable(cancelable);
            mConfirmDialog.setCanceledOnTouchOutside(cancelable);
            mConfirmDialog.show();
        }
    }

    /**
     * The three listeners go straight to the factory, so clicks bypass onDialogClick unless the
     * caller passes this fragment; as with the other kinds, only the first call's texts and
     * listeners are kept.
     */
    public void showThirdButtonDialog(@DrawableRes int icon,
                                      CharSequence title,
                                      CharSequence message,
                                      CharSequence confirmButtonText,
                                      DialogInterface.OnClickListener confirmListener,
                                      CharSequence cancelMessage,
                                      DialogInterface.OnClickListener cancelListener,
                                      CharSequence neutralMessage,
                                      DialogInterface.OnClickListener neutralListener,
                                      boolean cancelable) {
        if (mThreeButtonDialog == null) {
            mThreeButtonDialog = SimpleDialogFactory.createThreeButtonsmDialog(getActivity(), icon, title, message, confirmButtonText, confirmListener, cancelMessage, cancelListener, neutralMessage, neutralListener);
        }
        if (!mThreeButtonDialog.isShowing()) {
            mThreeButtonDialog.setCancelable(cancelable);
            mThreeButtonDialog.setCanceledOnTouchOutside(cancelable);
            mThreeButtonDialog.show();
        }
    }

    /**
     * Item taps go to itemClickListener. The items array is fixed when the dialog is first
     * created, so a later call with a different list still shows the old one.
     */
    public void showListDialog(@DrawableRes int icon, CharSequence message, String[] items, CharSequence title, DialogInterface.OnClickListener itemClickListener, boolean cancelable) {
        if (mListDialog == null) {
            mListDialog = SimpleDialogFactory.createListDialog(getActivity(), icon, message, items, title, itemClickListener);
        }
        if (!mListDialog.isShowing()) {
            mListDialog.setCancelable(cancelable);
            mListDialog.setCanceledOnTouchOutside(cancelable);
            mListDialog.show();
        }
    }

    /**
     * clickListener receives the choice taps and positiveListener the button press, both fixed by
     * the first call.
     */
    public void showSingleChoiceDialog(String[] menuItem, CharSequence title, CharSequence positiveTitle, DialogInterface.OnClickListener clickListener, DialogInterface.OnClickListener positiveListener, boolean cancelable) {
        if (mSingleChoiceDialog == null) {
            mSingleChoiceDialog = SimpleDialogFactory.createSingleChoiceDialog(getActivity(), menuItem, title, positiveTitle, clickListener, positiveListener);
        }
        if (!mSingleChoiceDialog.isShowing()) {
            mSingleChoiceDialog.setCancelable(cancelable);
            mSingleChoiceDialog.setCanceledOnTouchOutside(cancelable);
            mSingleChoiceDialog.show();
        }
    }

    /**
     * checkState gives the initial checked state for each item and is fixed at first creation
     * along with both listeners.
     */
    public void showMultipleChoiceDialog(String[] menuItems, boolean[] checkState, CharSequence title, CharSequence positiveMessage, DialogInterface.OnMultiChoiceClickListener choiceListener, DialogInterface.OnClickListener positiveListener, boolean cancelable) {
        if (mMultipleChoiceDialog == null) {
            mMultipleChoiceDialog = SimpleDialogFactory.createMultipleChoiceDialog(getActivity(), menuItems, checkState, title, positiveMessage, choiceListener, positiveListener);
        }
        if (!mMultipleChoiceDialog.isShowing()) {
            mMultipleChoiceDialog.setCancelable(cancelable);
            mMultipleChoiceDialog.setCanceledOnTouchOutside(cancelable);
            mMultipleChoiceDialog.show();
        }
    }

    /**
     * The typed text reaches onDialogClick only when one of the listeners given here is this
     * fragment; otherwise the caller's listeners handle the buttons.
     */
    public void showInputDialog(@DrawableRes int icon,
                                CharSequence title,
                                CharSequence hint,
                                CharSequence positiveMessage,
                                DialogInterface.OnClickListener positiveListener,
                                CharSequence cancelMessage,
                                DialogInterface.OnClickListener cancelListener,
                                boolean cancelable) {
        if (mInputDialog == null) {
            mInputDialog = SimpleDialogFactory.createInputDialog(getActivity(), icon, title, hint, positiveMessage, positiveListener, cancelMessage, cancelListener);
        }
        if (!mInputDialog.isShowing()) {
            mInputDialog.setCancelable(cancelable);
            mInputDialog.setCanceledOnTouchOutside(cancelable);
            mInputDialog.show();
        }
    }

    /**
     * Hides the cached dialog of the given kind if it is showing but keeps the reference, so the
     * next show call displays the same instance again. A null dialogType throws
     * NullPointerException from the enum switch.
     */
    public void dismissDialog(DialogType dialogType) {
        switch (dialogType) {
            case PROGRESS_DIALOG:
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                break;
            case MESSAGE_DIALOG:
                if (mMessageDialog != null && mMessageDialog.isShowing()) {
                    mMessageDialog.dismiss();
                }
                break;
            case CONFIRM_DIALOG:
                if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
                    mConfirmDialog.dismiss();
                }
                break;
            case THREE_BUTTON_DIALOG:
                if (mThreeButtonDialog != null && mThreeButtonDialog.isShowing()) {
                    mThreeButtonDialog.dismiss();
                }
                break;
            case LIST_DIALOG:
                if (mListDialog != null && mListDialog.isShowing()) {
                    mListDialog.dismiss();
                }
                break;
            case SINGLE_CHOICE_DIALOG:
                if (mSingleChoiceDialog != null && mSingleChoiceDialog.isShowing()) {
                    mSingleChoiceDialog.dismiss();
                }
                break;
            case MULTIPLE_CHOICE_DIALOG:
                if (mMultipleChoiceDialog != null && mMultipleChoiceDialog.isShowing()) {
                    mMultipleChoiceDialog.dismiss();
                }
                break;
            case INPUT_DIALOG:
                if (mInputDialog != null && mInputDialog.isShowing()) {
                    mInputDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Can run before any dialog exists, because each case checks for null before dismissing.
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
     * Final so that subclasses cannot change the routing and override onDialogClick instead. The
     * dialog is matched by reference against the cached fields in order, and a dialog that matches
     * none of them is ignored.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (dialog == mProgressDialog) {
            onDialogClick(dialog, DialogType.PROGRESS_DIALOG, which, null);
        } else if (dialog == mMessageDialog) {
            onDialogClick(dialog, DialogType.MESSAGE_DIALOG, which, null);
        } else if (dialog == mConfirmDialog) {
            onDialogClick(dialog, DialogType.CONFIRM_DIALOG, which, null);
        } else if (dialog == mThreeButtonDialog) {
            onDialogClick(dialog, DialogType.THREE_BUTTON_DIALOG, which, null);
        } else if (dialog == mListDialog) {
            onDialogClick(dialog, DialogType.LIST_DIALOG, which, null);
        } else if (dialog == mSingleChoiceDialog) {
            onDialogClick(dialog, DialogType.SINGLE_CHOICE_DIALOG, which, null);
        } else if (dialog == mMultipleChoiceDialog) {
            onDialogClick(dialog, DialogType.MULTIPLE_CHOICE_DIALOG, which, null);
        } else if (dialog == mInputDialog) {
            // Looks the field up by id in the dialog window, so the layout built by the factory
            // must contain R.id.id_input_dialog_edit_text; the live Editable is passed on, not a
            // copy.
            EditText editText = (EditText) mInputDialog.getWindow().getDecorView().findViewById(R.id.id_input_dialog_edit_text);
            onDialogClick(dialog, DialogType.INPUT_DIALOG, which, editText.getText());
        }
    }

    /**
     * Empty hook. which carries the button constant or item index as the dialog reported it, and
     * inputText is null for every kind except INPUT_DIALOG.
     */
    public void onDialogClick(DialogInterface dialog, DialogType dialogType, int which, CharSequence inputText) {
    }
}

/*
 * Activity base layer that owns eight reusable dialogs (message, progress, confirm, three-button,
 * list, single-choice, multiple-choice and input) and funnels their clicks into one typed
 * callback. Each show method builds its dialog through SimpleDialogFactory on the first call and
 * caches it in a field. Later calls only reapply the cancelable flag and show the dialog if it is
 * not already visible. dismissDialog and dismissAllDialogs hide cached dialogs by DialogType
 * without discarding them. Clicks reaching onClick are matched to a cached dialog by identity and
 * forwarded to onDialogClick, which subclasses override; the input dialog's typed text goes along.
 */
package com.lordalia.stvgamesdk.plugin.framework.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.widget.EditText;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.framework.ui.dialog.DialogType;
import com.lordalia.stvgamesdk.plugin.framework.ui.dialog.SimpleDialogFactory;

/**
 * <b>作为对话框交互的Activity基类</b></p>
 * <br><p>
 * 我们将整个Activity沿着垂直方向依次分为5层，从垂直方向继承依次为
 * <li>{@link Activity} 1.Android原生Activity</li>
 * <li>{@link HPackageUtilActivity} 2.包含各种工具方法</li>
 * <li>{@link IDialogActivity} 3.包含常见对话框</li>
 * <li>{@link JToastActivity} 4.Toast</li>
 * <li>{@link KLayoutActivity}  5.通过onCreate()生命周期创建塞进去的layout</li>
 * 如果还有需求从本类继承即可
 * <br><p>
 *
 */
public abstract class IDialogActivity extends HPackageUtilActivity implements DialogInterface.OnClickListener {

    /**
     * 常用对话框
     */
    private Dialog mMessageDialog;
    /**
     * Created lazily by showProgressDialog and kept afterwards; updateProgressDialog writes to it
     * only while it is showing.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Built with this activity as the listener for both buttons, so its clicks arrive at onClick
     * as CONFIRM_DIALOG.
     */
    private Dialog mConfirmDialog;

    /**
     * 三个按钮对话框
     */
    private Dialog mThreeButtonDialog;

    /**
     * 列表对话框
     */
    private Dialog mListDialog;

    /**
     * 单选列表对话框
     */
    private Dialog mSingleChoiceDialog;

    /**
     * 多选列表对话框
     */
    private Dialog mMultipleChoiceDialog;

    /**
     * 输入对话框
     */
    private Dialog mInputDialog;

    /**
     * Only delegates to the parent; no dialog is created here, each one is built on its first show
     * call.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * The first call fixes the icon, title, message and button text; later calls with other values
     * reuse that dialog, and only cancelable takes effect each time. The single button reports to
     * this activity's onClick as MESSAGE_DIALOG.
     */
    public void showMessageDialog(@DrawableRes int imgResId, CharSequence title, CharSequence message,
                                  String positiveText, boolean cancelable) {
        if (mMessageDialog == null) {
            mMessageDialog
                    = SimpleDialogFactory.createMessageDialog(this, imgResId, title, message,
                    positiveText, this);
        }
        // The isShowing guard keeps a repeated call from re-showing a visible dialog. The one
        // cancelable flag controls both the back key and touches outside the dialog.
        if (!mMessageDialog.isShowing()) {
            mMessageDialog.setCancelable(cancelable);
            mMessageDialog.setCanceledOnTouchOutside(cancelable);
            mMessageDialog.show();
        }
    }


    /**
     * style, max and progressValue only apply when the dialog is first created; a second call with
     * new values reuses the old dialog and its old bar settings.
     */
    public void showProgressDialog(CharSequence title, CharSequence message,
                                   int style, int max, int progressValue, boolean cancelable) {
        if (mProgressDialog == null) {
            mProgressDialog = SimpleDialogFactory.createProgressDialog(this,
                    title, message, style, max, progressValue);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.setCancelable(cancelable);
            mProgressDialog.setCanceledOnTouchOutside(cancelable);
            mProgressDialog.show();
        }
    }

    /**
     * Example: with a dialog created with max 100, updateProgressDialog(40) shows 40 of 100 while
     * it is visible. The same call before the dialog is shown, or after it is dismissed, is
     * silently ignored.
     */
    public void updateProgressDialog(int progressNum) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.setProgress(progressNum);
        }
    }

    public void showConfirmDialog(@DrawableRes int imgResId, CharSequence title, CharSequence message,
                                  CharSequence positiveText, CharSequence negativeText, boolean cancelable) {
        if (mConfirmDialog == null) {
            // The activity is passed as both the positive and the negative listener; onClick tells
            // the buttons apart by its which argument.
            mConfirmDialog = SimpleDialogFactory.createConfirmDialog(this, imgResId, title, message,
                    positiveText, this, negativeText, this);
        }
        if (!mConfirmDialog.isShowing()) {
            mConfirmDialog.setCancelable(cancelable);
            mConfirmDialog.setCanceledOnTouchOutside(cancelable);
            mConfirmDialog.show();
        }
    }

    /**
     * The three listeners come from the caller and are bound when the dialog is first built. A
     * later call passing different listeners still runs the first ones, because the cached dialog
     * is not rebuilt.
     */
    public void showThirdButtonDialog(@DrawableRes int imgResId, CharSequence title,
                                      CharSequence message, CharSequence confirmButtonText,
                                      DialogInterface.OnClickListener confirmButtonListener,
                                      CharSequence cancelMessage,
                                      DialogInterface.OnClickListener cancelMessageListener,
                                      CharSequence neutralMessage,
                                      DialogInterface.OnClickListener neutralMessageListener,
                                      boolean cancelable) {
        if (mThreeButtonDialog == null) {
            mThreeButtonDialog = SimpleDialogFactory.createThreeButtonsmDialog(this, imgResId, title,
                    message, confirmButtonText, confirmButtonListener, cancelMessage,
                    cancelMessageListener, neutralMessage, neutralMessageListener);
        }

        if (!mThreeButtonDialog.isShowing()) {
            mThreeButtonDialog.setCancelable(cancelable);
            mThreeButtonDialog.setCanceledOnTouchOutside(cancelable);
            mThreeButtonDialog.show();
        }
    }

    /**
     * @param imgResId          图标的资源id
     * @param title             标题
     * @param items             列表项
     * @param message           提示信息
     * @param itemClickListener 列表项的点击响应事件
     * @param cancelable        是否可用返回和点击其他区域隐退
     */
    public void showListDialog(@DrawableRes int imgResId, CharSequence title, String[] items,
                               CharSequence message, DialogInterface.OnClickListener itemClickListener,
                               boolean cancelable) {
        // items and itemClickListener are bound on the first call, so later calls show the first
        // list again whatever items they pass.
        if (mListDialog == null) {
            mListDialog = SimpleDialogFactory.createListDialog(this, imgResId, title, items,
                    message, itemClickListener);
        }
        if (!mListDialog.isShowing()) {
            mListDialog.setCancelable(cancelable);
            mListDialog.setCanceledOnTouchOutside(cancelable);
            mListDialog.show();
        }
    }


    /**
     * clickListener handles item picks and positiveClickListener the confirm button. Like the
     * other dialogs, the menu and listeners from the first call stay in force.
     */
    public void showSingleChoiceDialog(String[] menuItem, CharSequence title,
                                       CharSequence positiveText,
                                       DialogInterface.OnClickListener clickListener,
                                       DialogInterface.OnClickListener positiveClickListener,
                                       boolean cancelable) {
        if (mSingleChoiceDialog == null) {
            mSingleChoiceDialog = SimpleDialogFactory.createSingleChoiceDialog(this, menuItem, title,
                    positiveText, clickListener, positiveClickListener);
        }
        if (!mSingleChoiceDialog.isShowing()) {
            mSingleChoiceDialog.setCancelable(cancelable);
            mSingleChoiceDialog.setCanceledOnTouchOutside(cancelable);
            mSingleChoiceDialog.show();
        }
    }

    /**
     * @param menuItems            菜单项集合
     * @param checkStates          菜单项的checkbox选中状态
     * @param title                对话框的标题
     * @param positiveMessage      确认按钮的提示话语
     * @param choiceClickListener  选项上的点击响应事件
     * @param positiveClickListener 确定按钮的点击响应事件
     * @param cancelable           是否可用返回和点击其他区域隐退
     */
    public void showMultipleChoiceDialog(String[] menuItems, boolean[] checkStates, CharSequence title,
                                         CharSequence positiveMessage,
                                         DialogInterface.OnMultiChoiceClickListener choiceClickListener,
                                         DialogInterface.OnClickListener positiveClickListener,
                                         boolean cancelable) {
        // checkStates is handed to the factory only at creation, so later calls do not reset which
        // items are checked.
        if (mMultipleChoiceDialog == null) {
            mMultipleChoiceDialog = SimpleDialogFactory.createMultipleChoiceDialog(this, menuItems, checkStates,
                    title, positiveMessage, choiceClickListener, positiveClickListener);
        }
        if (!mMultipleChoiceDialog.isShowing()) {
            mMultipleChoiceDialog.setCancelable(cancelable);
            mMultipleChoiceDialog.setCanceledOnTouchOutside(cancelable);
            mMultipleChoiceDialog.show();
        }
    }

    /**
     * @param imgResId             图标的资源id
     * @param title                标题
     * @param hint                 输入提示
     * @param positiveMessage      确定按钮的提示
     * @param positiveClickListener 确定按钮的点击响应
     * @param cancelMessage        取消按钮的提示
     * @param cancelClickListener  取消按钮的点击响应
     * @param cancelable           是否可用返回和点击其他区域隐退
     */
    public void showInputDialog(@DrawableRes int imgResId, CharSequence title, CharSequence hint,
                                CharSequence positiveMessage,
                                DialogInterface.OnClickListener positiveClickListener,
                                CharSequence cancelMessage,
                                DialogInterface.OnClickListener cancelClickListener,
                                boolean cancelable) {
        // The hint and both listeners are fixed by the first call. Typed text reaches
        // onDialogClick only if one of the listeners given here is this activity.
        if (mInputDialog == null) {
            mInputDialog = SimpleDialogFactory.createInputDialog(this, imgResId, title, hint, positiveMessage,
                    positiveClickListener, cancelMessage, cancelClickListener);
        }
        if (!mInputDialog.isShowing()) {
            mInputDialog.setCancelable(cancelable);
            mInputDialog.setCanceledOnTouchOutside(cancelable);
            mInputDialog.show();
        }
    }

    /**
     * 隐退指定类型的对话框（如果正在显示）
     *
     * @param dialogType 对话框的枚举类型
     */
    public void dismissDialog(DialogType dialogType) {
        // Each branch checks for null because dialogs exist only after their first show.
        // Dismissing a type that was never shown is a no-op, and a dismissed dialog stays cached
        // for reuse. A null dialogType makes the enum switch throw NullPointerException.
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
            default:
                break;

        }
    }

    /**
     * Walks all eight DialogType values this class handles; each call is independently a no-op for
     * dialogs that are absent or hidden.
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
     * Declared final so subclasses react through onDialogClick rather than replacing this routing.
     * The dialog is matched against the cached fields by reference identity.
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
            // 从输入对话框的根视图中取出输入框，把输入内容回传给子类
            EditText editText = (EditText) mInputDialog.getWindow().getDecorView()
                    .findViewById(R.id.id_input_dialog_edit_text);
            // The input dialog is the only case that passes text: it is the EditText's current
            // content, read at click time, and every other type passes null. The lookup expects
            // the factory's input layout to contain an EditText with that id.
            onDialogClick(dialog, DialogType.INPUT_DIALOG, which, editText.getText());
        }
    }

    /**
     * Empty default. Subclasses override it and switch on dialogType; for button clicks, which is
     * one of DialogInterface's BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL constants.
     */
    public void onDialogClick(DialogInterface dialog, DialogType dialogType, int which, CharSequence inputText) {

    }
}

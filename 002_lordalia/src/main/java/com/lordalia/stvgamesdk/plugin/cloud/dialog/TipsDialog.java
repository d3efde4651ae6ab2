/*
 * Shows a short tip whose text and set of buttons (OK, cancel, install) depend on a TIPS_TYPE. The
 * type is fixed at construction and then applied by a show listener each time the dialog appears.
 * setDialogType can change the type later and applies the same layout rules at once, so it needs
 * initView to have bound the views already. Every click first resets the presenter's timer. For
 * exit-type tips the click then sends message 4115 to the host; the install button calls the
 * download listener instead, except for QUIT_QUEUQ, which sends 4115.
 */
package com.lordalia.stvgamesdk.plugin.cloud.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.cloud.comment.TIPS_TYPE;
import com.lordalia.stvgamesdk.plugin.manager.online_params.MainConfigManager;
import com.lordalia.stvgamesdk.plugin.windows.BaseDialog;

/**
 * Use like this:
 * <p>
 * TipsDialog dialog = new TipsDialog(this,TIPS_TYPE.USABLE_TIME_TIPS);
 * dialog.setOnDownloadListener(this);
 * dialog.show();
 */

public class TipsDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Called from the install button for every type except QUIT_QUEUQ; TimeOutEndDialog uses the
     * same interface for its OK button.
     */
    private OnDownloadListener listener;
    private TextView textTips;
    private Button btuInstall;
    private Button btuCancel;
    private Button butOk;
    /**
     * Read both by the show listener and by onClick, so changing it through setDialogType also
     * changes what the buttons do.
     */
    private TIPS_TYPE type;

    /**
     * A single callback for the user's request to download or start the full package.
     */
    public interface OnDownloadListener {

        void downloadFullPackage();

    }

    public TipsDialog(@NonNull Context context, TIPS_TYPE type) {
        super(context);
        this.context = context;
        this.type = type;
    }

    private Context context;

    @Override
    public int getLayout() {
        return R.layout.dialog_tips;
    }


    @Override
    public void initView(View rooView) {
        textTips = (TextView) rooView.findViewById(R.id.tv_tips);
        butOk = (Button) rooView.findViewById(R.id.btu_ok);
        btuCancel = (Button) rooView.findViewById(R.id.btu_cancel);
        btuInstall = (Button) rooView.findViewById(R.id.btu_install);
        btuCancel.setOnClickListener(this);
        btuInstall.setOnClickListener(this);
        butOk.setOnClickListener(this);
        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Game-package hosts get OK only. Otherwise the "downwhole" switch chooses between
                // cancel plus install and OK only, with the matching text.
                if (type == TIPS_TYPE.USABLE_TIME_TIPS) {
                    if (Launcher.presenter != null && Launcher.presenter.isGamePackageName()) {
                        btuInstall.setVisibility(View.GONE);
                        btuCancel.setVisibility(View.GONE);
                        butOk.setVisibility(View.VISIBLE);
                        textTips.setText("您的剩余游戏时间不足30分钟，请您留意。");
                    } else {
                        if (MainConfigManager.getIns().isConfigOpen(getContext(), "downwhole")) {
                            btuCancel.setVisibility(View.VISIBLE);
                            btuInstall.setVisibility(View.VISIBLE);
                            butOk.setVisibility(View.GONE);
                            textTips.setText(R.string.usable_time_tips);
                        } else {
                            btuInstall.setVisibility(View.GONE);
                            btuCancel.setVisibility(View.GONE);
                            butOk.setVisibility(View.VISIBLE);
                            textTips.setText("您的剩余游戏时间不足30分钟，请您留意。");
                        }
                        // Runs after the config branch, so when the full package is installed its
                        // text replaces whichever text that branch set, and the install button is
                        // relabelled as launch.
                        if (Launcher.presenter != null && Launcher.presenter.installFullPackage()) {
                            btuInstall.setText("启动");
                            textTips.setText(R.string.usable_time_tips_start);
                        }
                    }
                } else if (type == TIPS_TYPE.USABLE_TIME_NONE) {
                    // With "downwhole" open, the user may install from here; otherwise OK is the
                    // only way out, and it tells the host to exit.
                    if (MainConfigManager.getIns().isConfigOpen(getContext(), "downwhole")) {
                        textTips.setText(R.string.usable_time_none);
                        btuCancel.setVisibility(View.VISIBLE);
                        btuInstall.setVisibility(View.VISIBLE);
                        butOk.setVisibility(View.GONE);
                    } else {
                        textTips.setText("您的游戏时间已用完，游戏已退出。");
                        btuInstall.setVisibility(View.GONE);
                        btuCancel.setVisibility(View.GONE);
                        butOk.setVisibility(View.VISIBLE);
                    }
                } else if (type == TIPS_TYPE.NO_OPERATION_HINT) {
                    textTips.setText(R.string.no_operation_hint);
                } else if (type == TIPS_TYPE.NO_OPERATION_EXIT) {
                    textTips.setText(R.string.no_operation_exit);
                } else if (type == TIPS_TYPE.INSTALL_NEW_VERSION) {
                    textTips.setText(R.string.install_new_version);
                    btuCancel.setVisibility(View.VISIBLE);
                    btuInstall.setVisibility(View.VISIBLE);
                    butOk.setVisibility(View.GONE);
                } else if (type == TIPS_TYPE.SERVER_ERR) {
                    textTips.setText(R.string.server_err);
                    btuInstall.setVisibility(View.GONE);
                    btuCancel.setVisibility(View.GONE);
                    butOk.setVisibility(View.VISIBLE);
                } else if (type == TIPS_TYPE.QUIT_QUEUQ) {
                    // The install button is reused as the confirm button here; onClick sends 4115
                    // for it instead of starting a download.
                    textTips.setText(R.string.quit_queue);
                    btuInstall.setText("确定");
                    // Focus is requested after the buttons are made visible. On a focus-driven TV
                    // UI, Cancel is the intended default, because confirming leaves the queue.
                    btuCancel.setVisibility(View.VISIBLE);
                    btuInstall.setVisibility(View.VISIBLE);
                    butOk.setVisibility(View.GONE);
                    btuCancel.requestFocus();

                }
            }
        });
    }


    /**
     * The timer reset runs first on every click, and its exceptions are swallowed, so a failing
     * presenter never blocks the dismiss that follows.
     */
    @Override
    public void onClick(View v) {
        try {
            if (Launcher.presenter != null) {
                Launcher.presenter.resetTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // OK and cancel act the same way. For the three exit-type tips they dismiss first and then
        // send 4115 to the host; for every other type they only dismiss.
        if (v.getId() == R.id.btu_ok) {
            if (type == TIPS_TYPE.USABLE_TIME_NONE || type == TIPS_TYPE.NO_OPERATION_EXIT || type == TIPS_TYPE.SERVER_ERR) {
                dismiss();
                if (Launcher.presenter != null)
                    Launcher.presenter.sendMsg2Host(4115);
            } else {
                dismiss();
            }
        } else if (v.getId() == R.id.btu_cancel) {
            if (type == TIPS_TYPE.USABLE_TIME_NONE || type == TIPS_TYPE.NO_OPERATION_EXIT || type == TIPS_TYPE.SERVER_ERR) {
                dismiss();
                if (Launcher.presenter != null)
                    Launcher.presenter.sendMsg2Host(4115);
            } else {
                dismiss();
            }
        } else if (v.getId() == R.id.btu_install) {
            if (type == TIPS_TYPE.QUIT_QUEUQ) {
                if (Launcher.presenter != null) {
                    Launcher.presenter.sendMsg2Host(4115);
                }
            } else if (listener != null) {
                listener.downloadFullPackage();
            }
            dismiss();


        }
    }

    /**
     * Applies the same decision table as the show listener, straight away; the views must already
     * be bound by initView, and the new type also drives the next show. Unlike the show listener,
     * both USABLE_TIME_NONE branches set the resource text, so a later show replaces it with the
     * show listener's text when "downwhole" is closed.
     */
    @SuppressLint("SetTextI18n")
    public void setDialogType(TIPS_TYPE type) {
        this.type = type;
        if (type == TIPS_TYPE.USABLE_TIME_TIPS) {
            if (Launcher.presenter != null
                    && Launcher.presenter.isGamePackageName()) {
                btuInstall.setVisibility(View.GONE);
                btuCancel.setVisibility(View.GONE);
                butOk.setVisibility(View.VISIBLE);
                textTips.setText("您的剩余游戏时间不足30分钟，请您留意。");
            } else {
                if (MainConfigManager.getIns().isConfigOpen(getContext(), "downwhole")) {
                    btuCancel.setVisibility(View.VISIBLE);
                    btuInstall.setVisibility(View.VISIBLE);
                    butOk.setVisibility(View.GONE);
                    textTips.setText(R.string.usable_time_tips);
                } else {
                    btuInstall.setVisibility(View.GONE);
                    btuCancel.setVisibility(View.GONE);
                    butOk.setVisibility(View.VISIBLE);
                    textTips.setText("您的剩余游戏时间不足30分钟，请您留意。");
                }
                // As in the show listener, this comes after the config branch, so it overrides the
                // text that branch set.
                if (Launcher.presenter != null && Launcher.presenter.installFullPackage()) {
                    btuInstall.setText("启动");
                    textTips.setText(R.string.usable_time_tips_start);
                }
            }


        } else if (type == TIPS_TYPE.USABLE_TIME_NONE) {
            if (MainConfigManager.getIns().isConfigOpen(getContext(), "downwhole")) {
                textTips.setText(R.string.usable_time_none);
                btuCancel.setVisibility(View.VISIBLE);
                btuInstall.setVisibility(View.VISIBLE);
                butOk.setVisibility(View.GONE);
            } else {
                textTips.setText(R.string.usable_time_none);
                btuInstall.setVisibility(View.GONE);
                btuCancel.setVisibility(View.GONE);
                butOk.setVisibility(View.VISIBLE);
            }

        } else if (type == TIPS_TYPE.NO_OPERATION_HINT) {
            textTips.setText(R.string.no_operation_hint);
        } else if (type == TIPS_TYPE.NO_OPERATION_EXIT) {
            textTips.setText(R.string.no_operation_exit);
        } else if (type == TIPS_TYPE.INSTALL_NEW_VERSION) {
            textTips.setText(R.string.install_new_version);
            btuCancel.setVisibility(View.VISIBLE);
            btuInstall.setVisibility(View.VISIBLE);
            butOk.setVisibility(View.GONE);
        } else if (type == TIPS_TYPE.SERVER_ERR) {
            textTips.setText(R.string.server_err);
            btuInstall.setVisibility(View.GONE);
            btuCancel.setVisibility(View.GONE);
            butOk.setVisibility(View.VISIBLE);

        } else if (type == TIPS_TYPE.QUIT_QUEUQ) {
            textTips.setText(R.string.quit_queue);
            btuInstall.setText("确定");
            btuCancel.setVisibility(View.VISIBLE);
            btuInstall.setVisibility(View.VISIBLE);
            butOk.setVisibility(View.GONE);
            // Focus moves to cancel after both buttons are made visible, as in the show listener.
            btuCancel.requestFocus();

        }
    }

    /**
     * Replaces any earlier listener; with null, the install button only dismisses, apart from the
     * QUIT_QUEUQ case.
     */
    public void setOnDownloadListener(OnDownloadListener listener) {
        this.listener = listener;
    }

}

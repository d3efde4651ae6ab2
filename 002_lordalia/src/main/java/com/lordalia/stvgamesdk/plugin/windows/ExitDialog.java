/*
 * A full-screen, transparent dialog that asks whether to leave the game: OK calls Launcher.onExit
 * and then exitSystem, while Cancel or Back dismisses it. An optional image, shown only when a
 * freshly built ExitDialogBean reports isOpen, uses the bean's describe value as a URL. On a
 * non-phone device, clicking the image downloads that URL through the shared DownloadManager, and
 * a finished file is opened with a package-install intent 400 ms later. On a phone, the click
 * opens the URL in a browser instead. Touch and key events are reported to PluginMessage so it can
 * track the input device type.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lordalia.paylib.utils.LOG;
import com.lordalia.paylib.view.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.ExitDialogBean;
import com.lordalia.stvgamesdk.plugin.bean.PluginMessage;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DownloadManager;
import com.lordalia.stvgamesdk.plugin.utils.FileUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class ExitDialog extends Dialog {
    private Context mContext;
    private static final String TAG = ExitDialog.class.getSimpleName();
    private View contentView;
    private TextView alertMsg;
    private Button alertOkBtn;
    private Button alertCancelBtn;
    private android.widget.ImageView iv_pc;

    private ExitDialogBean exitDialogBean;

    private DownloadManager downloadManager;
    /**
     * A finished download is handed to InstallRunable on Launcher.handler after 400 ms; download
     * errors are only logged.
     */
    private DownloadManager.Callback apkDownLoadCallback = new DownloadManager.Callback() {
        @Override
        public void onComplete(File filePath) {
            Launcher.handler.postDelayed(new InstallRunable(mContext, filePath), 400);
        }

        @Override
        public void onError(Throwable throwable) {
            LOG.e(TAG, "onError:" + throwable.getMessage());
        }
    };

    /**
     * The runnable holds its context only weakly, so a pending install does not keep it alive; if
     * the context has been collected by then, the install is skipped.
     */
    private static class InstallRunable implements Runnable {
        private WeakReference<Context> mContext;
        private File apkFile;

        public InstallRunable(Context context, File apkFile) {
            this.mContext = new WeakReference<>(context);
            this.apkFile = apkFile;
        }

        @Override
        public void run() {
            Context ct = mContext.get();
            if (ct != null) {

                installNow(ct, apkFile);
            }
        }
    }


    /**
     * Returns a new dialog on every call rather than reusing one.
     */
    public static ExitDialog getInstance(Context mContext) {

        return new ExitDialog(mContext);
    }


    public ExitDialog(Context context) {
        super(context, R.style.plugin_alert_dialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so touching outside does not close the dialog; Back still closes it
        // through the onBackPressed override.
        this.setCancelable(false);
        getWindow().setWindowAnimations(-1); //设置窗口弹出动画
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width and height fill the screen, and with the transparent background the layout alone
        // decides what is visible.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        (this.getWindow()).setAttributes(lp);

        this.mContext = context;

        contentView = View.inflate(mContext, R.layout.exit_dialog_view, null);
        alertMsg = (TextView) this.contentView.findViewById(R.id.alert_dia_msg);
        alertOkBtn = (Button) this.contentView.findViewById(R.id.alert_dia_ok);
        alertOkBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // onExit runs before exitSystem; setPositiveButton can replace this listener.
                Launcher.getInstance().onExit();
                Launcher.getInstance().exitSystem();
            }
        });
        alertCancelBtn = (Button) this.contentView.findViewById(R.id.alert_dia_cancel);
        alertCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitDialog.this.dismiss();
            }
        });

        // 将两个退出对话框按钮的padding设为0
        alertOkBtn.setPadding(0, 0, 0, 0);
        alertCancelBtn.setPadding(0, 0, 0, 0);

        iv_pc = (ImageView) this.contentView.findViewById(R.id.iv_pc);
        iv_pc.setFocusable(true);
        iv_pc.setClickable(true);
        iv_pc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The describe value is used as a URL: non-phone devices download it into the APK
                // root directory, phones open it in a browser, and an empty value does nothing.
                if (!DensityUtil.isPhone(mContext) && !TextUtils.isEmpty(exitDialogBean.getDescribe())) {
                    ToastUtil.getInstance(mContext).makeText("正在下载...");
                    downloadManager.download(exitDialogBean.getDescribe(), mContext, new File(FileUtil.getAPKRootDir(mContext)));
                } else if (DensityUtil.isPhone(mContext) && !TextUtils.isEmpty(exitDialogBean.getDescribe())) {
                    oPenH5(exitDialogBean.getDescribe());
                }

            }
        });

        this.setContentView(contentView);

        // Initial focus is set only on non-phone devices; when Launcher.mChannel equals "shiboyun"
        // (ignoring case) OK gets focus, otherwise Cancel does.
        if (!DensityUtil.isPhone(null)) {
            if (Launcher.mChannel != null && Launcher.mChannel.equalsIgnoreCase("shiboyun")) {
                setFocusBtn(alertOkBtn);
            } else {
                setFocusBtn(alertCancelBtn);
            }

        }

        this.downloadManager = DownloadManager.getInstance();
        // Registers this dialog's completion handler on the shared manager before any image click
        // can start a download.
        this.downloadManager.setCallback(apkDownLoadCallback);

        // Must run after the view lookups above, because it shows or hides iv_pc.
        initData();
    }

    private void initData() {
        exitDialogBean = new ExitDialogBean();
        LOG.i("ExitDialogBean", "isOpen:" + exitDialogBean.isOpen() + "\n" + "ImgUrl:" + exitDialogBean.getImgUrl() + "\n" + "Describe:" +
                exitDialogBean.getDescribe());
        // When isOpen is set, the image is loaded at 702 by 432 scaled through
        // DisplayHelper.int4scalY and center-cropped; otherwise the view is GONE and cannot be
        // clicked.
        if (exitDialogBean.isOpen()) {
            iv_pc.setVisibility(View.VISIBLE);

            Glide.with(mContext)
                    .load(exitDialogBean.getImgUrl())
                    .override(DisplayHelper.int4scalY(702), DisplayHelper.int4scalY(432))
                    .centerCrop()
                    .into(iv_pc);

        } else {
            iv_pc.setVisibility(View.GONE);
        }
    }

    private void setFocusBtn(Button Btn) {
        Btn.setFocusableInTouchMode(true);
        Btn.setFocusable(true);
        Btn.requestFocus();
    }

    /**
     * A null or empty msg leaves the current text unchanged.
     */
    public void setAlertMes(String msg) {
        if (alertMsg != null && !TextUtils.isEmpty(msg)) {
            alertMsg.setText(msg);
        }
    }

    public void setPositiveButton(View.OnClickListener listener) {
        if (alertOkBtn != null) {
            alertOkBtn.setOnClickListener(listener);
        }
    }

    /**
     * Dismisses the dialog directly, bypassing setCancelable(false).
     */
    @Override
    public void onBackPressed() {
        dismiss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger lifting off reports a non-key device; other tool types and actions are
        // passed on without a report, and every event still reaches the normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            int toolType = ev.getToolType(ev.getActionIndex());
            if (toolType == MotionEvent.TOOL_TYPE_FINGER) {
                PluginMessage.onDeviceTypeMessage(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event, both down and up, is reported before the normal dispatch.
        PluginMessage.pushDeviceTypeByKeyEvent(event);
        return super.dispatchKeyEvent(event);
    }

    private void oPenH5(String h5url) {
        LOG.e(TAG, " === oPenH5 === ");
        if (!TextUtils.isEmpty(h5url)) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // NEW_TASK allows the start even when mContext is not an Activity; failures such
                // as no browser being present are only printed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri content_url = Uri.parse(h5url);
                intent.setData(content_url);
                mContext.startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @SuppressLint("NewApi")
    private static void installNow(Context ct, File apkFile) {
        Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            data = FileProvider.getUriForFile(ct, ct.getPackageName() + ".fileprovider", apkFile);
        } else {
            data = Uri.fromFile(apkFile);
        }
        Intent mIntent = new Intent();
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.addCategory(Intent.CATEGORY_DEFAULT);
        mIntent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        mIntent.setDataAndType(data, "application/vnd.android.package-archive");
        ct.startActivity(mIntent);
    }

}

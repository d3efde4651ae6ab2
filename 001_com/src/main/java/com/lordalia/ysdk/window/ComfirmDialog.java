/*
 * Shows a full-screen, non-cancelable dialog that drives an app update download: it picks a
 * starting state from the network type, reports the user's continue or cancel choice through
 * ComfirmCallback, and polls the CheckUpdateDownloader singleton every DURATION milliseconds to
 * show percentage, speed, size and remaining time. Polling runs through MyHandler, which holds the
 * dialog weakly and re-posts itself; endUpdate and complete stop it by clearing the handler's
 * queue. setStatus switches the visible buttons and texts for each state. DOWNLOAD_COMPLETE leads
 * to complete, which launches the package installer after 400 ms using the file given to
 * setCompleteFile, so that file must be set first.
 */
package com.lordalia.ysdk.window;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalia.ysdk.bridge.SDKInterface;
import com.lordalia.ysdk.constant.UMEventKey;
import com.lordalia.ysdk.core.CheckUpdateDownloader;
import com.lordalia.ysdk.utils.DeviceState;
import com.lordalia.ysdk.utils.Global;
import com.lordalia.ysdk.utils.LOG;
import com.lordalia.ysdk.utils.NetworkUtils;
import com.lordalia.ysdk.utils.ResourceUtil;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 对话框，显示更新的信息，下载的进度，点击设置、更新相关的事件监听，显示是否更新的窗口
 */
public class ComfirmDialog extends Dialog implements View.OnFocusChangeListener {
    /**
     * Polling interval in milliseconds; getCurrentSpeed also treats each byte delta as having
     * taken exactly this long.
     */
    private static final int DURATION = 331;
    /**
     * Number of per-poll byte deltas collected before they are averaged into one displayed speed.
     */
    private static final int SPEED_COUNT = 3;
    /**
     * The only message code MyHandler reacts to.
     */
    private static final int UPDATE_PROGRESS = 0;
    private Context mContext;
    /**
     * Status codes passed to setStatus; a value that no branch there handles is only stored in
     * status.
     */
    public final static int NET_ERROR = 1;

    public final static int NO_STROAGE = 2;

    public final static int DOWNLOADING = 3;

    public final static int NET_MOBILE = 4;
    public final static int DOWNLOAD_COMPLETE = 5;
    public final static int SPEED_TIME = 6;

    /**
     * Read by MyHandler to decide whether to keep polling: any value other than 100 schedules
     * another poll.
     */
    public int progress;
    private TextView tv_update_title;
    private TextView tv_progress;
    private TextView tv_current_size;
    private TextView tv_total_size;
    private TextView tv_speed;
    private TextView tv_update_name;
    private Button btn_exist;
    private Button btn_clear_app;
    private Button btn_go_on;
    private TextView tv_last_time;
    private ProgressBar pb_progress;
    /**
     * Byte count seen at the previous poll; it starts at 0, so the first delta equals everything
     * downloaded so far.
     */
    private float lastTimeSize = 0;
    private List<Float> speeds;
    /**
     * Holds up to SPEED_COUNT byte deltas between speed refreshes and is cleared each time they
     * are averaged.
     */
    private List<Float> currentSizes;
    private ComfirmCallback callback;
    private MyHandler handler;
    private Context context;
    private int status;
    private InstallRunnable installRunnable;
    private File apkFile;
    /**
     * Time of the last BACK release that showed the exit toast; it is 0 until then, so the first
     * press never exits.
     */
    private long mExitTime;
    /**
     * Set by complete; only after that does dispatchKeyEvent turn BACK into the double-press exit.
     */
    private boolean hasComplete;
    private PercentLinearLayout ll_btn_box;
    private long startStay;
    private ImageView iv_icon;
    private SDKInterface sdkInterface;

    public interface ComfirmCallback {

        /**
         * 当用户取消了更新的事件处理
         */
        public void cancle();

        /**
         * 当用户选择继续更新后的事件处理
         */
        public void goOn();

        /**
         * 用户点击设置后的事件处理
         */
        public void setting(int status);

    }


    /**
     * 构造方法，传入Context 和ComfirmCallback
     *
     * @param context
     * @param callback
     */
    public ComfirmDialog(Context context, ComfirmCallback callback) {
        super(context);
        mContext = context;
        // sdkInterface stays null when the context does not implement SDKInterface, yet it is
        // still passed to every analytics call.
        if (mContext instanceof SDKInterface) {
            sdkInterface = (SDKInterface) mContext;
        }
        this.callback = callback;
        this.context = context;
        speeds = new ArrayList<Float>();
        currentSizes = new ArrayList<Float>();
        // handler and installRunnable must exist before initNetStatus, because on Wi-Fi or
        // Ethernet it clicks the continue button, which starts polling through the handler.
        handler = new MyHandler(this);
        installRunnable = new InstallRunnable();
        //去除系统自带标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so BACK does not close the dialog; dispatchKeyEvent handles BACK
        // instead.
        setCancelable(false);
        getWindow().setWindowAnimations(-1);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // MATCH_PARENT in both directions, with the transparent background, makes the layout cover
        // the whole screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        View inflate = View.inflate(context, ResourceUtil.getLayoutId(context, "layout_confirm"), null);
        setContentView(inflate);
        initView(inflate);
        // initEvent runs before initNetStatus so that the click initNetStatus may perform already
        // reaches the continue listener.
        initEvent();
        initNetStatus();

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Start time for the stay-length event sent on dismiss.
                startStay = System.currentTimeMillis();
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stops polling, drops any pending auto-install and resets the downloader state,
                // then reports in milliseconds how long the dialog was shown.
                endUpdate();
                int dis = (int) (System.currentTimeMillis() - startStay);
                UMEventKey.onEvent(sdkInterface, "DOWNLOAD_APP_stay_length", dis);
            }
        });

    }


    /**
     * 初始化控件
     *
     * @param inflate
     */
    private void initView(View inflate) {
        tv_progress = (TextView) inflate.findViewById(ResourceUtil.getId(context, "tv_progress"));
        tv_speed = (TextView) inflate.findViewById(ResourceUtil.getId(context, "tv_speed"));
        tv_current_size = (TextView) inflate.findViewById(ResourceUtil.getId(context, "tv_current_size"));
        tv_total_size = (TextView) inflate.findViewById(ResourceUtil.getId(context, "tv_total_size"));
        tv_update_name = (TextView) inflate.findViewById(ResourceUtil.getId(context, "tv_update_name"));
        tv_last_time = (TextView) inflate.findViewById(ResourceUtil.getId(context, "tv_last_time"));
        tv_update_title = (TextView) inflate.findViewById(ResourceUtil.getId(context, "tv_update_title"));
        btn_clear_app = (Button) inflate.findViewById(ResourceUtil.getId(context, "btn_clear_app"));
        btn_exist = (Button) inflate.findViewById(ResourceUtil.getId(context, "btn_exist"));
        btn_go_on = (Button) inflate.findViewById(ResourceUtil.getId(context, "btn_go_on"));
        pb_progress = (ProgressBar) inflate.findViewById(ResourceUtil.getId(context, "pb_progress"));
        ll_btn_box = (PercentLinearLayout) inflate.findViewById(ResourceUtil.getId(context, "ll_btn_box"));
        iv_icon = (ImageView) inflate.findViewById(ResourceUtil.getId(context, "iv_icon"));
        tv_update_name.setText(DeviceState.getAppName(mContext) + "（");
        Drawable appIcon = DeviceState.getAppIcon(mContext);
        // The icon view is left unchanged when getAppIcon returns null.
        if (appIcon != null) {
            iv_icon.setImageDrawable(appIcon);
        }
    }

    /**
     * 初始化网络状态，如果已经连接上WiFi或有线网络，直接点击继续更新我们app的更新
     */
    private void initNetStatus() {
        NetworkUtils.NetworkState networkState = NetworkUtils.getNetworkState(context);
        // No network shows the settings button, and Wi-Fi or Ethernet starts downloading without
        // asking. Any other connected type is treated as mobile and waits for the user to press
        // continue.
        if (networkState == NetworkUtils.NetworkState.NETWORN_NONE) {
            setStatus(NET_ERROR);
        } else {
            if (networkState == NetworkUtils.NetworkState.NETWORN_WIFI || networkState == NetworkUtils.NetworkState.ETHERNET) {
                // wifi条件下 直接继续
                setStatus(DOWNLOADING);
                // performClick runs the continue listener directly, so callback.goOn is called and
                // the first poll is queued while the dialog is still being built.
                btn_go_on.performClick();
            } else {
                setStatus(NET_MOBILE);
            }

        }

    }

    /**
     * 开始下载个进度的更新。
     */
    private void startUpdate() {
        // Queues the first poll; MyHandler then re-posts it every DURATION ms.
        handler.sendEmptyMessage(UPDATE_PROGRESS);
    }

    /**
     * 结束更新
     */
    private void endUpdate() {
        // Passing null removes every pending message and posted runnable, so this cancels both
        // polling and a scheduled install.
        handler.removeCallbacksAndMessages(null);
        CheckUpdateDownloader.getInstance().resetState();
    }

    /**
     * handler，用户更新下载的进度和剩余时间
     */
    public static class MyHandler extends Handler {
        WeakReference<ComfirmDialog> weakReference;

        private MyHandler(ComfirmDialog callback) {
            super();
            weakReference = new WeakReference<ComfirmDialog>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only UPDATE_PROGRESS drives polling. The install runnable is posted as a
            // callback, not as a message.
            if (msg.what == UPDATE_PROGRESS) {
                final ComfirmDialog comfirmDialog = weakReference.get();
                if (comfirmDialog != null) {
                    comfirmDialog.getDownloadProgress();
                    // Polling goes on until the progress field reads 100 or the queue is cleared.
                    if (comfirmDialog.progress != 100) {
                        sendEmptyMessageDelayed(UPDATE_PROGRESS, DURATION);
                    }
                }
            }
        }
    }

    /**
     * 初始化事件 取消，继续更新手机到最新版本
     */
    private void initEvent() {
        btn_exist.setOnFocusChangeListener(this);
        btn_go_on.setOnFocusChangeListener(this);
        btn_clear_app.setOnFocusChangeListener(this);
        btn_exist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With a null callback, cancel neither notifies nor dismisses; only the click is
                // logged.
                if (callback != null) {
                    callback.cancle();
                    dismiss();
                }
                UMEventKey.onEvent(sdkInterface, "DOWNLOAD_APP_cancle_clicked");

            }
        });

        btn_go_on.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a callback the click changes no state and starts no polling, but it is
                // still logged.
                if (callback != null) {
                    callback.goOn();
                    // 点击后，去设置网络或者继续下载，均进入到正在下载中状态
                    setStatus(DOWNLOADING);
                    startUpdate();
                }
                UMEventKey.onEvent(sdkInterface, "DOWNLOAD_APP_go_on_clicked");

            }
        });

    }

    /**
     * 更新下载的进度和速度，时间等相关的控件信息
     */
    public void getDownloadProgress() {
        CheckUpdateDownloader.UpdateState updateState = CheckUpdateDownloader.getInstance().getUpdateState();
        // Returns without touching the views when the downloader has no state yet.
        if (updateState != null) {
            int progress = updateState.buildProgressInt();
            LOG.i("progress", progress + "");
            // fileLength is in bytes, and dividing by 1024*1024 gives MB; for example, 52428800
            // bytes shows as /50.00MB.
            float totalSize = updateState.fileLength / (1024 * 1024f);
            // Percentage and bar update on every poll, while speed, remaining time and downloaded
            // size change only on getCurrentSpeed's averaging polls.
            getCurrentSpeed(updateState);
            tv_total_size.setText("/" + formateSize(totalSize) + "MB");
            tv_progress.setText(progress + "%");
            pb_progress.setProgress(progress);
        }
    }

    /**
     * 更新剩余时间的控件信息
     *
     * @param lastTime 下载剩余时间
     */
    private void setLastTime(float lastTime) {
        // The float seconds are truncated to int before formatting, so 30.8 becomes 30.
        tv_last_time.setText("预计还需要" + Global.lastTime((int) lastTime));
        LOG.i("剩余时间", lastTime + "");
    }

    /**
     * 根据updateState更新下载进度图紧改下载的速度信息
     *
     * @param updateState 下载信息
     */
    private void getCurrentSpeed(CheckUpdateDownloader.UpdateState updateState) {
        float currentSize = updateState.currentLength;// 当前文件大小
        float totalSize = updateState.fileLength;// 总文件的大小
        float preSize = currentSize - lastTimeSize; // 本次增加的大小
        lastTimeSize = currentSize;
        // The first SPEED_COUNT polls only store deltas, and the next poll averages them and
        // clears the list. The display therefore refreshes every fourth poll, about every 1324 ms.
        if (currentSizes.size() < SPEED_COUNT) {
            currentSizes.add(preSize);
        } else {// 已满足速度

            float totalCurrentSize = 0;
            for (float speed : currentSizes) {
                totalCurrentSize += speed;
            }
            currentSizes.clear();
            // Example: deltas of 102400, 122880 and 112640 bytes average to 112640 bytes, or 110
            // KB per poll, and 110 / 331 * 1000 gives about 332.33 KB/s.
            preSize = totalCurrentSize / (float) SPEED_COUNT;
            LOG.i("wj", "preSize:" + preSize + " totalCurrentSize:" + totalCurrentSize);


            float kb = preSize / 1024.0f;
            float kbs = (kb / Float.valueOf(DURATION)) * 1000;
            String speedS;
            // Above 1024 KB/s the speed is shown in MB/s; for example, 2048 KB/s shows as
            // 2.00MB/s.
            if (kbs > 1024) {
                speedS = formateSize((kbs / 1024)) + "MB/s";
            } else {
                speedS = formateSize((kbs)) + "KB/s";
            }
            tv_speed.setText(speedS);
            // 当前剩余需要时间
            if (kbs > 0) {
                float lastTime = ((totalSize - currentSize) / 1024) / kbs;
                setLastTime(lastTime);
            }
            tv_progress.setText(updateState.buildProgressInt() + "%");
            float hasDownload = currentSize / (1024 * 1024f);
            tv_current_size.setText(formateSize(hasDownload) + "MB");

        }

    }

    /**
     * 保留两位小数
     *
     * @param size
     * @return
     */
    private String formateSize(float size) {
        // The pattern 0.00 always prints two decimals and at least one integer digit, so 0.5 gives
        // 0.50; the decimal separator follows the default locale.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String preSize = decimalFormat.format(size);

        return preSize;
    }


    /**
     * 设置当前状态
     *
     * @param status
     */
    public void setStatus(int status) {
        // Each branch sets only the views it needs. DOWNLOADING does not start polling by itself;
        // startUpdate does.
        this.status = status;
        if (status == NET_ERROR) {// 网络状态错误，需要让用户设置网络
            ll_btn_box.setVisibility(View.VISIBLE);
            btn_clear_app.setVisibility(View.VISIBLE);
            btn_clear_app.setText("设置网络");
            // This listener is replaced on each NET_ERROR, and complete later swaps in the install
            // action.
            btn_clear_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    context.startActivity(intent);
                }
            });

            btn_clear_app.setFocusable(true);

            tv_speed.setText("网络连接失败，请检查网络");

            tv_last_time.setVisibility(View.INVISIBLE);
            // Each of the three waiting states stops polling and resets the downloader state.
            endUpdate();
        } else if (status == NET_MOBILE) {
            ll_btn_box.setVisibility(View.VISIBLE);
            btn_clear_app.setVisibility(View.GONE);
            tv_speed.setText("您正在使用移动网络");

            tv_last_time.setVisibility(View.INVISIBLE);
            endUpdate();
        } else if (status == NO_STROAGE) {// 释放空间
            tv_last_time.setVisibility(View.INVISIBLE);
            ll_btn_box.setVisibility(View.VISIBLE);
            btn_clear_app.setVisibility(View.GONE);
            // The empty listener replaces any earlier one, such as the Wi-Fi settings action.
            btn_clear_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            endUpdate();
        } else if (status == DOWNLOADING) {// 正在下载
            tv_last_time.setVisibility(View.VISIBLE);
            ll_btn_box.setVisibility(View.INVISIBLE);
        } else if (status == DOWNLOAD_COMPLETE) {
            complete();
        }
    }

    private void complete() {
        // Polling stops first so that a late poll cannot overwrite the completed texts; the single
        // refresh after it brings the bar and percentage to their final values.
        handler.removeCallbacksAndMessages(null);
        // This flag enables the double-BACK exit.
        hasComplete = true;
        getDownloadProgress();
        tv_speed.setText("已完成");
        tv_update_title.setText("下载完成");

        tv_last_time.setVisibility(View.INVISIBLE);
        ll_btn_box.setVisibility(View.VISIBLE);

        btn_go_on.setVisibility(View.INVISIBLE);
        btn_exist.setVisibility(View.INVISIBLE);
        btn_clear_app.setVisibility(View.VISIBLE);
        btn_clear_app.setText("立即安装");
        btn_clear_app.setFocusable(true);
        // Focusing the button, also in touch mode, moves focus to it at once, which also sends the
        // clear_app_selected event through onFocusChange.
        btn_clear_app.setFocusableInTouchMode(true);
        btn_clear_app.requestFocus();
        // Installation starts by itself after 400 ms unless the button is pressed first or the
        // dialog is dismissed, since onDismiss clears the handler queue.
        handler.postDelayed(installRunnable, 400);
        btn_clear_app.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Cancelling the pending auto-install keeps the installer from being launched
                // twice.
                handler.removeCallbacks(installRunnable);
                installNow();
            }
        });

    }

    /**
     * Must be set before complete's delayed install runs, because installNow reads apkFile.
     */
    public void setCompleteFile(File completeFile) {
        apkFile = completeFile;
    }

    /**
     * 安装Apk文件
     */
    @SuppressLint("NewApi")
    private void installNow() {
        Uri uriForFile;
        // From Android N a FileProvider content URI is used, whose authority is the package name
        // plus .fileprovider; getUriForFile fails if no provider with that authority covers the
        // file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uriForFile = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
        } else {
            uriForFile = Uri.fromFile(apkFile);
        }

        Intent intent = new Intent();
        // NEW_TASK is required because context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Lets the installer read the content URI; file URIs on older versions need no grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");

        context.startActivity(intent);
    }

    /**
     * complete posts this through postDelayed, so removeCallbacks or removeCallbacksAndMessages
     * can cancel it.
     */
    private class InstallRunnable implements Runnable {


        @Override
        public void run() {
            installNow();
        }

    }

    /**
     * 按两次退出程序，退出应用
     */
    private void exit() {
        // mExitTime starts at 0, so the first press always shows the toast; a second press within
        // 2000 ms ends the process.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(mContext, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            System.exit(0);
        }
    }


    /**
     * 按两次退出程序,杀死app
     *
     * @param event
     * @return
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of BACK is consumed, and only after completion while the dialog is
        // showing. The press and all other keys go to default handling, where the non-cancelable
        // setting keeps BACK from closing the dialog.
        if (isShowing() && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && hasComplete) {
            exit();
        } else {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Logs only when a view gains focus, with one event per button.
        if (b) {
            if (view == btn_clear_app) {
                UMEventKey.onEvent(sdkInterface, "DOWNLOAD_APP_clear_app_selected");
            } else if (view == btn_exist) {
                UMEventKey.onEvent(sdkInterface, "DOWNLOAD_APP_cancle_selected");
            } else if (view == btn_go_on) {
                UMEventKey.onEvent(sdkInterface, "DOWNLOAD_APP_go_on_selected");
            }
        }

    }
}

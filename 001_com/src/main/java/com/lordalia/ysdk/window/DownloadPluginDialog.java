/*
 * Shows a full-screen, non-cancelable dialog with the progress of the UpdateDownloader singleton's
 * download, and closes it one second after the download reaches 100 percent. Showing the dialog
 * seeds the byte baseline and starts MyHandler's polling, which re-posts every DURATION
 * milliseconds and holds the dialog weakly. Dismissing it clears the handler queue and logs how
 * long it was shown. Each poll updates the bar and total size, and every fourth poll refreshes
 * speed, remaining time and downloaded size from the mean of three deltas. The buttons are looked
 * up but get no listeners here.
 */
package com.lordalia.ysdk.window;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordalia.ysdk.bridge.SDKInterface;
import com.lordalia.ysdk.constant.UMEventKey;
import com.lordalia.ysdk.core.UpdateDownloader;
import com.lordalia.ysdk.utils.DeviceState;
import com.lordalia.ysdk.utils.Global;
import com.lordalia.ysdk.utils.LOG;
import com.lordalia.ysdk.utils.ResourceUtil;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 对话框，显示插件资源下载的进度，完成后自动关闭
 */
public class DownloadPluginDialog extends Dialog {
    /**
     * Poll interval in ms, which is also the assumed duration of each byte delta when speed is
     * computed.
     */
    private static final int DURATION = 331;
    private static final int SPEED_COUNT = 3;
    private static final int UPDATE_PROGRESS = 0;
    public static final int SPEED_TIME = 3;
    private Context mContext;

    /**
     * MyHandler keeps polling while this field is not 100.
     */
    public int progress;
    private TextView tv_progress;
    private TextView tv_current_size;
    private TextView tv_total_size;
    private TextView tv_speed;
    private TextView tv_update_name;
    private Button btn_exist;
    private Button btn_reset;
    private Button btn_go_on;
    private TextView tv_last_time;
    private ProgressBar pb_progress;
    /**
     * Reset to the downloader's current length in onShow, so the first delta counts only bytes
     * received while the dialog is visible.
     */
    private float lastTimeSize = 0;
    private List<Float> speeds;
    private List<Float> currentSizes;
    private MyHandler handler;
    /**
     * Guards complete, so later polls that still read 100 do not schedule another dismiss.
     */
    private boolean hasComplete;
    private long startStay;
    private ImageView iv_icon;
    private SDKInterface sdkInterface;

    /**
     * 构造方法，传入Context
     *
     * @param context
     */
    public DownloadPluginDialog(Context context) {
        super(context);
        mContext = context;
        // sdkInterface stays null when the context does not implement SDKInterface.
        if (mContext instanceof SDKInterface) {
            sdkInterface = (SDKInterface) mContext;
        }
        speeds = new ArrayList<Float>();
        currentSizes = new ArrayList<Float>();
        //去除系统自带标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so BACK does not close the dialog.
        setCancelable(false);
        getWindow().setWindowAnimations(-1);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        View inflate = View.inflate(context, ResourceUtil.getLayoutId(context, "layout_download_plugin"), null);
        setContentView(inflate);
        initView(inflate);
        // Created before the dialog is shown, because the onShow listener sends the first poll
        // through it.
        handler = new MyHandler(this);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                // Seeding the baseline keeps bytes fetched before the dialog appeared out of the
                // first delta; otherwise 20 MB already downloaded would read as 20 MB in 331 ms.
                lastTimeSize = UpdateDownloader.getInstance().getUpdateState().currentLength;
                handler.sendEmptyMessage(UPDATE_PROGRESS);
                startStay = System.currentTimeMillis();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the queue stops polling and also drops the delayed dismiss posted by
                // complete.
                handler.removeCallbacksAndMessages(null);
                int dis = (int) (System.currentTimeMillis() - startStay);
                UMEventKey.onEvent(sdkInterface, "DOWNLOAD_PLUGIN_stay_length", dis);
            }
        });

    }


    /**
     * 初始化控件
     *
     * @param inflate
     */
    private void initView(View inflate) {
        tv_progress = (TextView) inflate.findViewById(ResourceUtil.getId(getContext(), "tv_progress"));
        tv_speed = (TextView) inflate.findViewById(ResourceUtil.getId(getContext(), "tv_speed"));
        tv_current_size = (TextView) inflate.findViewById(ResourceUtil.getId(getContext(), "tv_current_size"));
        tv_total_size = (TextView) inflate.findViewById(ResourceUtil.getId(getContext(), "tv_total_size"));
        tv_last_time = (TextView) inflate.findViewById(ResourceUtil.getId(getContext(), "tv_last_time"));
        tv_update_name = (TextView) inflate.findViewById(ResourceUtil.getId(getContext(), "tv_update_name"));
        btn_reset = (Button) inflate.findViewById(ResourceUtil.getId(getContext(), "btn_reset"));
        btn_exist = (Button) inflate.findViewById(ResourceUtil.getId(getContext(), "btn_exist"));
        btn_go_on = (Button) inflate.findViewById(ResourceUtil.getId(getContext(), "btn_go_on"));
        pb_progress = (ProgressBar) inflate.findViewById(ResourceUtil.getId(getContext(), "pb_progress"));
        iv_icon = (ImageView) inflate.findViewById(ResourceUtil.getId(getContext(), "iv_icon"));
        tv_update_name.setText(DeviceState.getAppName(mContext) + "资源（");
        Drawable appIcon = DeviceState.getAppIcon(mContext);
        if(appIcon!=null){
            iv_icon.setImageDrawable(appIcon);
        }

    }

    /**
     * handler，用户更新下载的进度和剩余时间
     */
    public static class MyHandler extends Handler {
        WeakReference<DownloadPluginDialog> weakReference;

        private MyHandler(DownloadPluginDialog callback) {
            super();
            weakReference = new WeakReference<DownloadPluginDialog>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_PROGRESS) {
                final DownloadPluginDialog dialog = weakReference.get();
                if (dialog != null) {
                    dialog.getDownloadProgress();
                    // Re-schedules unless the progress field is 100; onDismiss clears the queue
                    // either way.
                    if (dialog.progress != 100) {
                        sendEmptyMessageDelayed(UPDATE_PROGRESS, DURATION);
                    }
                }
            }
        }
    }




    /**
     * 更新下载的进度和速度，时间等相关的控件信息
     */
    public void getDownloadProgress() {
        UpdateDownloader.UpdateState updateState = UpdateDownloader.getInstance().getUpdateState();
        int progress = updateState.buildProgressInt();
        LOG.i("progress", progress+"");
        // Speed and sizes change only on getCurrentSpeed's averaging polls, while the bar and
        // total size change on every poll.
        getCurrentSpeed(updateState);
        // Bytes to MB: 10485760 bytes shows as /10.00MB.
        float totalSize = updateState.fileLength / (1024 * 1024f);
        tv_total_size.setText("/" + formateSize(totalSize) + "MB");
        pb_progress.setProgress(updateState.buildProgressInt());
        // Reaching 100 percent runs complete once, with hasComplete as the guard.
        if(updateState.buildProgressInt()==100&&!hasComplete){
            complete();
        }
    }

    /**
     * 根据updateState更新下载进度图紧改下载的速度信息
     *
     * @param updateState 下载信息
     */
    private void getCurrentSpeed(UpdateDownloader.UpdateState updateState) {
        float currentSize = updateState.currentLength;// 当前文件大小
        float totalSize = updateState.fileLength;// 总文件的大小
        float preSize = currentSize - lastTimeSize; // 本次增加的大小
        lastTimeSize = currentSize;
        // The first SPEED_COUNT polls only store deltas, and the fourth averages and clears them,
        // so the text refreshes about every 1324 ms.
        if (currentSizes.size() < SPEED_COUNT) {
            currentSizes.add(preSize);
        } else {// 已满足速度

            float totalCurrentSize = 0;
            for (float speed : currentSizes) {
                totalCurrentSize += speed;
            }
            currentSizes.clear();
            // Example: deltas summing to 337920 bytes average to 112640 bytes, or 110 KB per poll,
            // which gives 110 / 331 * 1000, about 332.33 KB/s.
            preSize = totalCurrentSize / (float) SPEED_COUNT;
            LOG.i("wj", "preSize:" + preSize + " totalCurrentSize:" + totalCurrentSize);


            float kb = preSize / 1024.0f;
            float kbs = (kb / Float.valueOf(DURATION)) * 1000;
            String speedS;
            if (kbs > 1024) {
                speedS = formateSize((kbs / 1024)) + "MB/s";
            } else {
                speedS = formateSize((kbs)) + "KB/s";
            }
            tv_speed.setText(speedS);
            // 当前剩余需要时间
            float lastTime = ((totalSize - currentSize) / 1024) / kbs;
            if (kbs > 0) {
                setLastTime(lastTime);
            }
            tv_progress.setText(updateState.buildProgressInt() + "%");
            float hasDownload = currentSize / (1024 * 1024f);
            tv_current_size.setText(formateSize(hasDownload) + "MB");

        }

    }

    /**
     * 更新剩余时间的控件信息
     *
     * @param lastTime 下载剩余时间
     */
    private void setLastTime(float lastTime) {
        // The seconds are truncated to int before formatting, so 19.9 becomes 19.
        tv_last_time.setText("预计还需要" + Global.lastTime((int) lastTime));
        LOG.i("剩余时间", lastTime + "");
    }

    private void complete() {
        hasComplete = true;
        // The current-size view is reused for the success message, and GONE removes the total size
        // from the layout so the row closes up.
        tv_current_size.setText("更新成功");
        tv_last_time.setVisibility(View.INVISIBLE);
        tv_speed.setVisibility(View.INVISIBLE);
        tv_total_size.setVisibility(View.GONE);
        // The dismiss is posted through the handler, so clearing the queue in onDismiss also
        // cancels it if the dialog closes earlier.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        },1000);
    }

    /**
     * 保留两位小数
     *
     * @param size
     * @return
     */
    private String formateSize(float size) {
        // The pattern 0.00 always gives two decimals, so 0.5 prints as 0.50, using the default
        // locale's separator.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String preSize = decimalFormat.format(size);

        return preSize;
    }
}

/*
 * Shows download progress with a cancel button and takes progress and speed updates from callers
 * through setDownloadInfo. Each update is packed into a Message and handled by MyHandler. The
 * handler writes the percent, the bar position and the formatted speed into the views, and it
 * closes the dialog at 100.
 */
package com.lordalia.stvgamesdk.plugin.cloud.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.cloud.listener.CancelDownloadListener;
import com.lordalia.stvgamesdk.plugin.windows.BaseDialog;

import java.text.DecimalFormat;
import java.text.MessageFormat;

public class DownloadDialog extends BaseDialog {

    private ProgressBar progressBar;
    private TextView tvDownloadSpeed;
    private TextView tvProgress;
    /**
     * May be null, and then the cancel button does nothing, not even dismiss.
     */
    private final CancelDownloadListener downloadListener;
    private final static int DOWNLOAD_INFO = 0x23c;
    private final MyHandler myHandler;
    private Context context;

    public DownloadDialog(@NonNull Context context, CancelDownloadListener downloadListener) {
        super(context);
        this.context = context;
        this.downloadListener = downloadListener;
        // A Handler made with the no-argument constructor binds to the looper of the thread that
        // builds the dialog, so updates are applied on that thread.
        myHandler = new MyHandler(this);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_download;
    }

    @Override
    public void initView(View view) {
        tvProgress = (TextView) view.findViewById(R.id.tv_progress);
        tvDownloadSpeed = (TextView) view.findViewById(R.id.tv_download_speed);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_download_progress);

        Button button = (Button) view.findViewById(R.id.btu_download_cancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadListener != null) {
                    downloadListener.cancelDownload();
                    dismiss();
                }
            }
        });
    }

    /**
     * progress is a percent from 0 to 100 and is used both as text and as the bar position; speed
     * is shown in KB/s until it goes above 1024. The keys put here must match the keys read in
     * handleMessage.
     */
    public void setDownloadInfo(long progress, double speed) {
        Message obtain = myHandler.obtainMessage(DOWNLOAD_INFO);
        Bundle bundle = new Bundle();
        bundle.putLong("progress", progress);
        bundle.putDouble("speed", speed);
        obtain.setData(bundle);
        myHandler.sendMessage(obtain);
    }

    private static class MyHandler extends Handler {
        /**
         * Holds a strong reference to the dialog, so pending messages keep it reachable.
         */
        private DownloadDialog dialog;

        MyHandler(DownloadDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DOWNLOAD_INFO) {
                Bundle data = msg.getData();
                long progress = data.getLong("progress");
                dialog.tvProgress.setText(MessageFormat.format("{0}%", progress));
                dialog.progressBar.setProgress((int) progress);
                double speed = data.getDouble("speed");
                // For example, 2048 becomes 2.0MB/s and 512.5 stays 512.5KB/s; in that second
                // branch MessageFormat formats the raw double with the default locale's number
                // format.
                if (speed > 1024) {
                    float downloadSpeed = (float) speed / 1024;
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    String format = decimalFormat.format(downloadSpeed);// 返回的是String类型的
                    dialog.tvDownloadSpeed.setText(MessageFormat.format("{0}MB/s",
                            format));
                } else {
                    dialog.tvDownloadSpeed.setText(MessageFormat.format("{0}KB/s",
                            speed));
                }
                // Only an exact 100 closes the dialog; if the last update is below 100, the dialog
                // stays open.
                if (progress == 100) {
                    dialog.dismiss();
                }
            }
        }
    }
}

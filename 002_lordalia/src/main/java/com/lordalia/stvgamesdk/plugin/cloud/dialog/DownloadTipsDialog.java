/*
 * Asks whether to start a download. The download button calls the listener's startDownload and
 * closes the dialog, and the cancel button only closes it. Both buttons share this dialog as their
 * click handler and are told apart by view id.
 */
package com.lordalia.stvgamesdk.plugin.cloud.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.cloud.listener.DownloadListener;
import com.lordalia.stvgamesdk.plugin.windows.BaseDialog;

public class DownloadTipsDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Optional; checked for null before use.
     */
    private final DownloadListener listener;
    private Context context;

    public DownloadTipsDialog(@NonNull Context context, DownloadListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getLayout() {
        return R.layout.layout_downlad_tips;
    }

    @Override
    public void initView(View rooView) {
        Button btuDownload = (Button) rooView.findViewById(R.id.btu_download);
        Button btuCancel = (Button) rooView.findViewById(R.id.btu_cancel);
        btuDownload.setOnClickListener(this);
        btuCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes on download even when listener is null, so in that case no download
        // starts and no callback tells anyone.
        if (v.getId() == R.id.btu_download) {
            if (listener != null) {
                listener.startDownload();
            }
            dismiss();
        } else if (v.getId() == R.id.btu_cancel) {
            dismiss();
        }
    }
}

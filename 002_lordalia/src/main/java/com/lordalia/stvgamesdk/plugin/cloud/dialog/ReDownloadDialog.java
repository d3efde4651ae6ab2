/*
 * Offers a re-download. The re-download button calls the listener's reDownload and leaves the
 * dialog open, and the cancel button closes it.
 */
package com.lordalia.stvgamesdk.plugin.cloud.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.cloud.listener.ReDownloadListener;
import com.lordalia.stvgamesdk.plugin.windows.BaseDialog;

public class ReDownloadDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    /**
     * Optional; when it is null, the re-download button has no effect.
     */
    private ReDownloadListener listener;
    private TextView tvTips;

    public ReDownloadDialog(@NonNull Context context, ReDownloadListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getLayout() {
        return R.layout.layout_redownload;
    }

    @Override
    public void initView(View rooView) {
        Button btuOpen = (Button) rooView.findViewById(R.id.btu_re_download);
        btuOpen.setOnClickListener(this);
        Button btuCancel = (Button) rooView.findViewById(R.id.btu_cancel);
        btuCancel.setOnClickListener(this);
        tvTips = (TextView) rooView.findViewById(R.id.tv_tips);
    }

    @Override
    public void onClick(View v) {
        // Unlike cancel, this branch does not dismiss, so the dialog stays visible until the
        // listener or other code closes it; with a null listener the tap does nothing.
        if (v.getId() == R.id.btu_re_download) {
            if (listener != null) {
                listener.reDownload();
            }
        } else if (v.getId() == R.id.btu_cancel) {
            dismiss();
        }
    }
}

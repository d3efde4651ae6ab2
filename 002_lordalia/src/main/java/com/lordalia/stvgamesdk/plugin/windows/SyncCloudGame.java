/*
 * Shows a full-screen, top-anchored dialog that hosts an H5 cloud QR view for syncing a cloud
 * game. The QR view is started each time the dialog is shown, and stopped and hidden when it is
 * dismissed. The view's onFinish callback closes the dialog, which runs that same cleanup. show()
 * makes the view visible again because the previous dismissal hid it. The top bar and the content
 * area get rounded, colored backgrounds.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.widgets.CloudQRCallback;
import com.lordalia.stvgamesdk.plugin.widgets.H5CloudQrView;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

public class SyncCloudGame extends BaseDialog {
    private PercentRelativeLayout sync_cloud_topbar;
    private static final String TAG = "SyncCloudGame";
    private H5CloudQrView rl_content;
    private PercentRelativeLayout rl_cloud_bar;

    public SyncCloudGame(@NonNull Context context) {
        super(context);
        // Top gravity with MATCH_PARENT in both directions makes the window fill the screen from
        // the top edge.
        getWindow().setGravity(Gravity.TOP);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_sync_cloud_game;
    }


    @Override
    public void initView(View rooView) {
        sync_cloud_topbar = (PercentRelativeLayout) rooView.findViewById(R.id.sync_cloud_topbar);
        rl_cloud_bar = (PercentRelativeLayout) rooView.findViewById(R.id.rl_cloud_bar);
        rl_content = (H5CloudQrView) rooView.findViewById(R.id.rl_content);
        // When the QR flow reports that it has finished, dismissing goes through the dismiss
        // listener, so the view is stopped there.
        rl_content.setCloudQRCallback(new CloudQRCallback() {
            @Override
            public void onFinish() {
                dismiss();
            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                rl_content.start();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                rl_content.stop();
                // Hidden here; show() is the only place that makes it visible again.
                rl_content.setVisibility(View.GONE);
            }
        });

        // Corner radii for the top bar and for the content come from
        // DisplayHelper.getSizeByMinWidth, with 45 and 12 respectively.
        int ra = DisplayHelper.getInstance(rooView.getContext()).getSizeByMinWidth(45);
        int content = DisplayHelper.getInstance(rooView.getContext()).getSizeByMinWidth(12);
        sync_cloud_topbar.setBackgroundDrawable(SelectorUtil.getDrawable(ra, Color.parseColor("#e6FFE600")));
        rl_content.setBackgroundDrawable(SelectorUtil.getDrawable(content, Color.parseColor("#3A3C59")));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Restores the visibility that the last dismissal removed, so a reshown dialog displays
        // its content.
        rl_content.setVisibility(View.VISIBLE);
    }

}

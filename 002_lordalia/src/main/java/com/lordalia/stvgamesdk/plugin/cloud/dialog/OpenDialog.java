/*
 * Offers to open an installed app. The open button launches the package named by initInfo, closes
 * the dialog and finishes Launcher.activity, while cancel only closes the dialog.
 */
package com.lordalia.stvgamesdk.plugin.cloud.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.cloud.comment.CloudUtil;
import com.lordalia.stvgamesdk.plugin.windows.BaseDialog;

public class OpenDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    /**
     * Must be non-null when open is pressed, since its package name is read without a check.
     */
    private InitInfo initInfo;
    private TextView tvTips;

    public OpenDialog(@NonNull Context context, InitInfo initInfo) {
        super(context);
        this.context = context;
        this.initInfo = initInfo;
    }

    @Override
    public int getLayout() {
        return R.layout.layout_open;
    }

    @Override
    public void initView(View rooView) {
        Button btuOpen = (Button) rooView.findViewById(R.id.btu_open);
        btuOpen.setOnClickListener(this);
        Button btuCancel = (Button) rooView.findViewById(R.id.btu_cancel);
        btuCancel.setOnClickListener(this);
        tvTips = (TextView) rooView.findViewById(R.id.tv_tips);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btu_open) {
            // The order is fixed: launch the package, then close this dialog, then finish
            // Launcher.activity, so the dialog is already gone when the activity finishes.
            CloudUtil.openApk(context, initInfo.getPkg_name());
            dismiss();
            Launcher.activity.finish();
        } else if (v.getId() == R.id.btu_cancel) {
            dismiss();
        }
    }
}

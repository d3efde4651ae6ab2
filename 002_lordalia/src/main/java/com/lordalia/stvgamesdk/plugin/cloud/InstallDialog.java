/*
 * Shows a two-button install prompt from layout_install. Install asks the launcher's presenter to
 * download the full package and then closes the dialog; cancel only closes it.
 */
package com.lordalia.stvgamesdk.plugin.cloud;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.windows.BaseDialog;

public class InstallDialog extends BaseDialog implements View.OnClickListener {

    public InstallDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_install;
    }

    @Override
    public void initView(View rooView) {
        Button btuInstall = rooView.findViewById(R.id.btu_install);
        btuInstall.setOnClickListener(this);
        Button btuCancel = rooView.findViewById(R.id.btu_cancel);
        btuCancel.setOnClickListener(this);
        PercentRelativeLayout relativeLayout = rooView.findViewById(R.id.roo_view);
        // Passes the root layout, 12 and the colour text to BaseDialog's setLayoutShape.
        setLayoutShape(relativeLayout, 12, "#3A3C59");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btu_install) {
            // The dialog closes whether or not a presenter exists to start the download; the
            // argument 5 is passed through unchanged.
            if (Launcher.presenter != null) Launcher.presenter.downloadFullPackage(5);
            dismiss();
        } else if (v.getId() == R.id.btu_cancel) {
            dismiss();
        }
    }

}

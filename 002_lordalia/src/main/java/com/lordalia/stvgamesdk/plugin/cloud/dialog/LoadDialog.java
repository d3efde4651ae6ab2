/*
 * Shows a loading animation only while the dialog is visible: the spinner starts when the dialog
 * is shown and stops when it is dismissed.
 */
package com.lordalia.stvgamesdk.plugin.cloud.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.widgets.CircleLoadingView;
import com.lordalia.stvgamesdk.plugin.windows.BaseDialog;

public class LoadDialog extends BaseDialog {

    private CircleLoadingView loadingView;

    public LoadDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_loading;
    }

    @Override
    public void initView(View rooView) {
        loadingView = (CircleLoadingView) rooView.findViewById(R.id.loading_anim);
        // These are the dialog's single show and dismiss listeners, so setting others on this
        // dialog later would replace them and leave the animation unstarted or running.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                loadingView.start();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                loadingView.stop();
            }
        });
    }
}

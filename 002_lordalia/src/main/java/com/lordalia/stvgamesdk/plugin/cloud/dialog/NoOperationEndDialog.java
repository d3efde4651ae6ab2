/*
 * Tells the user the session ended for lack of input and offers only an exit button. That button
 * closes the dialog and sends message 4115 to the host through Launcher.presenter.
 */
package com.lordalia.stvgamesdk.plugin.cloud.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.windows.BaseDialog;

public class NoOperationEndDialog extends BaseDialog {


    public NoOperationEndDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_no_operation_end;
    }

    @Override
    public void initView(View rooView) {
        rooView.findViewById(R.id.btu_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // With no presenter, the button only closes the dialog and nothing reaches the
                // host.
                if (Launcher.presenter != null) {
                    // 请求宿主退出
                    Launcher.presenter.sendMsg2Host(4115);
                }
            }
        });

    }
}

/*
 * Shows the user's place in a queue, with a quit button. The queue text is set from outside
 * through setTvQueueNum, and each showing reports a queue_needed event through UMEvent. Quitting
 * opens a TipsDialog of type TIPS_TYPE.QUIT_QUEUQ.
 */
package com.lordalia.stvgamesdk.plugin.cloud.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.cloud.comment.TIPS_TYPE;
import com.lordalia.stvgamesdk.plugin.windows.BaseDialog;

public class QueueDialog extends BaseDialog {

    private TextView tvQueueNum;
    private Context context;

    public QueueDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public int getLayout() {
        return R.layout.layout_queue;
    }

    public void initView(View rooView) {
        tvQueueNum = (TextView) rooView.findViewById(R.id.tv_queue_num);
        Button tvQuitQueue = (Button) rooView.findViewById(R.id.btu_quit_queue);
        tvQuitQueue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new TipsDialog is built on every tap, and this dialog stays open.
                new TipsDialog(context, TIPS_TYPE.QUIT_QUEUQ).show();
            }
        });

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                UMEvent.onEvent(getContext(), "queue_needed");
            }
        });
    }

    /**
     * tvQueueNum is null until initView has run, so calls made before then throw.
     */
    public void setTvQueueNum(String msg) {
        tvQueueNum.setText(msg);
    }
}

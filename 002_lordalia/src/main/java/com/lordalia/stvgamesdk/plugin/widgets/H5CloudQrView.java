/*
 * Wraps a QrView in an inflated panel with a colored background drawable and a back row whose
 * visibility depends on the mode passed to start. The start, stop and callback-setter methods only
 * forward to the inner QrView, so this view holds no QR state of its own.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;

public class H5CloudQrView extends PercentRelativeLayout {

    private static final String TAG = "H5CloudQrView";
    private QrView qr_view;
    private PercentLinearLayout rl_content;
    private PercentLinearLayout rl_back;

    public H5CloudQrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated with attachToRoot false and then added by hand, so its root
        // becomes one child of this view.
        final View root = LayoutInflater.from(context).inflate(R.layout.layout_h5_cloud_qr, this, false);
        addView(root);
        initView(root);
    }

    private void initView(View root) {
        rl_content = (PercentLinearLayout) root.findViewById(R.id.rl_content);
        rl_back = (PercentLinearLayout) root.findViewById(R.id.rl_back);
        int drawable = DisplayHelper.getInstance(root.getContext()).getSizeByMinWidth(12);
        rl_content.setBackgroundDrawable(
                SelectorUtil.getDrawable(drawable, Color.parseColor("#3A3C59")));
        qr_view = (QrView) root.findViewById(R.id.qr_view);
    }

    public void start(int isH5) {
        // Only 0 shows the back row and any other value hides it. The same value is then passed on
        // to QrView.start.
        if (isH5 == 0) {
            rl_back.setVisibility(View.VISIBLE);
        } else {
            rl_back.setVisibility(View.GONE);
        }
        qr_view.start(isH5);
    }

    public void start() {
        // Same as start(0), except that the back row's visibility is left as it is.
        qr_view.start(0);
    }

    public void stop() {
        qr_view.stop();
    }

    public void setCloudQRCallback(CloudQRCallback cloudQRCallback) {
        qr_view.setCloudQRCallback(cloudQRCallback);
    }
}

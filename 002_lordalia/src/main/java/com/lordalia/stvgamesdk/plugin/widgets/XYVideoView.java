package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 视频播放控件，通过 bindController 与进度控制栏 XYControllerView 绑定。
 */
public class XYVideoView extends VideoView {

    public XYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindController(XYControllerView controllerView) {
        controllerView.attachVideoView(this);
    }
}

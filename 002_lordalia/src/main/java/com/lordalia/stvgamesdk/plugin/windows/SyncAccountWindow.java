/*
 * Displays a help dialog on a transparent background with a two-page image carousel that explains
 * the steps to sync an account. The carousel's auto-scroll timer is tied to the dialog's lifetime.
 * initView binds the carousel and feeds it its pages, then starts the timer on show and cancels it
 * on dismiss, so no timer outlives the window. Both the back arrow image and the back key go
 * through onBackPressed.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.ScrollImageBean;
import com.lordalia.stvgamesdk.plugin.widgets.CarouselFigureView;

import java.util.ArrayList;
import java.util.List;

public class SyncAccountWindow extends BaseDialog {
    private CarouselFigureView carouselFigureView;
    private ImageView iv_back;

    public SyncAccountWindow(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_sync_account;
    }

    @Override
    public void initView(View rooView) {
        carouselFigureView = (CarouselFigureView) rooView.findViewById(R.id.carousel_view);
        carouselFigureView.setDialog(this);

        iv_back = (ImageView) rooView.findViewById(R.id.iv_back);
        initCarousel();
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                carouselFigureView.startTime();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                carouselFigureView.cancelTime();
            }
        });
    }

    @Override
    public int getBackGroundColor() {
        return Color.TRANSPARENT;
    }

    /**
     * Each page pairs a help picture with a page-indicator drawable and a caption, and list order
     * is the carousel order.
     */
    private void initCarousel() {
        //这里放轮播图的数据
        ScrollImageBean bean1 = new ScrollImageBean(R.drawable.phone_scan_help1, R.drawable.guide_point1, "1.登录游戏");
        ScrollImageBean bean2 = new ScrollImageBean(R.drawable.phone_scan_help2, R.drawable.guide_point2, "2.按遥控器【菜单】键");
        List<ScrollImageBean> data = new ArrayList<>();
        data.add(bean1);
        data.add(bean2);
        carouselFigureView.setCarouselFigureData(data);
    }

    @Override
    public void onBackPressed() {
        // Calling dismiss() after super makes back always close the dialog, and the dismiss
        // listener then cancels the carousel timer.
        super.onBackPressed();
        dismiss();
    }
}

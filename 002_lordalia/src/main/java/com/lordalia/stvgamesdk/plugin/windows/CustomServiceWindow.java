/*
 * Shows a customer-service dialog with a QR code, a QQ group number and a carousel of three guide
 * images. initView finds the views and posts a delayed start of a small loading animation to a
 * private Handler. It then installs a show listener that, at each show, reports the start event
 * and reads the QR link and group number from DatConfigManager before rendering them. The dismiss
 * listener set in initEvent cancels pending Handler work, stops the animation and reports the end
 * event.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.framework.utils.BitmapUtil;
import com.lordalia.stvgamesdk.plugin.utils.DatConfigManager;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.QRCodeUtil;
import com.lordalia.stvgamesdk.plugin.widgets.LoadingViewSmall;
import com.lordalia.stvgamesdk.plugin.widgets.PageIndicator;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class CustomServiceWindow extends BaseDialog {
    private PageIndicator slide_show_view;
    private ImageView iv_qr_pic;
    private TextView tv_qqNumber;
    private LoadingViewSmall loading_small;
    /**
     * Plain Handler bound to the thread that runs initView; being static, it holds the dialog only
     * through the Runnables posted to it.
     */
    private MyHandler myHandler;

    public CustomServiceWindow(Context context) {
        super(context);
    }

    public CustomServiceWindow(Context context, String qrUrl, String qqNumber) {
        super(context);
    }

    @Override
    public int getLayout() {
        int orientation = DeviceState.getOrientation(mContext);

        // Only a portrait orientation picks the portrait layout; any other value, including an
        // undefined orientation, gets the landscape one.
        return orientation == Configuration.ORIENTATION_PORTRAIT ? R.layout.layout_custom_service_portrait
              : R.layout.layout_custom_service;
    }

    @Override
    public void initView(View rooView) {
        myHandler = new MyHandler();
        iv_qr_pic = rooView.findViewById(R.id.iv_qr_pic);
        slide_show_view = rooView.findViewById(R.id.page_indicate);
        ScoreTopBarLayout barLayout = rooView.findViewById(R.id.back);
        barLayout.setTitleAndAction("", new
              View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      dismiss();
                  }
              });
        PercentRelativeLayout rlLayout = rooView.findViewById(R.id.wei_chat_qr_view);
        // The QR panel gets a white shape background through setLayoutShape.
        setLayoutShape(rlLayout, 12, "#ffffff");
        tv_qqNumber = rooView.findViewById(R.id.tv_qq_number);
        loading_small = rooView.findViewById(R.id.loading_small);
        initCarousel();
        initEvent();
        // The 500 ms start is posted on myHandler so the dismiss listener can drop it: a dialog
        // closed within half a second never starts the animation.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loading_small.start();
            }
        }, 500);

        // A dialog holds a single show listener, so this replaces the one set in initEvent and
        // reports the start event itself.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                onUMEventStart();
                // Both values are read again at each show, so config changes made between shows
                // are picked up.
                String qrUrl = DatConfigManager.getInstance().getServiceQQQr();
                String qqNumber = DatConfigManager.getInstance().getServiceQQ();
                setData(qrUrl, qqNumber);
            }
        });


    }

    private void initEvent() {
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                onUMEventStart();
            }
        });


        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Passing null removes every pending Runnable and message, including the delayed
                // loader start.
                myHandler.removeCallbacksAndMessages(null);
                loading_small.stop();
                onUMEventEnd();
            }
        });
    }

    private void initCarousel() {
        List<Integer> data = new ArrayList<>();
        data.add(R.drawable.qq_guide1);
        data.add(R.drawable.qq_guide2);
        data.add(R.drawable.qq_guide3);
        slide_show_view.setGuideImage(data);
    }

    private void setData(String qrUrl, String qqNumber) {
        showQRImage(qrUrl);
        // A null number is formatted as the text "null" by String.format.
        tv_qqNumber.setText(String.format("QQ群: %s", qqNumber));

    }

    /**
     * 二维码展示
     */
    public void showQRImage(final String url) {
        // An empty or null url leaves the current image as it is; any exception while building the
        // logo or QR bitmap is printed and swallowed, which also keeps the previous image.
        try {
            if (!TextUtils.isEmpty(url)) {
                Bitmap logoBitmap = BitmapUtil.createBitmapFromResource(mContext, R.drawable.qr_center_logo_text);
                Bitmap bitmap = QRCodeUtil.generateQrCodeBitmap(mContext, url, logoBitmap);
                iv_qr_pic.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getBackGroundColor() {
        // Zero is a fully transparent ARGB color.
        return 0;
    }

    @Override
    public void onBackPressed() {
        // Dialog.onBackPressed only cancels when the dialog is cancelable; the dismiss that
        // follows closes it either way.
        super.onBackPressed();
        dismiss();

    }

    private static class MyHandler extends Handler {
    }
}

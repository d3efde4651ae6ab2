/*
 * Shows a dialog with a QR code built from the URL passed to the constructor, with a logo drawn at
 * its centre. Calling showWindow shows the dialog and, on the first call, generates the bitmap on
 * an IO thread and loads it into the image view on the main thread. The result is cached in
 * showingBitmap, so later calls reuse the image already displayed. A small loading animation
 * starts when the dialog is shown and stops when it is dismissed.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.GlideUtils;
import com.lordalia.stvgamesdk.plugin.utils.QRCodeUtil;
import com.lordalia.stvgamesdk.plugin.widgets.LoadingViewSmall;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PhoneClientQrWindow extends BaseDialog {
    private ImageView mQrCode;
    private String url_orginal;
    private LoadingViewSmall loading_small;
    /**
     * Holds the generated QR bitmap once it has arrived; while it is null, showWindow starts
     * generation again.
     */
    private Bitmap showingBitmap;

    public PhoneClientQrWindow(@NonNull Context context, String url) {
        super(context);
        this.url_orginal = url;
        // The listeners are registered in the constructor and touch loading_small, so they rely on
        // initView having bound it before the dialog shows or dismisses.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                loading_small.start();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                loading_small.stop();
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.layout_phone_qr;
    }

    @Override
    public void initView(View rooView) {
        mQrCode = (ImageView) rooView.findViewById(R.id.iv_QRCode);
        loading_small = (LoadingViewSmall) rooView.findViewById(R.id.loading_small);
    }

    @Override
    public int getBackGroundColor() {
        return Color.TRANSPARENT;
    }

    private void createQrCodeAndShow() {
        // Decoding the logo and encoding the QR code run on Schedulers.io() to keep them off the
        // UI thread; only the image loading is delivered on the main thread.
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                Bitmap logobm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.qr_center_img);
                Bitmap qrCodeBitmap = QRCodeUtil.generateQrCodeBitmap(getContext(), url_orginal, logobm);
                subscriber.onNext(qrCodeBitmap);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        // A null result is ignored, so showingBitmap stays null and the next
                        // showWindow tries again.
                        if (bitmap != null) {
                            showingBitmap = bitmap;
                            GlideUtils.loadBitmap(getContext(), bitmap, mQrCode);
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    public String getUrl_orginal() {
        // Returns the literal "error" for a null or empty URL instead of passing the empty value
        // on.
        return !TextUtils.isEmpty(url_orginal) ? url_orginal : "error";
    }


    public void showWindow() {
        show();
        // Generation starts after show(), so the dialog and its loading animation are already
        // visible while the code is built.
        if (showingBitmap == null) {
            createQrCodeAndShow();
        }
    }
}

/*
 * Shows a dialog with a QR code for downloading a game's mobile version, along with a title, a
 * platform hint and a caption taken from a MainConfig. setOnlineSwitch must be called before the
 * dialog is shown, because the show listener runs initData, which reads the config. The QR bitmap
 * is built on the computation scheduler and delivered on the main thread. A loading animation runs
 * from the start of generation until the result, an error or dismissal.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.MainConfig;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.GlideUtils;
import com.lordalia.stvgamesdk.plugin.utils.QRCodeUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.LoadingViewSmall;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MoreGameToDownWindow extends BaseDialog {
    private MainConfig mainConfig;
    private TextView tv_support;
    private TextView tv_bottom_dec;
    private ImageView iv_QRCode;
    private LoadingViewSmall loadingViewSmall;
    private ScoreTopBarLayout topBarLayout;

    /**
     * initData dereferences this config without a null check, so it has to be set before show().
     */
    public void setOnlineSwitch(MainConfig mainConfig) {
        this.mainConfig = mainConfig;
    }

    public MoreGameToDownWindow(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        // Orientation is read when the layout is requested, so the portrait or landscape layout is
        // fixed at creation time.
        return DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT ? R.layout.more_game_todown_window_portrait : R.layout.more_game_todown_window;
    }

    @Override
    public void initView(View rooView) {
        tv_support = (TextView) rooView.findViewById(R.id.tv_support);
        tv_bottom_dec = (TextView) rooView.findViewById(R.id.tv_bottom_dec);
        iv_QRCode = (ImageView) rooView.findViewById(R.id.iv_QRCode);
        loadingViewSmall = (LoadingViewSmall) rooView.findViewById(R.id.loading_small);
        topBarLayout = (ScoreTopBarLayout) rooView.findViewById(R.id.rl_title);

        // The content is filled in and the QR code rebuilt on every show, so a config set between
        // shows takes effect.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                initData();
            }
        });

        // Stops the animation even if generation is still pending when the dialog closes.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                loadingViewSmall.stop();
            }
        });
    }

    private void initData() {
        String supportStr = mainConfig.getAppPlatform();
        // A null or empty app name falls back to "更多游戏", which then appears in both the title and
        // the bottom caption.
        String gameName = TextUtils.isEmpty(mainConfig.getAppName()) ? "更多游戏" : mainConfig.getAppName();
        topBarLayout.setTitleAndAction("下载" + gameName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Platform codes are compared case-insensitively. Any other value, including null, hides
        // the hint with INVISIBLE, so its space stays in the layout.
        if (supportStr != null && supportStr.equalsIgnoreCase("and")) {
            tv_support.setText("（仅支持安卓手机）");
        } else if (supportStr != null && supportStr.equalsIgnoreCase("ios")) {
            tv_support.setText("（仅支持苹果手机）");
        } else {
            tv_support.setVisibility(View.INVISIBLE);
        }

        tv_bottom_dec.setText("扫码下载【" + gameName + "】手机版");
        createQrCode();
    }

    private void createQrCode() {
        loadingViewSmall.start();
        // The body runs only on subscription, and subscribeOn moves it off the main thread,
        // including the resource decode and QR generation.
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                String downloadUrl = mainConfig.getDownloadUrl();
                if (!TextUtils.isEmpty(downloadUrl)) {
                    // The logo bitmap is decoded again on each generation and passed to the QR
                    // generator together with the URL.
                    Bitmap logobm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.qr_center_img);
                    Bitmap bitmap = QRCodeUtil.generateQrCodeBitmap(getContext(),downloadUrl, logobm);
                    // A null result becomes an error, and the subscriber shows its message as a
                    // toast.
                    if (bitmap == null) {
                        subscriber.onError(new Exception("二维码生成失败~"));
                    } else {
                        subscriber.onNext(bitmap);
                        subscriber.onCompleted();
                    }
                } else {
                    subscriber.onError(new Exception("APP下载地址为空~"));

                }
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bitmap>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Both error paths above carry a message, so the toast appears for them; the
                // spinner stops whether or not a message exists.
                loadingViewSmall.stop();
                if (e.getMessage() != null)
                    ToastUtil.show(mContext, e.getMessage());
            }

            @Override
            public void onNext(Bitmap bitmap) {
                // Runs on the main thread because of observeOn, so the ImageView can be updated
                // directly.
                GlideUtils.loadBitmap(getContext(), bitmap, iv_QRCode);
                loadingViewSmall.stop();
            }
        });
    }

    @Override
    public int getBackGroundColor() {
        return Color.parseColor("#00000000");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses on key-down and still falls through to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}

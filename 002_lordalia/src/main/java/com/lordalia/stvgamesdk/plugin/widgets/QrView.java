package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.QRCodeUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 云游戏二维码：start(type) 通过 Api.appQrCodeInfo 查询当前账号的云游戏二维码并显示，
 * 请求期间显示加载动画。
 *
 * Request (form fields): appid, channel, xyAccount, type (the value given to start).
 * Answer: {"code":200,"data":{"qrUrl":"...","expire":120}}; qrUrl is the text of the QR code,
 * expire its validity in seconds (0 or missing: no expiry). When the code expires, or the request
 * fails, a set CloudQRCallback gets onFinish(); without a callback an expired code is fetched
 * again. stop() cancels the timer and drops answers still on their way.
 */
public class QrView extends FrameLayout {
    private static final String TAG = "QrView";

    private ImageView iv_qr;
    private ImageView iv_loading;
    private CloudQRCallback cloudQRCallback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Raised by every start and stop, so an answer to an older request is ignored.
     */
    private int requestId;
    private int type;

    private final Runnable expireRunnable = new Runnable() {
        @Override
        public void run() {
            LOG.i(TAG, "qr code expired");
            if (cloudQRCallback != null) {
                stop();
                cloudQRCallback.onFinish();
            } else {
                start(type);
            }
        }
    };

    public QrView(Context context) {
        this(context, null);
    }

    public QrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iv_qr = new ImageView(context);
        iv_qr.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(iv_qr, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        iv_loading = new ImageView(context);
        iv_loading.setImageResource(R.drawable.dra_anim_loading);
        iv_loading.setVisibility(View.GONE);
        addView(iv_loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setCloudQRCallback(CloudQRCallback cloudQRCallback) {
        this.cloudQRCallback = cloudQRCallback;
    }

    public void start(int type) {
        stop();
        this.type = type;
        final int id = requestId;
        iv_qr.setImageBitmap(null);
        showLoading(true);
        Map<String, String> params = new HashMap<>();
        params.put("appid", String.valueOf(Launcher.mAppId));
        params.put("channel", Launcher.mChannel);
        params.put("xyAccount", InitInfo.getXyCloudUsername(getContext()));
        params.put("type", String.valueOf(type));
        Api.appQrCodeInfo(params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                if (id != requestId) return;
                LOG.i(TAG, "appQrCodeInfo onError:" + e.getMessage());
                fail();
            }

            @Override
            public void onResponse(String response, int i) {
                if (id != requestId) return;
                showQr(response);
            }
        });
    }

    public void stop() {
        requestId++;
        handler.removeCallbacks(expireRunnable);
        showLoading(false);
    }

    private void showQr(String response) {
        String qrUrl = null;
        int expire = 0;
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject("data");
            if (json.optInt("code") == 200 && data != null) {
                qrUrl = data.optString("qrUrl", null);
                expire = data.optInt("expire", 0);
            }
        } catch (Exception e) {
            LOG.i(TAG, "appQrCodeInfo parse error:" + e.getMessage());
        }
        if (TextUtils.isEmpty(qrUrl)) {
            fail();
            return;
        }
        try {
            Bitmap bitmap = QRCodeUtil.generateQrCodeBitmap(getContext(), qrUrl, null);
            showLoading(false);
            iv_qr.setImageBitmap(bitmap);
        } catch (Exception e) {
            LOG.i(TAG, "qr bitmap error:" + e.getMessage());
            fail();
            return;
        }
        if (expire > 0) {
            handler.postDelayed(expireRunnable, expire * 1000L);
        }
    }

    private void fail() {
        stop();
        if (cloudQRCallback != null) {
            cloudQRCallback.onFinish();
        }
    }

    private void showLoading(boolean show) {
        Drawable drawable = iv_loading.getDrawable();
        iv_loading.setVisibility(show ? View.VISIBLE : View.GONE);
        if (drawable instanceof AnimationDrawable) {
            if (show) {
                ((AnimationDrawable) drawable).start();
            } else {
                ((AnimationDrawable) drawable).stop();
            }
        }
    }
}

/*
 * Drives the gift package dialog: it fetches gift lists, score tasks and a download address over
 * Api, then either turns that address into a rounded QR code on non-phone devices or downloads the
 * APK on phones. On a phone, requestDownloadUrl stores the address in apkDownloadUrl, and
 * downloadApk later reads it on a new thread; the OkHttp response is streamed into the app's files
 * directory by writeStream2File. Progress, success and failure go back to the view as messages
 * through ProgressHandler. The volatile isDownload flag is shared by the starter, the streaming
 * loop and stopDownload, so a running download stops at the next chunk.
 */
package com.lordalia.stvgamesdk.plugin.giftmoudle.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.base.BaseMvpDialog;
import com.lordalia.stvgamesdk.plugin.base.BasePresenter;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.framework.utils.BitmapUtil;
import com.lordalia.stvgamesdk.plugin.giftmoudle.contract.GameGiftPackageContract;
import com.lordalia.stvgamesdk.plugin.giftmoudle.model.GiftPackageBean;
import com.lordalia.stvgamesdk.plugin.giftmoudle.model.MyGiftPackageBean;
import com.lordalia.stvgamesdk.plugin.giftmoudle.model.RequestDownloadBean;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.ApiContext;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.scoremoudle.ScoreTaskBean;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.QRCodeUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * <B>类主要功能</B>:游戏礼包的Presenter
 */

public class GameGiftPackagePresenter extends BasePresenter<GameGiftPackageContract.View> implements GameGiftPackageContract.Presenter {

    /**
     * 消息Handler
     */
    private final ProgressHandler handler = new ProgressHandler(this);
    /**
     * TAG
     */
    private static final String TAG = "GameGiftPackagePresenter";
    /**
     * 下载成功
     */
    private static final int DOWNLOAD_SUCCESS = 0x23D;
    /**
     * 下载失败
     */
    private static final int DOWNLOAD_FAILED = 0x2FD;
    /**
     * 获取进度
     */
    private static final int DOWNLOAD_PROGRESS = 0x31E;
    /**
     * 小Y玩游戏的包名
     */
    private static final String Y_APCKAGE_NAME = "com.xy51.xiaoy";
    /**
     * 上下文
     */
    private final Context mContext;
    /**
     * 下载地址
     */
    private String apkDownloadUrl;
    /**
     * 是否在下载
     */
    private volatile boolean isDownload = false;
    /**
     * 下载的apk文件名
     */
    private String installPath;


    /**
     * constructure
     *
     * @param mvpDialog BaseMvpDialog
     */
    public GameGiftPackagePresenter(BaseMvpDialog mvpDialog) {
        // The dialog's context is read once here and used below for resources, package queries,
        // preferences, toasts and request headers.
        super(mvpDialog);
        mContext = mvpDialog.mContext;
    }

    /**
     * Hides every passed view; unlike showLayout it does not skip null entries, so a null argument
     * throws a NullPointerException.
     */
    public void dismissLayout(View... params) {
        for (View param : params) {
            param.setVisibility(View.GONE);
        }
    }

    public void showLayout(View... params) {
        for (View param : params) {
            if (param != null)
                param.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 下载小Y的apk
     */
    @Override
    public void downloadApk() {
        // Check-then-set on the volatile flag: a call made while isDownload is true starts
        // nothing.
        if (!isDownload) {
            isDownload = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // apkDownloadUrl is only assigned by requestDownloadUrl on a phone, so calling
                    // this before that response arrives reports DOWNLOAD_FAILED.
                    if (TextUtils.isEmpty(apkDownloadUrl)) {
                        handler.sendEmptyMessage(DOWNLOAD_FAILED);
                    } else {
                        String url = apkDownloadUrl;
                        String fileName;
                        // Takes the last path segment as the file name, e.g. ".../dir/app.apk"
                        // gives "app.apk"; an address without the suffix falls back to the fixed
                        // name.
                        if (url.endsWith(".apk")) {
                            fileName = url.substring(url.lastIndexOf("/") + 1);
                        } else {
                            fileName = "XiaoY_Wen_Yu.apk";
                        }
                        // Only the bare file name is kept; the file itself lands under
                        // getFilesDir(), and ProgressHandler passes this name to the view on
                        // success.
                        installPath = fileName;
                        Request request = new Request.Builder().get().url(url).build();
                        OkHttpClient okHttpClient = new OkHttpClient();
                        final String saveName = fileName;
                        // enqueue runs the callbacks on an OkHttp worker thread, so this thread
                        // only builds the request and then ends.
                        okHttpClient.newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                LOG.e(TAG, "download apk has exception=" + e.getMessage());
                                handler.sendEmptyMessage(DOWNLOAD_FAILED);
                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                if (response.isSuccessful()) {
                                    // The body is written on the OkHttp callback thread;
                                    // writeStream2File posts the progress, success and failure
                                    // messages itself.
                                    writeStream2File(response, new File(mContext.getFilesDir(), saveName));
                                } else {
                                    handler.sendEmptyMessage(DOWNLOAD_FAILED);
                                }
                            }
                        });
                    }
                }
            }).start();
        }
    }

    @Override
    public void setTextColor(TextView textView, int start, int endIndex) {
        // The text is rebuilt from toString(), so any spans already on the view are dropped; start
        // and endIndex must lie within the text, or setSpan throws an IndexOutOfBoundsException.
        SpannableString spannableString = new SpannableString(textView.getText().toString());
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FFE600"));
        spannableString.setSpan(span, start, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * Builds the QR bitmap on an io thread and delivers it on the Android main thread; an error is
     * only shown as a toast, and the view is not called.
     */
    @Override
    public void initDownloadQeCode(final String url) {
        //生成二维码的过程加个耗时
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                // The logo bitmap is passed together with the url into
                // QRCodeUtil.generateQrCodeBitmap.
                Bitmap logoBitmap = BitmapUtil.createBitmapFromResource(mContext, R.drawable.qr_center_logo_text);
                final Bitmap qrCodeBitmap = QRCodeUtil.generateQrCodeBitmap(mContext, url, logoBitmap);
                // A null result from the generator becomes onError, and its message appears in the
                // toast.
                if (qrCodeBitmap == null) {
                    subscriber.onError(new Exception("二维码生成失败"));
                } else {
                    // Corners are rounded before emitting, so the view only ever receives the
                    // rounded copy.
                    Bitmap bitmap = getRoundedCornerBitmap(qrCodeBitmap);
                    subscriber.onNext(bitmap);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.getInstance(mContext).makeText(e.getMessage());
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // The view always gets index 0 together with the bitmap.
                        getView().showDownloadQrCode(0, bitmap);
                    }
                });
    }

    @Override
    public boolean isInstallXiaoY() {
        PackageManager pManager = mContext.getPackageManager();
        // Flag 0 asks for basic PackageInfo only; the code needs nothing but packageName.
        List<PackageInfo> pakageinfos = pManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if (pakageinfos != null) {
            for (int i = 0; i < pakageinfos.size(); i++) {
                String pn = pakageinfos.get(i).packageName;
                pName.add(pn);
            }
        }
        // A null package list leaves pName empty, so the result is false.
        return pName.contains(Y_APCKAGE_NAME);
    }

    @Override
    public void openApk() {
        LOG.i(TAG, "y game installed");
        Intent i = new Intent();
        // An explicit ComponentName targets one activity inside Y_APCKAGE_NAME; startActivity
        // throws ActivityNotFoundException when that package or activity is absent.
        ComponentName cn = new ComponentName(Y_APCKAGE_NAME, "com.lordalia.xiaoy.view.activity.GetGpuInfoActivity");
        i.setComponent(cn);
        mContext.startActivity(i);
    }

    @Override
    public void requestDownloadUrl(int position) {
        // Position 3 shows the QR layout straight away and sends no request for a download
        // address.
        if (position == 3) {
            getView().showQrCodeLayout(position);
        } else {
            String userTk = InitInfo.getUserTk(mContext);
            Map<String, String> headers = ApiContext.getInstance(mContext).getHeaders();
            // The request is asynchronous: the layout switch below runs before this callback, and
            // the address is filled in later.
            Api.getDownloadUrl(userTk, headers, new JsonCallback<RequestDownloadBean>() {
                @Override
                public void onError(Exception e) {
                    ToastUtil.getInstance(mContext).makeText(e.getMessage());
                }

                @Override
                public void onResponse(RequestDownloadBean response) {
                    // Anything other than a non-null response with flag 1 is ignored, and the view
                    // is not told.
                    if (response != null && response.getFlag() == 1) {
                        RequestDownloadBean.DownloadDetailBean download = response.getDownloadDetail();
                        String url = download.getDownloadUrl();
                        Log.i("JsonCallback", "print download url = " + url);
                        if (isTV()) {
                            PreferenceUitl pf = PreferenceUitl.getInstance(mContext);
                            String accountName = pf.getString("xyCloudUserName", "");
                            LOG.i(TAG, "print xyAccount =" + accountName);
                            // Appends the query to the returned address, e.g. ".../x.apk" becomes
                            // ".../x.apk?appId=...&channel=...&recordType=sdk&xyAccount=name";
                            // with no stored account the xyAccount value is empty.
                            url += "?appId=" + Launcher.mAppId + "&channel=" + Launcher.mChannel + "&recordType=sdk&xyAccount=" + accountName;
                            LOG.i(TAG, "print download url = " + url);
                            initDownloadQeCode(url);
                        } else {
                            // On a phone the address is only stored here; downloadApk reads it
                            // when the user starts the download.
                            apkDownloadUrl = url;
                        }
                    }
                }
            });
            // Runs right after the request is enqueued, so the QR or download layout shows before
            // any address or code exists.
            if (isTV()) {
                getView().showQrCodeLayout(position);
            } else {
                getView().showDownloadLayout();
            }
        }
    }

    @Override
    public void initGiftPackageCenterListData() {
        LOG.i("gift", "initGiftPackageCenterListData");
        String userTk = InitInfo.getUserTk(mContext);
        String mAppId = String.valueOf(Launcher.mAppId);
        // Failures are only logged, so the view keeps whatever list it already shows.
        Api.getGiftPackageList(userTk, mAppId, new JsonCallback<List<GiftPackageBean>>() {
            @Override
            public void onError(Exception e) {
                LOG.e(TAG, "get gift package has exception = " + e.getMessage());
            }

            @Override
            public void onResponse(List<GiftPackageBean> response) {
                getView().showGiftPackageListData(response);
            }
        });
    }

    @Override
    public void initMyGiftPackageListData() {
        LOG.i("gift", "initMyGiftPackageListData");
        String userTk = InitInfo.getUserTk(mContext);
        Map<String, String> headers = ApiContext.getInstance(mContext).getHeaders();
        Api.getMyGiftPackageList(userTk, headers, new JsonCallback<MyGiftPackageBean>() {
            @Override
            public void onError(Exception e) {
                LOG.e(TAG, "get my gift package has exception = " + e.getMessage());
            }

            @Override
            public void onResponse(MyGiftPackageBean response) {
                // Only flag 1 passes the list to the view; any other reply is logged and the view
                // is left unchanged.
                if (response != null && response.getFlag() == 1) {
                    List<MyGiftPackageBean.IntegGiftListBean> integGiftList = response.getIntegGiftList();
                    getView().showMyGiftPackageListData(integGiftList);
                } else {
                    LOG.e(TAG, "request my gift package err");
                }
            }
        });
    }

    @Override
    public void setFunctionItemSelect(TextView itemView) {
        // Portrait and landscape use different text colours and backgrounds for the selected item;
        // setFunctionItemNormal resets both.
        if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            itemView.setTextColor(mContext.getResources().getColor(R.color.Black));
            itemView.setBackgroundResource(R.drawable.coupon_bg_shape);
        } else {
            itemView.setTextColor(mContext.getResources().getColor(R.color.score_select_color));
            itemView.setBackgroundResource(R.drawable.bg_choose);
        }
    }

    @Override
    public void setFunctionItemNormal(TextView itemView) {
        itemView.setTextColor(mContext.getResources().getColor(R.color.gift_package_item_text_color));
        itemView.setBackgroundResource(android.R.color.transparent);
    }

    @Override
    public void getScoreTask() {
        final String userTk = InitInfo.getUserTk(mContext);
        // Two independent requests follow: the score task and the user's score. They complete in
        // no fixed order, and each reports its own error to the view.
        Api.getScoreTask(userTk, new JsonCallback<ScoreTaskBean>() {
            @Override
            public void onError(Exception e) {
                com.lordalia.stvgamesdk.plugin.utils.LOG.e("JsonCallback", "get score task has exception = " + e.getMessage());
                getView().onError(e.getMessage());
            }

            @Override
            public void onResponse(ScoreTaskBean response) {
                // The task is passed on only when getEmpty() returns "Y"; other replies are
                // dropped without telling the view.
                if (response != null && response.getEmpty().equals("Y")) {
                    getView().getScoreTaskSuccess(response);
                }
            }
        });
        Api.getMyScore(userTk, new JsonCallback<String>() {
            @Override
            public void onError(Exception e) {
                com.lordalia.stvgamesdk.plugin.utils.LOG.i("JsonCallback", "get my score has exception :" + e.getMessage());
                getView().onError(e.getMessage());
            }

            @Override
            public void onResponse(String flag) {
                com.lordalia.stvgamesdk.plugin.utils.LOG.i("JsonCallback", "get my score result = " + flag);
                // The raw string from the score request is passed to the view unparsed.
                getView().getMyScoreSuccess(flag);
            }
        });
    }


    /**
     * 获取圆角图片
     *
     * @param bitmap 图片
     * @return 圆角图片
     */
    private Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        // A 10dp radius is converted to pixels, so the rounding scales with screen density.
        int cornerRadius = DensityUtil.dip2px(mContext, 10);
        Bitmap roundconerBitmap;
        roundconerBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundconerBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectf = new RectF(rect);
        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent, so the pixels outside the rounded rectangle
        // stay empty.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // Only the alpha of this paint colour matters: it marks the rounded area that SRC_IN
        // keeps.
        canvas.drawRoundRect(rectf, cornerRadius, cornerRadius, paint);
        // With SRC_IN the QR pixels are kept only where the rounded rectangle was drawn, which
        // cuts off the corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return roundconerBitmap;
    }


    /**
     * 写流
     *
     * @param response Response
     * @param file     保存文件
     */
    private void writeStream2File(Response response, File file) {
        InputStream is = response.body().byteStream();
        // total is the server's declared length; the progress below is computed against it.
        long total = response.body().contentLength();
        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            long sum = 0;
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                // The flag is checked on every 1024-byte chunk, so stopDownload takes effect at
                // the next read.
                if (isDownload) {
                    fos.write(buf, 0, len);
                    sum += len;
                    // For example, sum 3072 of total 10240 gives 3072/10240*100 = 30, which is
                    // sent as arg1.
                    int progress = (int) (sum * 1.0f / total * 100);
                    Message message = handler.obtainMessage(DOWNLOAD_PROGRESS);
                    message.arg1 = progress;
                    handler.sendMessage(message);
                } else {
                    // Returning here still runs the finally block that closes both streams, and no
                    // success or failure message is sent.
                    return;
                }
            }
            is.close();
            fos.close();
            // Success is posted only if the download was not stopped; clearing the flag afterwards
            // lets downloadApk start again.
            if (isDownload) {
                handler.sendEmptyMessage(DOWNLOAD_SUCCESS);
                isDownload = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException from creating, writing or reading reports failure; the partly written
            // file is left on disk.
            handler.sendEmptyMessage(DOWNLOAD_FAILED);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 移除消息
     */
    public void removeHandler() {
        // A null token removes every pending progress, success and failure message, so none
        // reaches the view afterwards.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 判断是否是电视
     *
     * @return true电视 false:手机
     */
    private boolean isTV() {
        Context context = mContext;
        // Any device that DensityUtil.isPhone does not count as a phone is treated as a TV and
        // takes the QR code path.
        return !DensityUtil.isPhone(context);
    }

    /**
     * 停止下载
     */
    public void stopDownload() {
        // Only clears the flag: the running write loop sees it at its next chunk and returns.
        isDownload = false;
    }

    /**
     * @return 判断是否在下载
     */
    public boolean getDownloadState() {
        return isDownload;
    }

    /**
     * 消息Handler
     */
    private static class ProgressHandler extends Handler {
        /**
         * The weak reference keeps queued messages from holding the presenter alive; once it is
         * collected, messages are dropped.
         */
        private final WeakReference<GameGiftPackagePresenter> reference;

        ProgressHandler(GameGiftPackagePresenter presenter) {
            reference = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            GameGiftPackagePresenter presenter = reference.get();
            if (presenter == null) {
                return;
            }
            switch (msg.what) {
                case DOWNLOAD_SUCCESS:
                    // installPath holds only the file name set in downloadApk, not the full path
                    // under getFilesDir().
                    presenter.getView().fileDownloadSuccess(presenter.installPath);
                    break;
                case DOWNLOAD_FAILED:
                    presenter.getView().fileDownloadFailed();
                    break;
                case DOWNLOAD_PROGRESS:
                    int progress = msg.arg1;
                    presenter.getView().downloadFileProgress(progress);
                    break;
                default:
                    break;
            }
        }
    }

}

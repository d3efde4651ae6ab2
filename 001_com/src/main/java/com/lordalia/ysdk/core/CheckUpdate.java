package com.lordalia.ysdk.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.lordalia.ysdk.bridge.SDKInterface;
import com.lordalia.ysdk.constant.ApiConstant;
import com.lordalia.ysdk.constant.UMEventKey;
import com.lordalia.ysdk.exception.UpdateException;
import com.lordalia.ysdk.model.UpdateInfo;
import com.lordalia.ysdk.utils.ChannelUtils;
import com.lordalia.ysdk.utils.CloudUtil;
import com.lordalia.ysdk.utils.FileUtil;
import com.lordalia.ysdk.utils.GsonUtil;
import com.lordalia.ysdk.utils.LOG;
import com.lordalia.ysdk.utils.NetworkUtils;
import com.lordalia.ysdk.window.ComfirmDialog;
import com.lordalia.ysdk.window.ShowDialogRunnable;
import com.lordalia.ysdk.window.UpdateFromStore;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CheckUpdate {
    public static final String TAG = "CheckUpdate";
    private static final String SD_ROOT = "lordalia";
    private static final int STATUS_IS_NEWEST = 0;// 已经是最新的版本了
    private static final int STATUS_EXIST = 1;// apk已经被完整的下载过了
    private static final int STATUS_SOTRE = 2;
    /**
     * Created eagerly when the class loads, so the field initializers below, including the
     * `Handler`, run at that moment on the loading thread.
     */
    private static CheckUpdate instance = new CheckUpdate();
    private static final String THIRD_APP_STORE = "thirdAppStore";
    private Context mContext;
    /**
     * Only ever set to `STATUS_IS_NEWEST`, by `callOnComplete`.
     */
    private int status = -1;
    private String mAppid;
    private String mChannel;
    private String mVersionCode;

    private String downloadApkFile;
    private String decodedUpdateUrl;
    private ComfirmDialog comfirmDialog;
    private ShowDialogRunnable loadingDialog;
    private CheckUpdateCallback mCallback;
    /**
     * The no-argument `Handler` binds to the `Looper` of the thread that creates it; it is used
     * only to delay and cancel the loading dialog.
     */
    private Handler handler = new Handler();

    private OkHttpClient mOkHttpClient = new OkHttpClient();
    /**
     * Filled from the server JSON in `getUpdateUrl`; the app-store branch passes it on to
     * `UpdateFromStore`.
     */
    private UpdateInfo updateInfo;
    private UpdateFromStore updateFromStore;
    /**
     * Becomes true only in `init`'s `onCompleted`, which fires when the server reports no update,
     * so later `init` calls just invoke the callback.
     */
    private boolean isChecked;

    public interface CheckUpdateCallback {
        void checkComplete();
    }

    private CheckUpdate() {
        // Every request made by this client, both the update query and the length probe, gives up
        // after 30 seconds of connect, read or write inactivity.
        mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
    }

    public static CheckUpdate getInstance() {
        return instance;
    }

    public void init(final Context context, CheckUpdateCallback callback) {
        // The numeric app id from `ApiConstant` is turned into a string so both overloads share
        // one path.
        init(context, String.valueOf(ApiConstant.getAppid(context)), callback);
    }

    public void init(final Context context, String appid, final CheckUpdateCallback callback) {
        // In cloud or streaming environments the check is skipped and the caller is released at
        // once.
        if (CloudUtil.isCloud() || CloudUtil.isStreamApp()) {// 云端环境不检测更新，直接结束
            if (callback != null) {
                callback.checkComplete();
            }
            return;
        }
        if (isChecked) {
            //这个流程只能走一次，防止重复去检测包
            if (callback != null) {
                callback.checkComplete();
            }
            return;
        }
        LOG.i(TAG, "checkupdate...init...");

        // These fields must be set before subscribing, because `getUpdateUrl` reads `mChannel`,
        // `mAppid` and `mVersionCode` on the IO thread.
        mChannel = ChannelUtils.getXiaoYSDKChannel(context);
        this.mAppid = appid;
        mVersionCode = String.valueOf(getVersionCode(context));
        this.mCallback = callback;
        this.mContext = context;
        loadingDialog = new ShowDialogRunnable(context);
        showLoadingDialog();
        getUpdateUrl(context).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                dismissLoadingDialog();
                if (callback != null) {
                    callback.checkComplete();
                }
                // Set after the callback, so a callback that calls `init` again would still run
                // the check.
                isChecked = true;
            }

            @Override
            public void onError(Throwable throwable) {
                // Network absence, HTTP failures and JSON errors all end here; the caller
                // continues and `isChecked` stays false.
                dismissLoadingDialog();
                LOG.i("整包更新检测异常", "异常信息：" + throwable.getMessage());
                if (callback != null) {
                    callback.checkComplete();
                }
            }

            @Override
            public void onNext(String strUrl) {
                dismissLoadingDialog();
                // Any non-empty value that is neither an http URL nor the store marker is ignored,
                // and the callback is not called.
                if (!TextUtils.isEmpty(strUrl)) {
                    if (strUrl.startsWith("http")) {// 展示更新弹窗
                        showUpdateDialog();
                    } else if (strUrl.equals(THIRD_APP_STORE)) {// 跳转去第三方应用市场里升级
                        LOG.i(TAG, "需要跳转到第三方市场里面去升级->" + updateInfo.getJumpUrl());
                        // In this branch the caller is released only when the store screen reports
                        // `ok`.
                        updateFromStore = new UpdateFromStore(context, new UpdateFromStore.UpdateFormStoreCallback() {
                            public void ok() {
                                if (callback != null) {
                                    callback.checkComplete();
                                }
                            }
                        });
                        updateFromStore.setUpdateInfo(updateInfo);
                        updateFromStore.show();
                    }
                }
            }
        });
    }

    private void showLoadingDialog() {
        // The loading view appears only if the check takes longer than 2 seconds; a faster answer
        // cancels it before it is shown.
        handler.postDelayed(loadingDialog, 2000);
    }

    private void dismissLoadingDialog() {
        // Removing the pending post first stops a late loading view from appearing after the check
        // has finished.
        handler.removeCallbacks(loadingDialog);
        if (loadingDialog != null) {
            loadingDialog.dismissLoadingView();
        }
    }

    private static int getVersionCode(Context mContext) {
        int versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES).versionCode;
        } catch (Exception e) {
        }
        // Any lookup failure leaves 0, which is then sent to the server as the version code.
        return versionCode;
    }

    private void showUpdateDialog() {
        // Only `goOn` does anything; cancelling or the settings action leaves the dialog's own
        // handling in charge.
        comfirmDialog = new ComfirmDialog(mContext, new ComfirmDialog.ComfirmCallback() {
            @Override
            public void goOn() {
                doUpdate();
            }

            public void cancle() {

            }

            public void setting(int status) {

            }
        });
        comfirmDialog.show();
    }

    public void dismissDialog() {
        if (comfirmDialog != null && comfirmDialog.isShowing()) {
            comfirmDialog.dismiss();
        }
    }

    private void doUpdate() {
        // First probes the remote size, then picks a target, then downloads. Each step is a
        // separate `Observable` run on the IO scheduler, and the results are delivered to the
        // dialog on the main thread.
        getRemoteFileLength(decodedUpdateUrl).flatMap(new Func1<Long, Observable<File>>() {
            @Override
            public Observable<File> call(Long aLong) {
                return searchSuitableFile(aLong);
            }
        }).flatMap(new Func1<File, Observable<File>>() {
            @Override
            public Observable<File> call(File file) {
                return toDownload(file);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<File>() {
            @Override
            public void onCompleted() {
                LOG.i("下载apk完成", "onComplete");
            }

            @Override
            public void onError(Throwable throwable) {
                if (throwable instanceof UpdateException) {
                    UpdateException e = (UpdateException) throwable;
                    LOG.i("UpdateException", "--------");
                    // Code 1 comes from `getRemoteFileLength` when the size probe fails, and the
                    // dialog is moved to status 1.
                    if (e.getErrorCode() == 1) {
                        comfirmDialog.setStatus(1);
                    }
                    try {
                        // If the context is not an `SDKInterface`, the cast throws and the catch
                        // below only logs, so the event is skipped.
                        SDKInterface sdkInterface = (SDKInterface) mContext;
                        if (sdkInterface != null) {
                            UMEventKey.onEvent(sdkInterface, "DOWNLOAD_PLUGIN_user_stop");
                        }
                    } catch (Throwable e1) {
                        LOG.i("统计下载中断", "app统计异常");
                    }

                } else {
                    // Other failures, such as download errors, close the dialog and release the
                    // caller; the toast is shown only when a callback exists.
                    LOG.i(TAG, "更新异常：" + throwable.getMessage());
                    throwable.printStackTrace();
                    dismissDialog();
                    if (mCallback != null) {
                        mCallback.checkComplete();
                        Toast.makeText(mContext, "更新应用异常", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onNext(File file) {
                // Without external storage the file lies in the app's private files dir, so
                // `FileUtil.chmodFile` is applied to it before it is handed on.
                if (!FileUtil.isExternalStorageExist()) {
                    FileUtil.chmodFile(mContext, file);
                }
                comfirmDialog.setCompleteFile(file);
                comfirmDialog.setStatus(5);
            }
        });
    }

    // 获取更新地址
    private Observable<String> getUpdateUrl(final Context context) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Failing fast here sends `init` to `onError`, which still calls the callback.
                if (!NetworkUtils.hasNetwork(context)) {
                    subscriber.onError(new Exception("请检查您的网络连接"));
                    return;
                }

                LOG.i(TAG, "getUpdateUrl...call");
                Request.Builder builder = new Request.Builder();
                // The same "identity" header is set on the size probe below.
                builder.addHeader("Accept-Encoding", "identity");
                // The version name is sent empty; only the version code identifies the installed
                // build.
                ApiContext apiContext = new ApiContext.ApiContextBuilder(context).channel(mChannel).versionName("").versionCode(mVersionCode).build();
                Map<String, String> headers = apiContext.getHeaders();
                if (headers.keySet().size() > 0) {
                    for (String key : headers.keySet()) {
                        builder.addHeader(key, headers.get(key));
                    }
                }
                LOG.i(TAG, headers.toString());
                Map<String, String> params = new HashMap<String, String>();
                params.put("appId", mAppid);
                params.put("resType", String.valueOf(1));
                // For example, with `mAppid` "12" the query becomes `?appId=12&resType=1`,
                // although `HashMap` may put the two pairs in either order.
                String url = getUrl(ApiConstant.UPDATE_URL, params);
                Request request = builder.url(url).build();
                try {
                    Response response = mOkHttpClient.newCall(request).execute();

                    String json = response.body().string();
                    LOG.i(TAG, "getUpdateUrl...json:" + json);
                    updateInfo = GsonUtil.json2Bean(json, UpdateInfo.class);
                    // No body, unparsable JSON or an empty update URL all mean the app is current,
                    // and the stream completes without emitting.
                    if (updateInfo == null || TextUtils.isEmpty(updateInfo.getUpdateUrl())) {
                        callOnComplete(subscriber);
                    } else {
                        // A value of exactly "1" routes to the third-party store instead of a
                        // direct download.
                        if (!TextUtils.isEmpty(updateInfo.getIsForbidden()) && updateInfo.getIsForbidden().equals("1")) {
                            subscriber.onNext(THIRD_APP_STORE);
                        } else {
                            // The server sends the URL encoded; it is decoded once here and kept
                            // for the download steps.
                            decodedUpdateUrl = URLDecoder.decode(updateInfo.getUpdateUrl(), "UTF-8");
                            subscriber.onNext(decodedUpdateUrl);
                        }
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                    LOG.i(TAG, "getUpdateUrl...Exception:" + e.toString());
                }

            }
        });
    }

    private void callOnComplete(Subscriber<? super String> subscriber) {
        // Recorded before completing, so it is already set when `init`'s `onCompleted` runs.
        status = STATUS_IS_NEWEST;
        subscriber.onCompleted();
    }

    private Observable<Long> getRemoteFileLength(final String url) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                Request.Builder builder = new Request.Builder();
                builder.addHeader("Accept-Encoding", "identity");
                Request request = builder.url(url).build();
                try {
                    Response response = mOkHttpClient.newCall(request).execute();
                    // OkHttp reports -1 when the server gives no length. The body is closed
                    // without reading, so only headers are fetched.
                    long fileLength = response.body().contentLength();
                    response.body().close();
                    subscriber.onNext(fileLength);
                } catch (Exception e) {
                    // Every failure is mapped to code 1, which `doUpdate` treats as a stopped
                    // download.
                    subscriber.onError(new UpdateException(1));
                }
            }
        });
    }

    private Observable<File> searchSuitableFile(final long fileLength) {
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(final Subscriber<? super File> subscriber) {
                // Emits a single null, without completing; the next `flatMap` step then starts the
                // download once.
                subscriber.onNext(null);
            }
        });
    }

    private Observable<File> toDownload(final File file) {
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(final Subscriber<? super File> subscriber) {
                // Downloads `decodedUpdateUrl` into the root dir. It emits the file that
                // `CheckUpdateDownloader` reports, then completes; downloader errors pass straight
                // to `doUpdate`'s `onError`.
                CheckUpdateDownloader.getInstance().download(decodedUpdateUrl, mContext, new File(getRootDir()), new CheckUpdateDownloader.Callback() {
                    @Override
                    public void onComplete(File file) {
                        subscriber.onNext(file);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        subscriber.onError(e);
                    }
                });
            }
        });
    }

    /**
     * 获取apk下载目录
     *
     * @return 下载根目录下的stvgame目录路径
     */
    private String getRootDir() {
        String sdPath = null;
        // Falls back to internal storage when `FileUtil` reports no external storage.
        if (!FileUtil.isExternalStorageExist()) {
            sdPath = mContext.getFilesDir().getAbsolutePath();
        } else {
            sdPath = FileUtil.getSDPath();
        }
        LOG.i(TAG, "下载apk的根目录->" + sdPath);
        // For example, an SD path "/sdcard" gives "/sdcard/lordalia".
        return sdPath + "/" + SD_ROOT;
    }

    private String getUrl(String base, Map<String, String> params) {
        String addizeUrl = base;
        try {
            for (String key : params.keySet()) {
                // The first pair gets "?" unless the base already has a query, and every later
                // pair gets "&"; values are UTF-8 URL-encoded and keys are not.
                if (!addizeUrl.contains("?")) {
                    addizeUrl += "?" + key + "=" + URLEncoder.encode(params.get(key), "UTF-8");
                } else {
                    addizeUrl += "&" + key + "=" + URLEncoder.encode(params.get(key), "UTF-8");
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return addizeUrl;
    }

    /**
     * Setting false lets a later `init` run the full check again; setting true makes it skip
     * straight to the callback.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}

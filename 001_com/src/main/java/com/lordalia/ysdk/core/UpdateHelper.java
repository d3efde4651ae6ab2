/*
 * Checks a server for a newer plugin package, makes sure a copy of it is in app storage, and
 * reports the outcome through UpdatePluginCallback. init chains four steps on a new thread. First
 * it asks the update endpoint for a download URL, then it reads the remote file's length. Next it
 * looks in the files directory's sdk folder for a finished file of that length and deletes stale
 * partial ones. Last, it either reuses that file or starts UpdateDownloader. Status codes come
 * back on the main thread and drive a progress dialog and the callback, while a delayed loading
 * indicator is shown and hidden through a main-looper Handler. The one shared instance keeps the
 * URL, context, dialogs and resulting file in fields that the steps pass between them.
 */
package com.lordalia.ysdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.lordalia.ysdk.constant.ApiConstant;
import com.lordalia.ysdk.constant.UMEventKey;
import com.lordalia.ysdk.utils.FileUtil;
import com.lordalia.ysdk.utils.LOG;
import com.lordalia.ysdk.window.DownloadPluginDialog;
import com.lordalia.ysdk.window.ShowDialogRunnable;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UpdateHelper {

    /**
     * Set by nextAction to the reused or freshly downloaded plugin file, and read in onNext when
     * it is handed to onCompleteLastVersion.
     */
    private File downloadSdkFile;
    private Context mContext;
    /**
     * Download URL from the first step, kept in a field because the third step receives only the
     * found File.
     */
    private String url;
    private PropertiesInfo propertiesInfo;
    private OkHttpClient mOkHttpClient;
    /**
     * Progress dialog created on DOWNLOAD_READY; it is null until then, which the null checks in
     * onNext and dismissProgressDialog allow for.
     */
    private DownloadPluginDialog dialog;

    public final static String TAG = "UpdateHelper";
    private ShowDialogRunnable loadingDialog;

    /**
     * Status codes that nextAction emits to init's subscriber: HAS_DOWNLOAD and DOWNLOAD_COMPLETE
     * both lead to onCompleteLastVersion, and DOWNLOAD_READY opens the progress dialog.
     */
    private final static int HAS_DOWNLOAD = 0;
    private final static int DOWNLOAD_COMPLETE = 1;
    private final static int DOWNLOAD_READY = 2;
    /**
     * Message codes for handler, which runs the loading-indicator methods on the main thread when
     * they are requested from the worker thread.
     */
    private static final int DISMISS_DIALOG = 3;
    private static final int SHOW_DIALOG = 4;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISMISS_DIALOG:
                    dismissLoadingDialog();
                    break;
                case SHOW_DIALOG:
                    showLoadingDialog();
                    break;
            }
        }
    };

    /**
     * 单例
     */
    private static UpdateHelper instance = null;

    /**
     * Created lazily on the first call; later calls return the same object, so fields such as url
     * and dialog carry over from one init to the next.
     */
    public static UpdateHelper getInstance() {
        if (instance == null) {
            instance = new UpdateHelper();
        }
        return instance;
    }

    /**
     * The 30-second connect, read and write timeouts apply to every request this client makes,
     * both the update query and the length request.
     */
    private UpdateHelper() {
        mOkHttpClient = new OkHttpClient();
        //设置超时时间
        mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
    }

    public void init(final Context context, final PropertiesInfo propertiesInfo, final UpdatePluginCallback callback) {
        LOG.i(TAG, "开始初始化更新助手");
        this.propertiesInfo = propertiesInfo;
        mContext = context;
        //显示加载框
        handler.sendEmptyMessage(SHOW_DIALOG);
        // subscribeOn moves the blocking HTTP calls and the file scan to a new thread, while
        // observeOn delivers the subscriber's callbacks on the main thread, where the Toast and
        // dialogs are shown.
        getUpdateUrl(context)
                .flatMap(new Func1<String, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(String url) {
                        UpdateHelper.this.url = url;
                        //消除加载框
                        handler.sendEmptyMessage(DISMISS_DIALOG);
                        return getRemoteFileLength(url);
                    }
                })
                .flatMap(new Func1<Long, Observable<File>>() {
                    @Override
                    public Observable<File> call(Long aLong) {
                        // aLong is the remote length; a local plugin file of exactly this size
                        // counts as already downloaded.
                        return searchSuitableFile(context, aLong);
                    }
                }).flatMap(new Func1<File, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(File file) {
                return nextAction(url, context.getApplicationContext(), file);
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    // Runs only when getUpdateUrl completes without emitting, that is when the
                    // server answer has no updateUrl; none of the later steps call onCompleted, so
                    // once a URL is emitted this method is not reached.
                    @Override
                    public void onCompleted() {
                        LOG.i(TAG, "回调插件检查更新3");
                        dismissLoadingDialog();
                        LOG.i(TAG, "SDK为最新,无需升级");
                        if (callback != null) {
                            callback.onIsNewest();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Failures from the steps arrive here, such as HTTP or JSON errors or a
                        // download error forwarded from UpdateDownloader. Both dialogs are closed
                        // because the failure can come before or after the progress dialog exists.
                        throwable.printStackTrace();
                        dismissProgressDialog();
                        dismissLoadingDialog();
                        LOG.i("下载失败", "init");
                        Toast.makeText(context, "插件更新失败", Toast.LENGTH_SHORT).show();
                        if (callback != null) {
                            callback.onError();
                        }
                        /***统计下载中断***/
                        try {
                            // The analytics call is wrapped in a catch of Throwable so that a
                            // failure while reporting cannot escape from onError.
                            if (SDKCore.mParameter != null && SDKCore.mParameter.getSdkInterface() != null) {
                                UMEventKey.onEvent(SDKCore.mParameter.getSdkInterface(), "DOWNLOAD_PLUGIN_user_stop");
                            }
                        } catch (Throwable t) {
                            LOG.i("统计下载中断", "插件统计异常");
                        }
                    }

                    @Override
                    public void onNext(Integer s) {
                        LOG.i(TAG, s + "");
                        // Both codes mean downloadSdkFile now holds a usable file: HAS_DOWNLOAD
                        // for one found on disk, DOWNLOAD_COMPLETE for a new download.
                        if (s == DOWNLOAD_COMPLETE || s == HAS_DOWNLOAD) {
                            if (dialog != null) {
                                dialog.getDownloadProgress();
                            }
                            //下载完成
                            if (callback != null) {
                                callback.onCompleteLastVersion(downloadSdkFile);
                            }
                        } else if (s == DOWNLOAD_READY) {
                            LOG.i(TAG, "准备更新");
                            // DOWNLOAD_READY is emitted after UpdateDownloader.download has been
                            // called, so the progress dialog opens on the main thread for that
                            // download.
                            showProgressDialog(context);
                        }
                    }
                });
    }

    /**
     * 用于更新插件的接口
     */
    public interface UpdatePluginCallback {
        /**
         * 更新完成，携带文件
         *
         * @param file
         */
        void onCompleteLastVersion(File file);

        /**
         * 更新出错
         */
        void onError();

        /**
         * 当前为最新版本
         */
        void onIsNewest();

    }

    /**
     * The indicator runnable is posted with a 2000 ms delay; if dismissLoadingDialog removes it
     * before the delay passes, it never runs.
     */
    private void showLoadingDialog() {
        loadingDialog = new ShowDialogRunnable(mContext);
        handler.postDelayed(loadingDialog, 2000);  // 延迟2s显示加载框
    }

    /**
     * removeCallbacks cancels the runnable while its delay is still pending, and
     * dismissLoadingView hides the indicator in case it already ran.
     */
    private void dismissLoadingDialog() {
        handler.removeCallbacks(loadingDialog);
        if (loadingDialog != null) {
            loadingDialog.dismissLoadingView();
        }
    }

    /**
     * 获取下载地址
     *
     * @param context
     * @return
     */
    private Observable<String> getUpdateUrl(final Context context) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Identity encoding asks the server for an uncompressed body.
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.addHeader("Accept-Encoding", "identity");
                // Request headers come from ApiContext, built with an empty version name, the
                // plugin code from propertiesInfo and the channel from SDKCore.
                ApiContext apiContext = new ApiContext.ApiContextBuilder(context).versionName("").versionCode(propertiesInfo.getPluginCode()).channel(SDKCore.mChannel).build();

                Map<String, String> headers = apiContext.getHeaders();
                LOG.i(TAG, "插件更新：" + headers.toString());
                if (headers.keySet().size() > 0) {
                    for (String key : headers.keySet()) {
                        requestBuilder.addHeader(key, headers.get(key));
                    }
                }
                // Query parameters are the app id and resType 2, appended to UPDATE_URL by getUrl.
                Map<String, String> params = new HashMap<>();
                params.put("appId", String.valueOf(ApiConstant.getAppid(context)));
                params.put("resType", String.valueOf(2));
                LOG.i(TAG, "PluginAppId:" + params.get("appId"));
                String url = getUrl(ApiConstant.UPDATE_URL, params);
                Request request = requestBuilder.url(url).build();
                try {
                    // execute blocks this worker thread until the response arrives or a 30-second
                    // timeout fails it.
                    Response response = mOkHttpClient.newCall(request).execute();
                    String result = response.body().string();
                    LOG.i(TAG, "result-->" + result);
                    JSONObject object = new JSONObject(result);
                    // A present updateUrl is URL-decoded and passed on; an absent one ends the
                    // chain without a value, which init reports as onIsNewest.
                    if (object.has("updateUrl")) {
                        subscriber.onNext(URLDecoder.decode(object.optString("updateUrl"), "UTF-8"));
                    } else {
                        LOG.i(TAG, "回调插件检查更新1");
                        subscriber.onCompleted();
                        LOG.i(TAG, "回调插件检查更新2");
                    }
                } catch (Exception e) {
                    // Network, JSON and decoding exceptions all become onError on init's
                    // subscriber.
                    subscriber.onError(e);
                }
            }
        });
    }

    private void outPutThreadName(String name) {
        LOG.i("outPutThreadName", name);
    }

    /**
     * Emits url when it is non-null and non-empty, and otherwise fails with an Exception; it only
     * checks the value and sends no request.
     */
    private Observable<String> test(final String url) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                outPutThreadName(Thread.currentThread().getName());
                if (url != null && !url.equals("")) {
                    subscriber.onNext(url);
                } else {
                    subscriber.onError(new Exception("更新地址为空"));
                }
            }
        });
    }

    /**
     * 从服务器获取文件大小
     *
     * @param url
     * @return
     */
    private Observable<Long> getRemoteFileLength(final String url) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                outPutThreadName(Thread.currentThread().getName());
                Request.Builder requestBuilder = new Request.Builder();
                // Identity encoding keeps contentLength equal to the file's byte count rather than
                // a compressed size.
                requestBuilder.addHeader("Accept-Encoding", "identity");

                Request request = requestBuilder.url(url).build();
                try {
                    Response response = mOkHttpClient.newCall(request).execute();

                    // contentLength is -1 when the server sends no length; no file on disk has
                    // that length, so searchSuitableFile then finds no match.
                    long length = response.body().contentLength();
                    // Only the length is needed, so the body is closed without being read, which
                    // releases the connection.
                    response.body().close();
                    subscriber.onNext(length);
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * 寻找合适的文件
     *
     * @param context
     * @param contentLength 文件大小
     * @return
     */
    private Observable<File> searchSuitableFile(final Context context, final long contentLength) {
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                // Searches the sdk subfolder of the app's internal files directory, creating it if
                // absent; a null listing skips both loops and emits null.
                File dir = context.getFilesDir();
                File sdkDir = new File(dir, "sdk");
                if (!sdkDir.exists() || !sdkDir.isDirectory()) {
                    sdkDir.mkdirs();
                }
                File[] files = sdkDir.listFiles();
                File targetFile = null;
                if (files != null && files.length > 0) {
                    //查找大小与远程文件一致的已下载插件文件
                    for (File f : files) {
                        String name = f.getName();
                        if (!name.contains(".part")) {//过滤半成品文件
                            String[] split = name.split("_");
                            // A finished plugin file has no .part in its name, and the name splits
                            // on underscores into exactly five fields starting with plugin, e.g.
                            // plugin_a_b_c_d. The first such file whose size equals contentLength
                            // is chosen and the loop stops.
                            if (split.length == 5 && split[0].equals("plugin")) {
                                if (f.length() == contentLength) {
                                    targetFile = f;
                                    break;
                                }
                            }
                        }
                    }
                    //删除与远程文件大小不符的半成品文件
                    for (File f : files) {
                        if (f != targetFile) {//不删除已经下载好的文件
                            // A partial file is kept only when its fourth underscore field, parsed
                            // as a number, equals contentLength. For example, with contentLength
                            // 2048, a partial file whose fourth field is 1024 is deleted and one
                            // whose field is 2048 is kept.
                            if (f.getName().contains(".part")) {//只删除下载到一半的文件
                                String[] split = f.getName().split("_");
                                String expireTime = split[3];
                                if (Long.valueOf(expireTime) != contentLength) {
                                    FileUtil.delete(f);
                                }
                            }
                        }
                    }
                }
                // Emits null when nothing matched, which nextAction treats as needing a download.
                subscriber.onNext(targetFile);
            }
        });
    }

    /**
     * 根据当前是否存在目标文件给出接下来的动作
     *
     * @param url
     * @param context
     * @return
     */
    private Observable<Integer> nextAction(final String url, final Context context, final File file) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // A matched file that still exists is reused at once without any network transfer.
                if (file != null && file.exists() && file.isFile()) {
                    downloadSdkFile = file;
                    subscriber.onNext(HAS_DOWNLOAD);
                } else {
                    // The download targets the files directory itself. Its callback later sets
                    // downloadSdkFile and emits DOWNLOAD_COMPLETE, or it forwards the error to
                    // init's onError.
                    UpdateDownloader.getInstance().download(url, context, context.getFilesDir(), new UpdateDownloader.DownloadCallback() {
                        @Override
                        public void onComplete(File sdkFile) {
                            downloadSdkFile = sdkFile;
                            subscriber.onNext(DOWNLOAD_COMPLETE);
                        }

                        @Override
                        public void onError(Throwable e) {
                            subscriber.onError(e);
                            LOG.i("下载失败", "nextAction信息：" + e.getMessage());
                        }
                    });
                    // Emitted once download returns, which makes init open the progress dialog.
                    subscriber.onNext(DOWNLOAD_READY);
                }
            }
        });
    }

    /**
     * 转化为远程下载地址
     *
     * @param url
     * @param params
     * @return
     */
    private String getUrl(String url, Map<String, String> params) {
        // Appends each pair as a query parameter, with values URL-encoded in UTF-8. The first pair
        // uses ? when the base has none, and later pairs use &. For example, base B with appId 7
        // and resType 2 gives B?appId=7&resType=2, though HashMap iteration order decides which
        // key comes first.
        try {
            for (String key : params.keySet()) {
                if (!url.contains("?")) {
                    url += ("?" + key + "=" + URLEncoder.encode(params.get(key), "UTF-8"));
                } else {
                    url += ("&" + key + "=" + URLEncoder.encode(params.get(key), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 进度条显示进度
     */
    public void showProgressDialog(Context context) {
        //下载进度框
        dialog = new DownloadPluginDialog(context);
        // Each call creates a new dialog and replaces the field, so dismissProgressDialog reaches
        // only the latest one.
        dialog.show();
    }

    /**
     * 销毁进度条
     */
    public void dismissProgressDialog() {
        // Does nothing when no dialog was created or it is no longer showing.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}

/*
 * Runs a cloud-game plugin session as a single shared presenter. Construction reads stored init
 * data, reports it to the host through DualFeedManager and registers a package-install receiver.
 * initPresenter then reports status, starts a one-second timeout timer and queries for a stream
 * resource update. After that, host messages (onMessageReceive) and timer callbacks decide which
 * dialogs appear. downloadFullPackage(int) queries an update endpoint, checks the device model
 * list, storage and memory, and hands the URL to startDownloadPackage, which verifies the MD5 and
 * ends in an InstallDialog. isDownloading, tipsDialog and downloadCount are shared between network
 * callbacks, download callbacks and main-handler posts.
 */
package com.lordalia.stvgamesdk.plugin.cloud.presenter;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lordalia.pay.virtual.utils.LOG;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.cloud.DualFeedManager;
import com.lordalia.stvgamesdk.plugin.cloud.comment.CloudUtil;
import com.lordalia.stvgamesdk.plugin.cloud.comment.Config;
import com.lordalia.stvgamesdk.plugin.cloud.comment.DownloadManager;
import com.lordalia.stvgamesdk.plugin.cloud.comment.InstallBroadcast;
import com.lordalia.stvgamesdk.plugin.cloud.comment.TIPS_TYPE;
import com.lordalia.stvgamesdk.plugin.cloud.comment.ThreadUtils;
import com.lordalia.stvgamesdk.plugin.cloud.comment.TimeoutTask;
import com.lordalia.stvgamesdk.plugin.cloud.comment.UpdateInfo;
import com.lordalia.stvgamesdk.plugin.cloud.comment.UpdateInfoStream;
import com.lordalia.stvgamesdk.plugin.cloud.dialog.DownloadDialog;
import com.lordalia.stvgamesdk.plugin.cloud.dialog.DownloadTipsDialog;
import com.lordalia.stvgamesdk.plugin.cloud.dialog.InitInfo;
import com.lordalia.stvgamesdk.plugin.cloud.dialog.InstallDialog;
import com.lordalia.stvgamesdk.plugin.cloud.dialog.NoOperationEndDialog;
import com.lordalia.stvgamesdk.plugin.cloud.dialog.OpenDialog;
import com.lordalia.stvgamesdk.plugin.cloud.dialog.QueueDialog;
import com.lordalia.stvgamesdk.plugin.cloud.dialog.ReDownloadDialog;
import com.lordalia.stvgamesdk.plugin.cloud.dialog.TimeOutEndDialog;
import com.lordalia.stvgamesdk.plugin.cloud.dialog.TipsDialog;
import com.lordalia.stvgamesdk.plugin.cloud.listener.CancelDownloadListener;
import com.lordalia.stvgamesdk.plugin.cloud.listener.DownloadListener;
import com.lordalia.stvgamesdk.plugin.cloud.listener.DownloadStateListener;
import com.lordalia.stvgamesdk.plugin.cloud.listener.OnBundleMsgListener;
import com.lordalia.stvgamesdk.plugin.cloud.listener.OnHmVideoInfoListener;
import com.lordalia.stvgamesdk.plugin.cloud.listener.ReDownloadListener;
import com.lordalia.stvgamesdk.plugin.utils.DatConfigManager;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the timer listener, the dialogs' download-request listener and the host-message
 * listener, so all three event sources drive the same dialog fields.
 */
public class MainPresenter implements OnHmVideoInfoListener, TipsDialog.OnDownloadListener, OnBundleMsgListener {

    /**
     * Taken from Launcher.activity when the field is initialised, so the instance must be created
     * after that is set; dialogs, toasts, preferences and the receiver all use it.
     */
    private Context context = Launcher.activity;
    /**
     * Stays null when DatConfigManager has no init info; canDownload and isGamePackageName read it
     * without a check, so they need a successful init first.
     */
    private InitInfo initInfo;
    private QueueDialog queueDialog;

    private InstallBroadcast installBroadcast;

    /**
     * Bound to the main looper so dialogs triggered from download callbacks are built on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DownloadDialog downloadDialog;
    /**
     * Set true when startDownloadFullPackage shows the progress dialog and cleared on cancel,
     * error or success; a full-package download only starts when it is false.
     */
    private boolean isDownloading;
    private static final String TAG = MainPresenter.class.getCanonicalName();
    /**
     * Counts re-downloads after an MD5 mismatch and is reset to 0 on success. The dialog is
     * offered while the count is 0, 1 or 2, so at most three retries; at 3 the mismatch handler
     * returns early.
     */
    private int downloadCount;

    /**
     * Replaced by every startDownloadPackage call, so cancelDownload only affects the most recent
     * download.
     */
    private DownloadManager manager;
    /**
     * One dialog reused for the no-operation, usable-time and server-error tips; its type is
     * switched with setDialogType rather than creating another instance.
     */
    private TipsDialog tipsDialog;
    private TimeOutEndDialog timeOutEndDialog;
    private NoOperationEndDialog operationEndDialog;

    private String username;
    private String userId;
    private String userToken;
    /**
     * Created once by startTimer; resetTimer does nothing until then.
     */
    private TimeoutTask timeoutTask;
    /**
     * Held as Object and cast on each send; if getInstance threw, it stays null and sendMsg2Host's
     * catch absorbs the failed send.
     */
    private Object dualFeed;
    private OpenDialog openDialog;

    /**
     * volatile so the double-checked read in getInstance sees a fully constructed object.
     */
    private volatile static MainPresenter mInstance;

    /**
     * dualFeed is obtained before initInfo runs, because initInfo already sends messages to the
     * host.
     */
    private MainPresenter() {
        try {
            dualFeed = DualFeedManager.getInstance(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        initInfo();
    }

    /**
     * The second null check inside the lock stops two threads from both constructing, which would
     * register the install receiver twice.
     */
    public static MainPresenter getInstance(){
        if (mInstance==null){
            synchronized (MainPresenter.class){
                if (mInstance == null)
                    mInstance = new MainPresenter();
            }
        }
        return mInstance;
    }

    /**
     * Reads the stored user name, then branches on the init info. Missing info shows the
     * server-error dialog and a toast and sends 4115. An empty package name returns before the
     * receiver is registered, leaving installBroadcast null, which close checks. Otherwise it
     * sends type 4116 with the yts flag and the package name.
     */
    private void initInfo() {
        // This value is only logged here; transmitInfo reads the same key again for xyAccount.
        String xyCloudUserName = PreferenceUitl.getInstance(context).getString("xyCloudUserName", "");
        LOG.i("sjy","xyCloudUserName = "+xyCloudUserName);
        username = PreferenceUitl.getInstance(context).getString("ysdkUserName", "");

        InitInfo init = DatConfigManager.getInstance().getInitInfo();
        if (init == null) {
            new TipsDialog(context, TIPS_TYPE.SERVER_ERR).show();
            showToast("初始化数据错误,请稍后重试!");
            sendMsg2Host(4115);
        } else {
            initInfo = init;
            String packageName = init.getPkg_name();

            if (TextUtils.isEmpty(packageName)){
                Toast.makeText(context, "启动游戏的信息为空", Toast.LENGTH_SHORT).show();
                new TipsDialog(context, TIPS_TYPE.SERVER_ERR).show();
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putInt("type", 4116);
            bundle.putBoolean("yts_function_open", DatConfigManager.getInstance().isYtsFunctionOpen());
            bundle.putString("packageName", packageName);
            sendMsg2Host(bundle);
        }
        // PACKAGE_ADDED broadcasts carry a package-scheme data URI, so the filter needs
        // addDataScheme("package") to match them.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_INSTALL");
        filter.addDataScheme("package");
        installBroadcast = new InstallBroadcast();
        context.registerReceiver(installBroadcast, filter);
    }

    /**
     * resType 1 or 5 queries the channel endpoint with a game_type name. Any other value (4 from
     * initPresenter) queries the update endpoint with app id, version code, a fixed resType "4"
     * and deviceType "1". The response is parsed as UpdateInfo or UpdateInfoStream to match.
     */
    public void downloadFullPackage(final int resType) {

        String url;
        if (resType == 1 || resType == 5) {
            url = "http://channel.example/admin.php/Api/ajaxChannel.html";
        } else {
            url = "http://update.example/wshouyou/appUpdateAction_appUpdateProm";
        }
        Map<String, String> params = new HashMap<>();
        String channel;
        channel = CloudUtil.getChannelName(context);
        params.put("channel", channel);
        if (resType == 1 || resType == 5) {
            String appName = CloudUtil.getAppNameByAppId(String.valueOf(CloudUtil.getAppid(context)));
            params.put("game_type", appName);
        } else {
            params.put("appId", String.valueOf(CloudUtil.getAppid(context)));
            params.put("verInt", String.valueOf(CloudUtil.getVersionCode(context)));
            params.put("resType", "4");
            params.put("deviceType", "1"); //这个是固定的 1
        }
        PostFormBuilder params1 = OkHttpUtils.post().params(params);
        params1.url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, final Exception e, int id) {
                LOG.e("sjy", "更新接口异常 = " + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    if (resType == 1 || resType == 5) {
                        // The server may answer with the literal text "null" to mean there is no
                        // full-package update.
                        if (response == null || "null".equals(response)) {
                            LOG.i("sjy", "整包没有更新资源");
                            return;
                        }
                        UpdateInfo updateInfo = GsonUtil.parseJsonToBean(response, UpdateInfo.class);
                        String md5 = updateInfo.getMd5();
                        // Checked after parsing because the model list and the space thresholds
                        // below all come from initInfo's config.
                        if (initInfo == null) {
                            LOG.i("sjy", "初始化信息为空");
                            return;
                        }
                        // When the user previously refused installation, any leftover file is
                        // deleted before the checks, so a new download starts from scratch.
                        boolean refuse_install = PreferenceUitl.getInstance(context).getBoolean("refuse_install", false);
                        String updateUrl = updateInfo.getUrl();
                        if (!TextUtils.isEmpty(updateUrl)) {
                            // The file name is the last '/' segment, e.g. ".../pkg/game.apk" gives
                            // "game.apk" under getFilesDir; startDownloadPackage derives the same
                            // name, so both refer to one file.
                            String[] downloadUrlSplit = updateUrl.split("/");
                            String fileName = downloadUrlSplit[downloadUrlSplit.length - 1];
                            File file = new File(context.getFilesDir(), fileName);
                            if (refuse_install && file.exists()) {
                                boolean delete = file.delete();
                                Log.d("sjy", "有拒绝安装标识,删除已经下载的文件 = " + delete);
                            }

                            // 不可安装的电视列表
                            String cloudGameForbiddenModel = initInfo.getConfig_param().getCloudGameForbiddenModel();
                            if (!TextUtils.isEmpty(cloudGameForbiddenModel)) {
                                LOG.i("sjy", "不可安装整包的电视列表 = " + cloudGameForbiddenModel);
                                // The model list is comma separated and matched exactly against
                                // Build.MODEL. For "A1,B2" on model "B2", the file is deleted and
                                // nothing else happens.
                                String[] split = cloudGameForbiddenModel.split(",");
                                String model = Build.MODEL;
                                LOG.i("sjy", "我的设备信息 = " + model);
                                List<String> list = Arrays.asList(split);
                                boolean contains = list.contains(model);
                                if (contains) {
                                    if (file.exists()) {
                                        boolean delete = file.delete();
                                        Log.d("sjy", "在无法安装设备中,删除已经下载的文件 = " + delete);
                                    }
                                    return;
                                }
                            }
                            // If the plugin is not running as the game itself and the game is
                            // already installed, an open dialog is offered instead of a download.
                            if (!CloudUtil.getPackageName(context).equals(initInfo.getPkg_name()) && CloudUtil.isInstallApp(context, initInfo.getPkg_name())) {
                                new OpenDialog(context, initInfo).show();
                            } else {
                                String internalSpace = DeviceState.getInternalSpace(context);
                                LOG.i("sjy", "获取ram 的大小 = " + internalSpace);
                                String cloudGameRunningMem = initInfo.getConfig_param().getCloudGameRunningMem();
                                LOG.i("sjy", "游戏安装所需要的内存大小 = " + cloudGameRunningMem);
                                // An empty threshold becomes "0" so parseLong does not throw; a
                                // non-numeric internalSpace would throw and end in the outer
                                // catch.
                                cloudGameRunningMem = TextUtils.isEmpty(cloudGameRunningMem) ? "0" : cloudGameRunningMem;
                                // For example, internalSpace "500" against a requirement of "800"
                                // deletes any downloaded file and shows the storage toast.
                                if (Long.parseLong(internalSpace) < Long.parseLong(cloudGameRunningMem)) {
                                    LOG.i("sjy", "存储空间不足");
                                    if (file.exists()) {
                                        boolean delete = file.delete();
                                        Log.d("sjy", "储存空间不足,删除已经下载的文件 = " + delete);
                                    }
                                    Toast.makeText(context, "存储空间不足", Toast.LENGTH_SHORT).show();
                                } else {
                                    long freeMemory = DeviceState.getFreeMemoryLong(context);
                                    String cloudGameStorage = initInfo.getConfig_param().getCloudGameStorage();
                                    // An empty cloudGameStorage is treated as 0, so only a missing
                                    // free-memory reading can fail this check.
                                    cloudGameStorage = TextUtils.isEmpty(cloudGameStorage) ? "0" : cloudGameStorage;
                                    if (freeMemory < Long.parseLong(cloudGameStorage)) {
                                        Toast.makeText(context, "运行空间不足", Toast.LENGTH_SHORT).show();
                                    } else {
                                        LOG.i("sjy", "获取 ram 可用大小 = " + freeMemory);
                                        // The confirmation dialog appears only for resType 1 while
                                        // no progress dialog is visible. resType 5, the user's own
                                        // request, downloads immediately.
                                        if (showDownloadDialog() && resType == 1) {
                                            new DownloadTipsDialog(context, new DownloadListener() {
                                                @Override
                                                public void startDownload() {
                                                    startDownloadPackage(updateUrl, resType, md5);
                                                }
                                            }).show();
                                        } else {
                                            startDownloadPackage(updateUrl, resType, md5);
                                        }

                                    }
                                }

                            }
                        }
                    } else {
                        UpdateInfoStream updateInfo = GsonUtil.parseJsonToBean(response, UpdateInfoStream.class);
                        String isUpdate = updateInfo.getIsUpdate();
                        // Only "Y" starts the stream download; any other value, including null,
                        // just logs.
                        if ("Y".equals(isUpdate)) {
                            String updateUrl = updateInfo.getUpdateUrl();
                            startDownloadPackage(updateUrl, resType, updateInfo.getMd5());
                        } else {
                            LOG.i("sjy", "没有更新资源");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LOG.e("sjy", "更新接口数据解析异常 = " + e.getMessage());
                }
            }
        });

    }

    /**
     * Splits the file name the same way as downloadFullPackage and replaces manager. Its callbacks
     * feed the progress dialog, verify the MD5 and report errors; they also reset the timeout
     * count.
     */
    private void startDownloadPackage(String updateUrl, final int resType, final String md5) {

        String[] downloadUrlSplit = updateUrl.split("/");
        LOG.i("sjy", "下载链接 = " + updateUrl);
        String fileName = downloadUrlSplit[downloadUrlSplit.length - 1];
        LOG.i("sjy", "下载的文件名 = " + fileName);
        // 下载资源
        manager = new DownloadManager(context, updateUrl,
                fileName,
                new DownloadStateListener() {

                    @Override
                    public void onProgress(long progress, double speed) {
                        LOG.i("sjy", "开始下载 = " + progress);
                        downloadProgress(progress, speed);
                        // Each progress tick resets the timeout task's count, so an ongoing
                        // download keeps the session's timer from advancing.
                        resetTimer();
                    }

                    @Override
                    public void onSuccess(File file) {
                        LOG.i("sjy", "下载完成 = " + file.getAbsolutePath());
                        String fileMD5 = CloudUtil.getFileMD5(file);
                        LOG.i("sjy", "下载文件的md5 值 = " + fileMD5);
                        // An empty server MD5 skips verification and accepts the file as
                        // downloaded.
                        if (TextUtils.isEmpty(md5)) {
                            downloadSuccess(file);
                            downloadCount = 0;
                        } else {
                            if (md5.equals(fileMD5)) {
                                downloadSuccess(file);
                                downloadCount = 0;
                            } else {

                                // 重新下载 試到3次試完为止
                                if (resType == 1) {
                                    if (downloadCount > 2) {
                                        return;
                                    }
                                    new ReDownloadDialog(context, new ReDownloadListener() {
                                        @Override
                                        public void reDownload() {
                                            // Retrying goes through downloadFullPackage(1), so the
                                            // server is queried again and every device check
                                            // reruns before the counter increases.
                                            downloadFullPackage(1);
                                            downloadCount++;
                                        }
                                    }).show();
                                }
                                LOG.e("sjy", "下载文件损坏");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOG.e("sjy", "下载失败 = " + e.getMessage());
                        downloadError(e);
                    }

                    @Override
                    public void startDownload() {
                        // resType 4 stream downloads run without a progress dialog or the
                        // isDownloading flag.
                        if (resType != 4)
                            startDownloadFullPackage();
                    }
                });
        manager.work();
    }

    /**
     * 整包下载失败
     *
     * @param e 异常回调
     */
    private void downloadError(Throwable e) {
        LOG.i("sjy", "整包下载失败 = " + e.getMessage());

        // Clearing the flag lets checkInstallFullPackage start a new download; the progress dialog
        // is not dismissed here.
        isDownloading = false;
    }

    /**
     * Forwards the chosen index to the host as message 4113; this class does not interpret it.
     */
    public void switchResolution(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 4113);
        bundle.putInt("index", index);
        sendMsg2Host(bundle);
    }

    /**
     * Called on download progress and when the host sends 4112.
     */
    public void resetTimer() {
        if (timeoutTask != null) {
            timeoutTask.resetTimeCount();
        }
    }

    /**
     * 整包下载进度
     *
     * @param progress 下载进度
     * @param speed    下载速度
     */
    private void downloadProgress(long progress, double speed) {
        LOG.i("sjy", "整包下载进度 = " + progress);
        // downloadDialog stays null until a full-package download has shown it, so earlier
        // progress is only logged.
        if (downloadDialog != null) {
            downloadDialog.setDownloadInfo(progress, speed);
        }
    }

    /**
     * 整包下载结束
     *
     * @param file 文件
     */
    private void downloadSuccess(final File file) {
        isDownloading = false;
        LOG.i("sjy", "整包下载成功 = " + file.getAbsolutePath());
         // Posted to the main handler so the install dialog is created on the UI thread, whichever
         // thread reports success.
         handler.post(new Runnable() {
             @Override
             public void run() {
                 new InstallDialog(context, file).show();
             }
         });

        isDownloading = false;
    }

    /**
     * Order matters: report type "1", start the timer (which reads initInfo's auto-exit seconds),
     * then ask for a stream update with resType 4.
     */
    public void initPresenter() {
        transmitInfo("1");
        startTimer();

        downloadFullPackage(4);
    }

    /**
     * Posts the uuid, user name, upload type, app id, channel and time in whole seconds (e.g.
     * 1700000000123 ms becomes 1700000000). A reply is acted on only when status is 1, code is
     * 200, type is "1" and the yts flag is on; types "2" and "3" are only reported.
     */
    public void transmitInfo(final String type) {
        Map<String, String> map = new HashMap<>();
        String UUID = PreferenceUitl.getInstance(context).getString(context.getString(R.string.UUID), "");
        map.put("uuid", UUID);
        map.put("userName", username == null ? "" : username);
        map.put("uploadType", type);
        map.put("appId", String.valueOf(CloudUtil.getAppid(context)));
        map.put("channel", CloudUtil.getChannelWithAsset(context));
        map.put("uploadTime", (System.currentTimeMillis() / 1000) + "");
        map.put("xyAccount", PreferenceUitl.getInstance(context).getString("xyCloudUserName", ""));
        PostFormBuilder params = OkHttpUtils.post().params(map);
        params.url(Config.TRANSMIT_INFO).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LOG.e("sjy", "上报状态失败 = " + e.getMessage());
            }

            @Override
            public void onResponse(String s, int id) {
                try {
                    LOG.i("sjy", "上报信息返回结果 = " + s);
                    JSONObject jsonObject = new JSONObject(s);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            LOG.i("sjy", "上报状态成功");

                            if ("1".equals(type)) {
                                if (DatConfigManager.getInstance().isYtsFunctionOpen()){
                                    // getInt throws JSONException if usableTime is absent, and the
                                    // catch below handles it.
                                    int usableTime = jsonObject.getInt("usableTime");
                                    // A positive value is forwarded to the host as 4118; zero or
                                    // less ends the session at once with the timeout dialog and
                                    // 4114.
                                    if (usableTime>0) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("type", 4118);
                                        bundle.putInt("usableTime", usableTime);
                                        sendMsg2Host(bundle);
                                    }else{
                                        showTimeOut();
                                        sendMsg2Host(4114);
                                    }

                                }

                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LOG.e("sjy", "上报信息返回结果数据解析异常 = " + e.getMessage());
                }
            }
        });
    }

    /**
     * Does nothing when no download has started; otherwise it sets the cancel flag and clears
     * refuse_install.
     */
    private void cancelDownload(boolean cancelDownload) {
        if (manager != null) {
            manager.setCancelDownload(cancelDownload);
            PreferenceUitl.getInstance(context).saveBoolean("refuse_install", false);
        }
    }

    private void showToast(String toast) {
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stops the shared timer and thread pool, unregisters the receiver and sends 4115. mInstance
     * is not reset here, so a later getInstance returns this same object without running initInfo
     * again.
     */
    public void close() {

        ThreadUtils.getInstance().stopTimer(); //结束定时器
        ThreadUtils.getInstance().shutdown(); //结束线程池

        if (installBroadcast != null) {
            context.unregisterReceiver(installBroadcast); //反注册广播
        }
        sendMsg2Host(4115);
    }

    @Override
    public void onTimerUploadNotify() {
        sendMsg2Host(4117);
    }

    @Override
    public void noOperationHint() {
        LOG.i("sjy", "无操作提示");
        if (tipsDialog == null) {
            tipsDialog = new TipsDialog(context, TIPS_TYPE.NO_OPERATION_HINT);
            tipsDialog.setOnDownloadListener(this);
            tipsDialog.show();
        } else {
            if (tipsDialog.isShowing()) {
                tipsDialog.setDialogType(TIPS_TYPE.NO_OPERATION_HINT);
            } else {
                tipsDialog.setDialogType(TIPS_TYPE.NO_OPERATION_HINT);
                tipsDialog.show();
            }
        }
    }

    @Override
    public void noOperationEnd() {
        LOG.i("sjy", "无操作退出");
        if (tipsDialog != null && tipsDialog.isShowing()) {
            tipsDialog.dismiss();
        }
        if (operationEndDialog == null) {
            operationEndDialog = new NoOperationEndDialog(context);
            operationEndDialog.show();
        } else {
            if (!operationEndDialog.isShowing()) {
                operationEndDialog.show();
            }
        }
        sendMsg2Host(4119);
        sendMsg2Host(4114);
        ThreadUtils.getInstance().stopTimer();
    }

    @Override
    public void checkInstallFullPackage() {
        LOG.i("sjy", "开始下载整包");
        if (!isDownloading()) {
            if (!isGamePackageName() && !"haixin".equals(CloudUtil.getChannelName(context))) {
                downloadFullPackage(1);
            }
        }
    }

    private boolean isDownloading() {
        return isDownloading;
    }

    /**
     * Only the first call creates and schedules the task, at 1000 ms intervals with no initial
     * delay. With no configured value it uses 80 and 120. With "300" it passes 300/3*2 = 200 and
     * 300; with "100" the integer division gives 33*2 = 66 and 100. A non-numeric value throws
     * NumberFormatException.
     */
    public void startTimer() {
        if (timeoutTask == null) {
            String cloudGameAutoExitSecond = initInfo == null ? null : initInfo.getConfig_param().getCloudGameAutoExitSecond();
            if (TextUtils.isEmpty(cloudGameAutoExitSecond)){
                timeoutTask = new TimeoutTask(80, 120);
            }else{
                timeoutTask = new TimeoutTask(Integer.parseInt(cloudGameAutoExitSecond)/3*2, Integer.parseInt(cloudGameAutoExitSecond));
            }
            ThreadUtils.getInstance().startTimer(timeoutTask, 0, 1000);
            timeoutTask.setOnBandwidthListener(this);
        }
    }

    /**
     * True when no progress dialog is visible, which allows the confirmation dialog in
     * downloadFullPackage.
     */
    private boolean showDownloadDialog() {
        return downloadDialog == null || !downloadDialog.isShowing();
    }

    /**
     * Runs on the main handler, and the flag is checked there, so at most one progress dialog is
     * created per download. Cancelling sets the manager's cancel flag and clears isDownloading.
     */
    private void startDownloadFullPackage() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!MainPresenter.this.isDownloading) {
                    downloadDialog = new DownloadDialog(context, new CancelDownloadListener() {
                        @Override
                        public void cancelDownload() {
                            MainPresenter.this.cancelDownload(true);
                            MainPresenter.this.isDownloading = false;
                        }
                    });
                    downloadDialog.show();
                    MainPresenter.this.isDownloading = true;
                }
            }
        });
    }

    @Override
    public void downloadFullPackage() {
        if (installFullPackage()) {
            if (initInfo != null) {
                CloudUtil.openApk(context, initInfo.getPkg_name());
            }
        } else {
            downloadFullPackage(5);
        }
    }

    /**
     * catch Throwable covers a null dualFeed or a failed cast, so a missing host link only prints
     * a stack trace.
     */
    public void sendMsg2Host(int type) {
        try {
            ((DualFeedManager)dualFeed).sendMessage(type);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same guarded send, for messages that carry extra Bundle fields next to "type".
     */
    public void sendMsg2Host(Bundle type) {
        try {
            ((DualFeedManager)dualFeed).sendMessage(type);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void timeHint() {
        // Without the yts flag, the host's pre-timeout message 4101 is ignored.
        if (DatConfigManager.getInstance().isYtsFunctionOpen()){
            LOG.i("sjy", "游戏时长结束之前提示");
            if (tipsDialog == null) {
                tipsDialog = new TipsDialog(context, TIPS_TYPE.USABLE_TIME_TIPS);
                tipsDialog.setOnDownloadListener(this);
                tipsDialog.show();
            } else {
                if (tipsDialog.isShowing()) {
                    tipsDialog.setDialogType(TIPS_TYPE.USABLE_TIME_TIPS);
                } else {
                    tipsDialog.setDialogType(TIPS_TYPE.USABLE_TIME_TIPS);
                    tipsDialog.show();
                }
            }
        }
    }

    private void timeoutEnd() {
        LOG.i("sjy","游戏时长结束");
        showTimeOut();
    }

    /**
     * The timer stops whatever the flag is; the tip is replaced by the end dialog only when the
     * yts flag is on.
     */
    private void showTimeOut() {
        ThreadUtils.getInstance().stopTimer();
        //显示游戏时间结束弹窗
        if (DatConfigManager.getInstance().isYtsFunctionOpen()){
            if (tipsDialog!=null&&tipsDialog.isShowing()){
                tipsDialog.dismiss();
            }
            if (timeOutEndDialog==null){
                timeOutEndDialog = new TimeOutEndDialog(context);
                // The end dialog is created once and reused, with this presenter as its download
                // listener.
                timeOutEndDialog.setOnDownloadListener(this);
            }
            if (!timeOutEndDialog.isShowing()){
                timeOutEndDialog.show();
            }
        }
    }

    @Override
    public void onMessageReceive(Bundle type) {
        // A missing "type" key reads as 0 and falls into the default branch.
        final int type1 = type.getInt("type");
        switch (type1) {
            case 4130:
                if (tipsDialog == null) {
                    // Server-error message from the host; it is shown in the shared tipsDialog
                    // like the other tips.
                    tipsDialog = new TipsDialog(context, TIPS_TYPE.SERVER_ERR);
                    tipsDialog.setOnDownloadListener(this);
                    tipsDialog.show();
                } else {
                    if (tipsDialog.isShowing()) {
                        tipsDialog.setDialogType(TIPS_TYPE.SERVER_ERR);
                    } else {
                        tipsDialog.setDialogType(TIPS_TYPE.SERVER_ERR);
                        tipsDialog.show();
                    }
                }
                break;
            case 4131:
                // 4131 closes the queue dialog, then offers to open the game if it is installed.
                if (queueDialog != null) {
                    queueDialog.dismiss();
                }
                checkFullPackage();
                break;
            case 4132:
                // Stored for getHmUserId and getHmUserToken, which return null until 4132 arrives.
                userId = type.getString("userId");
                userToken = type.getString("userToken");
                break;
            case 4128:
                startQueue();
                break;
            case 4129:
                final String queueInfo = type.getString("queueInfo");
                Log.d("sjy", "排队人数有变化 = " + queueInfo);
                if (queueDialog != null && queueDialog.isShowing()) {
                    queueDialog.setTvQueueNum(queueInfo);
                }
                break;
            case 4112:
                // 收到设置定时器标识后定时器重置
                resetTimer();
                break;
            case 4101:
                // 游戏时长结束之前提示
                timeHint();
                break;
            case 4102:
                // 游戏时长结束
                timeoutEnd();
                break;
            case 4120:
                transmitInfo("3");
                break;
            default:
                LOG.e("sjy", "未匹配到的类型");
        }
    }

    // 检查是否安装了游戏
    private void checkFullPackage() {
        // Without init info there is no package name to check, so it returns quietly.
        if (initInfo == null) {
            return;
        }
        String packageName = initInfo.getPkg_name();
        // Same condition as in the download path: the plugin is not the game itself and the game
        // is installed. openDialog is created once and only shown when hidden.
        if (!CloudUtil.getPackageName(context).equals(packageName)) {
            boolean installApp = CloudUtil.isInstallApp(context, packageName);
            if (installApp) {
                if (openDialog == null) {
                    openDialog = new OpenDialog(context, initInfo);
                }
                if (!openDialog.isShowing()) {
                    openDialog.show();
                }
            }
        }
    }

    /**
     * Reports upload type "2" on every call; the queue dialog is created once and shown if hidden.
     */
    private void startQueue() {
        transmitInfo("2");
        if (queueDialog == null) {
            queueDialog = new QueueDialog(context);
        }
        if (!queueDialog.isShowing()) {
            queueDialog.show();
        }
    }

    public boolean installFullPackage() {
        boolean flag;
        // Reports not installed when init info is missing, which makes downloadFullPackage()
        // request a download.
        if (initInfo == null) {
            flag = false;
        } else {
            String packageName = initInfo.getPkg_name();
            flag = CloudUtil.isInstallApp(context, packageName);
        }
        return flag;
    }

    /**
     * Combines the storage, memory and model checks into one boolean; initInfo and its config
     * strings must be non-null here.
     */
    public boolean canDownload() {
        boolean result;
        String internalSpace = DeviceState.getInternalSpace(context);
        LOG.i("sjy", "获取ram 的大小 = " + internalSpace);
        String cloudGameRunningMem = initInfo.getConfig_param().getCloudGameRunningMem();
        LOG.i("sjy", "游戏安装所需要的内存大小 = " + cloudGameRunningMem);
        long internalSpaceL = Long.parseLong(internalSpace);
        cloudGameRunningMem = cloudGameRunningMem.isEmpty() ? "0" : cloudGameRunningMem;
        long cloudGameRunningMemL = Long.parseLong(cloudGameRunningMem);
        long freeMemoryL = DeviceState.getFreeMemoryLong(context);
        String cloudGameStorage = initInfo.getConfig_param().getCloudGameStorage();
        cloudGameStorage = cloudGameStorage.isEmpty() ? "0" : cloudGameStorage;
        Long cloudGameStorageL = Long.valueOf(cloudGameStorage);
        // 不可安装的电视列表
        boolean contains = false;
        String cloudGameForbiddenModel = initInfo.getConfig_param().getCloudGameForbiddenModel();
        if (!TextUtils.isEmpty(cloudGameForbiddenModel)) {
            LOG.i("sjy", "不可安装整包的电视列表 = " + cloudGameForbiddenModel);
            String[] split = cloudGameForbiddenModel.split(",");
            String model = Build.MODEL;
            LOG.i("sjy", "我的设备信息 = " + model);
            List<String> list = Arrays.asList(split);
            contains = list.contains(model);
        }
        // Uses strict greater-than, whereas downloadFullPackage rejects only on less-than. With
        // both values at 800, downloadFullPackage proceeds but canDownload returns false.
        result = internalSpaceL > cloudGameRunningMemL && freeMemoryL > cloudGameStorageL && !contains;
        return result;
    }

    public String getHmUserId() {
        return userId;
    }

    public String getHmUserToken() {
        return userToken;
    }

    /**
     * True when the plugin runs inside the game's own package; initInfo must be set.
     */
    public boolean isGamePackageName() {
        return CloudUtil.getPackageName(context).equals(initInfo.getPkg_name());
    }
}

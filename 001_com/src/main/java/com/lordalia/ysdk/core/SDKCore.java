/*
 * Starts a plugin SDK from a host activity. If a plugin class loader is already installed, it
 * calls the plugin's Launcher at once. Otherwise an Rx chain runs: it reads the stored config,
 * checks the dex and res MD5s, and lets UpdateHelper keep the current files or unpacks the bundled
 * plugin.dat. It then builds a DexClassLoader and installs it, wrapped in an InjectClassLoader,
 * into the context's class-loader fields. Until launch succeeds, sendEvent and setIsTvOpt only
 * store their work; afterwards it is posted to a main-thread handler. The remaining static methods
 * forward to pluginInterface or reflectively to Launcher's static methods.
 */
package com.lordalia.ysdk.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lordalia.analysis.Analysis;
import com.lordalia.ysdk.bridge.LaunchParameter;
import com.lordalia.ysdk.bridge.PluginInterface;
import com.lordalia.ysdk.business.UMEvent;
import com.lordalia.ysdk.exception.SDKException;
import com.lordalia.ysdk.utils.FileUtil;
import com.lordalia.ysdk.utils.Global;
import com.lordalia.ysdk.utils.HostObservable;
import com.lordalia.ysdk.utils.LOG;
import com.lordalia.ysdk.utils.Security;
import com.lordalia.ysdk.utils.Smith;
import com.lordalia.ysdk.utils.TVOptionUtil;
import com.lordalia.ysdk.utils.ZipUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * All state is static and shared by every caller, so main must run first; the forwarding methods
 * check pluginInterface or injectClassLoader for null and do nothing useful before then.
 */
public class SDKCore {
    private static final String TAG = "PluginLauncher";

    /**
     * Callback for the launch result: onComplete follows a non-null return from the plugin's
     * launch, and onFail comes through luanchError on any failure along the way.
     */
    public interface LaunchListener {

        void onComplete();

        void onFail();

    }

    /**
     * Set by initValue and read by later steps such as update, checkCfg, luanchError and the
     * dispatch methods; null until main has run.
     */
    public static LaunchParameter mParameter;
    private static LaunchListener mLaunchListener;

    /**
     * Handed to the plugin inside the others array in main; sendEvent later pushes JSON strings
     * into it.
     */
    private static HostObservable eventObservable = new HostObservable();
    /**
     * Stays null until resetSystemClassLoader installs it; launchSDK, invokeSDK and isSDKLoaded
     * all need it to be non-null.
     */
    private static InjectClassLoader injectClassLoader;

    public static PluginInterface pluginInterface;

    public static String mChannel;

    public static int mAppId;

    /**
     * Bound to the main looper, so queued events and TV-option runnables run on the UI thread
     * whatever thread posts them.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
    };

    /**
     * Set true only on launchSDK's success path, and only when a listener was given; it decides
     * whether sendEvent and setIsTvOpt act now or defer.
     */
    private static boolean hasComplete;

    /**
     * Holds events waiting for launch to complete; managerQueue drains it in insertion order.
     */
    private static LinkedList<Runnable> queues = new LinkedList<>();

    private static boolean isBackground = true;

    /**
     * Order matters: initValue must run first because every later step reads mParameter, and
     * setOthers must run before launch so the plugin receives the observable and the SDK
     * interface.
     */
    public static void main(LaunchParameter parameter, LaunchListener listener) {
        mLaunchListener = listener;

        //初始化参数
        initValue(parameter);

        //添加talkingdate数据上传
        UMEvent.setTalkingDataAccount(parameter.getActivity());
        UMEvent.onEvent(parameter.getActivity(), "YSDK_init");

        //添加对象
        parameter.setOthers(new Object[]{eventObservable, parameter.getSdkInterface()});

        // This is true only when the Launcher class resolves through the package's class loader
        // and injectClassLoader already exists, for example on a second main call in the same
        // process after a successful load.
        boolean sdkLoaded = isSDKLoaded(parameter.getActivity());
        LOG.i(TAG, "是否加载过->sdkLoaded" + sdkLoaded);
        if (sdkLoaded) {
            launchSDK(parameter, listener);
            LOG.i(TAG, "加载过直接启动插件");
        } else {
            update();
        }

    }

    /**
     * Stores channel and app id for later use and configures Analysis; the app id is passed as
     * decimal text, so 1024 becomes "1024".
     */
    private static void initValue(LaunchParameter parameter) {
        mChannel = parameter.getChannel();
        mAppId = parameter.getAppId();
        mParameter = parameter;

        Analysis.setAppID(String.valueOf(parameter.getAppId()));
        Analysis.setChannel(parameter.getChannel());
        Analysis.setExceptionAnalysis(false);
        Analysis.init(parameter.getActivity());
        Analysis.setDebug(true);
    }

    /**
     * Each stage emits one item or an error. checkCfg emits null Properties when the config is
     * missing, incomplete or older than the bundled plugin. verifySDKMd5 turns that null into
     * illegal info, and getDexFile then extracts the files. A null file makes loadSDK emit null,
     * so onNext does not launch.
     */
    private static void update() {
        final Activity activity = mParameter.getActivity();
        File file = Global.cfgFile(activity);
        checkCfg(file)
                .flatMap(new Func1<Properties, Observable<PropertiesInfo>>() {
                    @Override
                    public Observable<PropertiesInfo> call(Properties properties) {
                        return verifySDKMd5(properties, activity.getApplicationContext());
                    }
                })
                .flatMap(new Func1<PropertiesInfo, Observable<File>>() {
                    @Override
                    public Observable<File> call(PropertiesInfo info) {
                        return getDexFile(info, activity);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .flatMap(new Func1<File, Observable<String>>() {
                    @Override
                    public Observable<String> call(File file) {
                        return loadSDK(activity, file);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // loadSDK calls onCompleted only for a null file, which happens after
                        // extractSdk released the bundled SDK and started a fresh update.
                        LOG.i(TAG, "onComplete 这个onComplete 只在释放完原始sdk时候调用");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOG.i(TAG, "还没启动之前的启动失败->" + e.getMessage());
                        luanchError();
                    }

                    @Override
                    public void onNext(String s) {
                        LOG.i(TAG, s);
                        if (s != null) {
                            launchSDK(mParameter, mLaunchListener);
                        }
                    }
                });

    }

    /**
     * Both the listener callback and the failure event are skipped when no listener was
     * registered.
     */
    private static void luanchError() {
        if (mLaunchListener != null) {
            LOG.i(TAG, "使用默认游戏中的登录方式");
            mLaunchListener.onFail();
            UMEvent.onEvent(mParameter.getActivity(), "YSDK_initFail");
        }
    }

    /**
     * Loads Launcher through injectClassLoader and calls its static launch(LaunchParameter). The
     * parameter receives the class loader before the invoke so the plugin can use it. A null
     * return counts as failure. On success the steps run in order: listener, success event, flag,
     * pending TV option, then queued events.
     */
    private static void launchSDK(LaunchParameter parameter, LaunchListener listener) {
        if (injectClassLoader == null) {

        } else {
            try {
                LOG.i(TAG, "start");
                Class<?> clazz_launcher = injectClassLoader.loadClass("com.lordalia.stvgamesdk.plugin.Launcher");
                Method launch = clazz_launcher.getMethod("launch", LaunchParameter.class);
                parameter.setClassLoader(injectClassLoader);
                Object object = launch.invoke(null, parameter);
                if (object != null) {
                    pluginInterface = (PluginInterface) object;
                    if (listener != null) {
                        listener.onComplete();
                        UMEvent.onEvent(mParameter.getActivity(), "YSDK_initSuccess");
                        // The flag is set before runTVOpt and managerQueue, so events sent from
                        // then on are posted at once instead of waiting.
                        hasComplete = true;
                        runTVOpt();
                        managerQueue();
                    }
                } else {
                    luanchError();
                }
                LOG.i(TAG, "end");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                luanchError();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                luanchError();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                luanchError();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                luanchError();
            }

        }
    }


    /**
     * Before launch completes only the latest value is kept: calling true and then false before
     * launch leaves false to be applied by runTVOpt.
     */
    public static void setIsTvOpt(boolean isTvOpt) {
        if (hasComplete) {
            handler.post(new TVOptRunnable(isTvOpt));
        } else {
            tvOptRunnable = new TVOptRunnable(isTvOpt);
        }
    }

    /**
     * Pending TV-option value stored before completion; runTVOpt posts it once and then clears it.
     */
    public static TVOptRunnable tvOptRunnable;

    /**
     * Runs on the main handler and swallows any Throwable from the plugin, so a failing plugin
     * method cannot crash the host.
     */
    public static class TVOptRunnable implements Runnable {
        boolean isTvOpt;

        public TVOptRunnable(boolean isTvOpt) {
            this.isTvOpt = isTvOpt;
        }

        @Override
        public void run() {
            try {
                if (pluginInterface != null) {
                    pluginInterface.setIsTvOpt(isTvOpt);
                }
            } catch (Throwable e) {
                LOG.i("wj", "调用插件方法异常");
            }

        }
    }

    /**
     * Posts the stored runnable, if any, and nulls the field so the same value is not applied
     * twice.
     */
    private static void runTVOpt() {
        if (tvOptRunnable != null) {
            handler.post(tvOptRunnable);
            tvOptRunnable = null;
        }
    }


    /**
     * Forwards on the caller's thread, with no queueing; it does nothing before pluginInterface is
     * set, and any Throwable is only logged.
     */
    public static void thirdPayComplete(String orderCode, String price, boolean isSuccess) {
        try {
            if (pluginInterface != null) {
                pluginInterface.thirdPayComplete(orderCode, price, isSuccess);
            }
        } catch (Throwable e) {
            LOG.i("wj", "三方支付成功回调异常：" + e.getMessage());
        }
    }

    /**
     * Only resets CheckUpdate's checked flag; the plugin itself is not told.
     */
    public static void logout() {
        CheckUpdate.getInstance().setChecked(false);
    }

    public static HostObservable getEventObservable() {
        return eventObservable;
    }

    /**
     * Always enqueues a runnable; a null or empty JSON string becomes a no-op when it runs. Before
     * completion, events pile up and launchSDK flushes them.
     */
    public static void sendEvent(final String eventJson) {
        queues.add(new Runnable() {
            @Override
            public void run() {
                try {
                    if (eventJson != null && !eventJson.equals("")) {
                        getEventObservable().setChangeByData(eventJson);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        if (hasComplete) {
            managerQueue();
        }
    }

    /**
     * Removes the head, posts it 200 ms later and recurses until the queue is empty, so recursion
     * depth equals queue length. With three queued events, all three are posted at almost the same
     * moment and run about 200 ms later in enqueue order.
     */
    private static void managerQueue() {
        if (queues.size() > 0) {
            Runnable runnable = null;
            try {
                runnable = queues.removeFirst();
            } catch (NoSuchElementException e) {
                e.printStackTrace();
            }
            if (runnable != null) {
                handler.postDelayed(runnable, 200);
            }
            managerQueue();
        }
    }

    /**
     * Returns null when the loader is missing or the reflective call fails.
     */
    public static String getVersion() {
        Object invode = invokeSDK("getVersion");
        return invode == null ? null : (String) invode;
    }

    /**
     * Calls a static no-argument method of Launcher by name; it returns null when there is no
     * loader or the class, the method or the invocation fails.
     */
    private static Object invokeSDK(String method) {
        if (injectClassLoader != null) {
            try {
                Class<?> clazz_launcher = injectClassLoader.loadClass("com.lordalia.stvgamesdk.plugin.Launcher");
                Method launch = clazz_launcher.getMethod(method);
                Object object = launch.invoke(null);
                LOG.i(TAG, method);
                return object;
            } catch (ClassNotFoundException e) {
                LOG.i(TAG, "没有找到类：");
            } catch (NoSuchMethodException e) {
                LOG.i(TAG, "没有找到方法：" + method);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static InjectClassLoader getSystemClassLoader() {
        return injectClassLoader;
    }

    /**
     * Walks mBase, then mPackageInfo, then mClassLoader to reach the package's loader. loadClass
     * throws when Launcher cannot be resolved, and that exception is caught, leaving false.
     */
    private static boolean isSDKLoaded(Context context) {
        boolean result = false;
        try {
            Context mBase = (Context) new Smith(context, "mBase").get();
            Object mPackageInfo = new Smith(mBase, "mPackageInfo").get();
            Smith<ClassLoader> mBaseClassLoader2nd = new Smith(mPackageInfo, "mClassLoader");
            ClassLoader mBaseAppRuntimeClassLoader = mBaseClassLoader2nd.get();
            Class<?> launcher = mBaseAppRuntimeClassLoader.loadClass("com.lordalia.stvgamesdk.plugin.Launcher");
            if (launcher != null && injectClassLoader != null) {
                result = true;
            }
        } catch (Exception e) {

        }
        return result;
    }


    /**
     * Emits null Properties in three cases: no config file, any of the three keys missing, or the
     * bundled plugin.dat carrying a newer version. Otherwise it emits the loaded config. An
     * IOException while loading leaves the Properties empty, which then fails the key check.
     */
    private static Observable<Properties> checkCfg(final File cfgFile) {
        return Observable.create(new Observable.OnSubscribe<Properties>() {
            @Override
            public void call(Subscriber<? super Properties> subscriber) {
                if (cfgFile == null || !cfgFile.exists()) {
                    LOG.i(TAG, "cfgFile == null || !cfgFile.isFile()-->" + (cfgFile == null || !cfgFile.isFile()));
                    subscriber.onNext(null);
                } else {
                    Properties cfg = new Properties();
                    FileInputStream cfgIn = null;
                    try {
                        cfgIn = new FileInputStream(cfgFile);
                        cfg.load(cfgIn);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (cfgIn != null) {
                            try {
                                cfgIn.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                    if (!cfg.containsKey("sdk_version") || !cfg.containsKey("dex_md5") || !cfg.containsKey("res_md5")) {
                        LOG.i(TAG, "!cfg.containsKey(\"sdk_version\") || !cfg.containsKey(\"dex_md5\") || !cfg.containsKey(\"res_md5\")-->"
                                + (!cfg.containsKey("sdk_version") || !cfg.containsKey("dex_md5") || !cfg.containsKey("res_md5")));
                        subscriber.onNext(null);
                    } else {
                        String sdk_version = cfg.getProperty("sdk_version");
                        long start = System.currentTimeMillis();
                        boolean need = needUnzipPlugin(mParameter.getActivity(), sdk_version);
                        LOG.i(TAG, "检查时间：" + (System.currentTimeMillis() - start) + " need:" + need);
                        if (need) {
                            //删除插件
                            File sdkFile = Global.sdkFile(mParameter.getActivity());
                            if (sdkFile.exists()) {
                                sdkFile.delete();
                            }
                            subscriber.onNext(null);
                        } else {
                            subscriber.onNext(cfg);
                        }
                    }
                }
            }
        });
    }

    //判断assets下是否存在更新插件
    private static boolean needUnzipPlugin(Context context, String old_version) {
        // Scans the entries of the plugin.dat asset as a zip and compares the integer sdk_version
        // in an entry whose name contains config.properties. A bundled 12 against a stored 11
        // returns true; equal versions keep scanning and end false. A missing asset or non-numeric
        // version is caught and also gives false.
        boolean needUnzip = false;
        ZipInputStream zipinputstream = null;
        try {
            InputStream inputStream = context.getResources().getAssets().open("plugin.dat");
            zipinputstream = new ZipInputStream(inputStream);
            ZipEntry zipentry = zipinputstream.getNextEntry(); //获取zip的一个实体
            while (zipentry != null) {
                if (!zipentry.isDirectory())  //跳过文件夹
                {
                    String name = zipentry.getName();
                    //如果为配置文件，读取其中的版本号
                    if (name.contains("config.properties")) {
                        LOG.i(TAG, "name:" + name);
                        Properties cfg = new Properties();
                        String new_sdk_version = null;
                        try {
                            // ZipInputStream reports end of stream at the end of the current
                            // entry, so load reads only this entry's text.
                            cfg.load(zipinputstream);
                            new_sdk_version = cfg.getProperty("sdk_version");
                            LOG.i(TAG, "new_sdk_version:" + new_sdk_version);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (!TextUtils.isEmpty(new_sdk_version)) {
                            int nVersion = Integer.valueOf(new_sdk_version);
                            int oVersion = Integer.valueOf(old_version);
                            if (nVersion > oVersion) {
                                return true;
                            }
                        }
                    }
                }
                zipentry = zipinputstream.getNextEntry();
            }
            zipinputstream.close();
        } catch (Exception e) {
            LOG.i(TAG, "检查是否需要重新解压缩插件错误");
            e.printStackTrace();
        } finally {
            if (zipinputstream != null) {
                try {
                    zipinputstream.close();
                } catch (IOException e) {
                }
            }
        }
        return needUnzip;
    }


    /**
     * Legal only when both computed MD5s are non-empty and equal to the recorded values; the
     * version string is passed on as the plugin code even when the info is illegal.
     */
    private static Observable<PropertiesInfo> verifySDKMd5(final Properties properties, final Context context) {
        return Observable.create(new Observable.OnSubscribe<PropertiesInfo>() {
            @Override
            public void call(Subscriber<? super PropertiesInfo> subscriber) {

                if (properties == null) {
                    subscriber.onNext(new PropertiesInfo(false));//sdk不合法
                } else {
                    String dex_md5 = properties.getProperty("dex_md5");
                    String res_md5 = properties.getProperty("res_md5");
                    String sdk_version = properties.getProperty("sdk_version");

                    File dexFile = Global.dexFile(context);
                    File resFile = Global.resFile(context);
                    String dexFileMd5 = Security.md5(dexFile);
                    String resFileMd5 = Security.md5(resFile);

                    boolean result = false;
                    if (!TextUtils.isEmpty(dexFileMd5) && !TextUtils.isEmpty(resFileMd5) && dexFileMd5.equals(dex_md5) && resFileMd5.equals(res_md5)) {
                        result = true;
                    }
                    LOG.i("verifySDKMd5", "result->" + result);
                    PropertiesInfo info = new PropertiesInfo(result);
                    info.setPluginCode(sdk_version);
                    subscriber.onNext(info);
                }

            }
        });
    }

    /**
     * For a legal SDK, UpdateHelper decides what happens: when it reports newest or an error, the
     * existing dex is used; after a completed download, extractSdk unpacks from Global.sdkFile. An
     * illegal SDK is extracted directly.
     */
    private static Observable<File> getDexFile(final PropertiesInfo propertiesInfo, final Context context) {
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(final Subscriber<? super File> subscriber) {
                if (propertiesInfo.isSDKLegal()) {
                    UpdateHelper.getInstance().init(context, propertiesInfo, new UpdateHelper.UpdatePluginCallback() {
                        @Override
                        public void onIsNewest() {
                            //没有后台版本，代表是最新版本
                            subscriber.onNext(Global.dexFile(context));
                        }

                        @Override
                        public void onCompleteLastVersion(File file) {
                            extractSdk(context, subscriber);
                        }

                        @Override
                        public void onError() {
                            subscriber.onNext(Global.dexFile(context));
                        }
                    });
                } else {
                    LOG.i(TAG, "sdk不合法");
                    extractSdk(context, subscriber);
                }
            }
        });
    }

    /**
     * Copies the plugin.dat asset byte for byte into file in 1 KB chunks, creating parent
     * directories first; it returns true only when the copy loop finished without a Throwable.
     */
    private static boolean releaseOriginalSDK(File file, Context context) {
        boolean result = false;
        OutputStream os = null;
        InputStream ins = null;
        try {
            ins = context.getAssets().open("plugin.dat");
            File file1 = file.getParentFile();
            if (!file1.exists()) {
                file1.mkdirs();
            }
            os = new FileOutputStream(file);
            byte[] buff = new byte[1024];
            int len = 0;
            while ((len = ins.read(buff)) != -1) {
                os.write(buff, 0, len);
            }
            result = true;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (null != os) {
                try {
                    os.close();
                } catch (Throwable e2) {
                }
            }
            if (null != ins) {
                try {
                    ins.close();
                } catch (Throwable e2) {
                }
            }
        }
        return result;
    }

    /**
     * Extracts one named entry of the zip sdkFile into file. On any Throwable the target is
     * deleted so callers can detect failure with isFile. An absent entry makes getEntry return
     * null, and getInputStream then throws, which lands here too.
     */
    private static void releaseSDKItem(File file, File sdkFile, String name) {
        ZipFile zipFile = null;
        OutputStream os = null;
        InputStream ins = null;
        try {
            File file1 = file.getParentFile();
            if (!file1.exists()) {
                file1.mkdirs();
            }
            zipFile = new ZipFile(sdkFile);
            ZipEntry zipEntry = zipFile.getEntry(name);
            ins = zipFile.getInputStream(zipEntry);
            os = new FileOutputStream(file);
            byte[] buff = new byte[1024];
            int len = 0;
            while ((len = ins.read(buff)) != -1) {
                os.write(buff, 0, len);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            file.delete();
        } finally {
            if (null != os) {
                try {
                    os.close();
                } catch (Throwable e2) {
                }
            }
            if (null != ins) {
                try {
                    ins.close();
                } catch (Throwable e2) {
                }
            }
            if (null != zipFile) {
                try {
                    zipFile.close();
                } catch (Throwable e2) {
                }
            }
        }
    }

    /**
     * Makes sure sdkFile exists, copying plugin.dat when it is missing, a directory or empty. It
     * then replaces dex, res, config and libs in that order. A failed delete or a missing dex or
     * res stops with SDKException 1003; config extraction is not checked and the libs result is
     * only logged.
     */
    private static void extractSdk(Context context, final Subscriber<? super File> subscriber) {
        boolean isReleaseOriginal = false;
        File sdkFile = Global.sdkFile(context);
        if (!sdkFile.exists() || !sdkFile.isFile()) {
            // A directory at the SDK path is removed first so the copy can create a file there.
            if (sdkFile.isDirectory()) {
                FileUtil.delete(sdkFile);
            }
            LOG.i(TAG, "SDK不存在,释放自身SDK");
            boolean releaseResult = releaseOriginalSDK(sdkFile, context);
            if (releaseResult) {
                isReleaseOriginal = true;
            } else {
                subscriber.onError(new SDKException(1003, "释放原始SDK异常"));
                return;
            }
        } else {
            LOG.i(TAG, "SDK存在,当前dex、res和配置文件不合法,说明SDK已经升级");
            LOG.i(TAG, "sdkFile info->length:" + sdkFile.length() + " md5:" + Security.md5(sdkFile));

            // A zero-length SDK file cannot hold the entries, so it is replaced by the bundled
            // copy.
            if (sdkFile.length() == 0) {
                //SDK文件为空时释放自身插件
                sdkFile.delete();
                LOG.i(TAG, "SDK不存在,释放自身SDK");
                boolean releaseResult = releaseOriginalSDK(sdkFile, context);
                if (releaseResult) {
                    isReleaseOriginal = true;
                } else {
                    subscriber.onError(new SDKException(1003, "释放原始SDK异常"));
                    return;
                }
            }
        }

        File dexFile = Global.dexFile(context);
        // The old file is deleted before extracting so a stale copy cannot pass the isFile check
        // after a failed extraction.
        if (dexFile.exists() || dexFile.isFile()) {
            boolean result = FileUtil.delete(dexFile);
            if (!result) {
                subscriber.onError(new SDKException(1003, "删除dex文件出错"));
                return;
            }
        }
        releaseSDKItem(dexFile, sdkFile, "dex");
        if (!dexFile.isFile()) {
            subscriber.onError(new SDKException(1003, "释放dex文件出错"));
            return;
        }


        File resFile = Global.resFile(context);
        if (resFile.exists() || resFile.isFile()) {
            boolean result = FileUtil.delete(resFile);
            if (!result) {
                subscriber.onError(new SDKException(1003, "删除res文件出错"));
                return;
            }
        }
        releaseSDKItem(resFile, sdkFile, "res");
        if (!resFile.isFile()) {
            subscriber.onError(new SDKException(1003, "释放res文件出错"));
            return;
        }

        File cfgFile = Global.cfgFile(context);
        if (cfgFile.exists() || cfgFile.isFile()) {
            boolean result = FileUtil.delete(cfgFile);
            if (!result) {
                subscriber.onError(new SDKException(1003, "删除配置文件出错"));
                return;
            }
        }
        releaseSDKItem(cfgFile, sdkFile, "config.properties");


        File libsFile = Global.libsFile(context);
        if (libsFile.exists() || libsFile.isDirectory()) {
            boolean result = FileUtil.delete(libsFile);
            if (!result) {
                subscriber.onError(new SDKException(1003, "删除libs文件出错"));
                return;
            }
        }
        // Unpacks the libs entries from sdkFile under the SDK root directory.
        boolean zipResult = ZipUtils.zipToFile(sdkFile, "libs", Global.sdkRootFile(context).getAbsolutePath());
        LOG.i(TAG, "libs zipResult：" + zipResult);


        // After releasing the bundled copy it emits null, so nothing is loaded in this chain, and
        // starts update again; the fresh config then goes through the MD5 check and UpdateHelper.
        if (isReleaseOriginal) {
            subscriber.onNext(null);
            LOG.i(TAG, "释放完成原始sdk，检查版本是否为最新");
            update();
        } else {
            subscriber.onNext(dexFile);
        }
    }

    /**
     * A null file emits null and completes. Otherwise it builds a DexClassLoader, installs it, and
     * only then reports success, which is what lets onNext launch.
     */
    private static Observable<String> loadSDK(final Context context, final File dexFile) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (dexFile == null) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                } else {
                    ClassLoader classLoader = loadDex(context, dexFile);
                    try {
                        resetSystemClassLoader(context, classLoader);
                        subscriber.onNext("加载SDK完成");
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    } catch (IllegalAccessException e) {
                        subscriber.onError(e);
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Uses codeCacheDir as the optimized-dex directory on API 21 and above, and the private
     * "external_dex" directory below that. Native libraries come from armFile, and the parent
     * loader is the context class's loader. Returns null on any exception.
     */
    @SuppressLint("NewApi")
    private static ClassLoader loadDex(Context context, File dexFile) {

        try {
            File optimizedDexOutputPath;
            if (Build.VERSION.SDK_INT >= 21) {
                optimizedDexOutputPath = context.getCodeCacheDir();
            } else {
                optimizedDexOutputPath = context.getDir("external_dex", 0);
            }
            DexClassLoader dexClassLoader = new DexClassLoader(dexFile.getAbsolutePath(),
                    optimizedDexOutputPath.getAbsolutePath(),
                    Global.armFile(context).getAbsolutePath(),
                    context.getClass().getClassLoader());
            return dexClassLoader;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }

    }


    /**
     * The current loader is taken from mBase's mClassLoader when readable and non-null, otherwise
     * from mPackageInfo's. It is wrapped with the plugin loader in an InjectClassLoader. That
     * wrapper is always written to mPackageInfo and written to mBase only when mBase held a loader
     * before.
     */
    private static void resetSystemClassLoader(Context context, ClassLoader appRuntimeClassLoader) throws NoSuchFieldException, IllegalAccessException {
        Context mBase = (Context) new Smith(context, "mBase").get();

        Smith<ClassLoader> mBaseClassLoader = new Smith(mBase, "mClassLoader");
        ClassLoader mBaseAppRuntimeClassLoader = null;
        boolean isBaselClassLoader = false;
        try {
            mBaseAppRuntimeClassLoader = mBaseClassLoader.get();
            if (mBaseAppRuntimeClassLoader != null) {
                isBaselClassLoader = true;
            }
        } catch (Exception e) {
            LOG.i(TAG, "mBaseAppRuntimeClassLoader" + e.getMessage());
        }
        Object mPackageInfo = new Smith(mBase, "mPackageInfo").get();
        Smith<ClassLoader> mBaseClassLoader2nd = new Smith(mPackageInfo, "mClassLoader");
        if (mBaseAppRuntimeClassLoader == null)
            mBaseAppRuntimeClassLoader = mBaseClassLoader2nd.get();

        injectClassLoader = new InjectClassLoader(mBaseAppRuntimeClassLoader, appRuntimeClassLoader);
        mBaseClassLoader2nd.set(injectClassLoader);
        if (isBaselClassLoader) {
            mBaseClassLoader.set(injectClassLoader);
        }
    }

    /**
     * Every key event marks the device as TV through TVOptionUtil before forwarding; returns false
     * when there is no parameter or no interceptor.
     */
    public static boolean dispatchKeyEvent(KeyEvent event) {
        TVOptionUtil.setIsTv();
        return (mParameter != null && mParameter.getDispatchKeyEventInterceptor() != null) ?
                mParameter.getDispatchKeyEventInterceptor().dispatchKeyEvent(event) : false;
    }

    /**
     * Only a finger touch marks phone mode; stylus or mouse events leave the mode unchanged.
     */
    public static boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getToolType(event.getActionIndex()) == MotionEvent.TOOL_TYPE_FINGER) {
            TVOptionUtil.setIsPhone();
        }
        return (mParameter != null && mParameter.getDispatchTouchEventInterceptor() != null) ?
                mParameter.getDispatchTouchEventInterceptor().dispatchTouchEvent(event) : false;
    }


    public static PluginInterface getPluginInterface() {
        return pluginInterface;
    }

    /**
     * Dismisses the update dialogs first, then calls Launcher's static releaseSDK if a loader
     * exists.
     */
    public static void releaseSDK() {
        UpdateHelper.getInstance().dismissProgressDialog();
        CheckUpdate.getInstance().dismissDialog();
        invokeSDK("releaseSDK");
    }
}

package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.bean.CheckVersion;
import com.lordalia.stvgamesdk.plugin.bean.GecBean;
import com.lordalia.stvgamesdk.plugin.bean.PluginMessage;
import com.lordalia.stvgamesdk.plugin.cloud.comment.CloudUtil;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.net.pdr_downloader.OnDownloadListener;
import com.lordalia.stvgamesdk.plugin.net.pdr_downloader.OnProgressListener;
import com.lordalia.stvgamesdk.plugin.net.pdr_downloader.PRDownloader;
import com.lordalia.stvgamesdk.plugin.net.pdr_downloader.Progress;
import com.lordalia.stvgamesdk.plugin.net.pdr_downloader.request.DownloadRequest;
import com.lordalia.stvgamesdk.plugin.net.pdr_downloader.request.DownloadRequestBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GameConfigManager {
    private Context mContext;
    private static final String TAGG = "GameConfigManager";
    private String apkFilesFolder; //apk目录

    private GecBean gecBean;
    private boolean isRunning;
    private static GameConfigManager instance;

    public static GameConfigManager getInstance() {
        if (instance == null) {
            instance = new GameConfigManager();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        apkFilesFolder = mContext.getFilesDir().getAbsolutePath();

    }

    public void checkGameConfig() {
        if (isRunning) {
            Log.i(TAGG,"正在检查配置文件中。。。");
            return;
        }
        isRunning = true;

        int appid = Launcher.mAppId;
        int verInt = getCurrentVersion();
        Map<String, String> params = new HashMap<>();
        params.put("appId", String.valueOf(appid));
        params.put("verInt", String.valueOf(verInt));
        params.put("channel", Launcher.mChannel);
        params.put("resType", String.valueOf(3));

        Api.checkNewVersion(params, new JsonCallback<CheckVersion>() {
            @Override
            public void onError(Exception e) {
                checkComplete();
            }

            @Override
            public void onResponse(CheckVersion response) {
                Log.i(TAGG,"" + response);
                downloadConfigFile(response);
            }
        });
    }


    /**
     * 获取本地文件当前版本
     */
    public int getCurrentVersion() {
        File configJson = new File(apkFilesFolder, "gec.json");
        int currentVersion = 0;

        if (configJson.exists()) {
            try {
                gecBean = com.lordalia.stvgamesdk.plugin.framework.utils.GsonUtil.getInstance()
                        .json2Model(getJson(configJson.getAbsolutePath()), GecBean.class);
                if (gecBean != null) {
                    List<GecBean.ResFilesEntity> resFilesList = gecBean.getResFiles();
                    boolean fileIsMissing = false;
                    if (resFilesList != null) {
                        for (GecBean.ResFilesEntity entity : resFilesList) {
                            File res = new File(apkFilesFolder, entity.getPath());
                            if (!res.exists()) {
                                fileIsMissing = true;
                                break;
                            }
                        }
                    } else {
                        fileIsMissing = true;
                    }
                    if (fileIsMissing) {
                        currentVersion = 0;
                    } else {
                        currentVersion = gecBean.getVersion();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return currentVersion;
    }


    /**
     * 读取Json文件
     */
    private String getJson(String filePath) {
        StringBuilder stringBuilder = new StringBuilder();
        try (InputStream is = new FileInputStream(filePath);
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    private void downloadConfigFile(final CheckVersion checkVersion) {
        if (checkVersion != null) {
            if ("Y".equals(checkVersion.getIsUpdate())) {
                String updateUrl = null;
                try {
                    updateUrl = URLDecoder.decode(checkVersion.getUpdateUrl(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(updateUrl)) {
                    final String fileName = updateUrl.substring(updateUrl.lastIndexOf("/") + 1);
                    DownloadRequestBuilder downloadRequestBuilder = PRDownloader.download(updateUrl,
                            apkFilesFolder, fileName);

                    DownloadRequest request = downloadRequestBuilder.build();
                    request.setOnProgressListener(new OnProgressListener() {
                        @Override
                        public void onProgress(Progress progress) {
                            long currentBytes = progress.currentBytes;
                            long totalBytes = progress.totalBytes;
                            int percent = (int) (currentBytes * 100.0 / totalBytes);
                            Log.i(TAGG,"progress:" + progress);
                        }
                    });
                    request.start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            Log.i(TAGG,"onDownloadComplete");
                            File configFile = new File(apkFilesFolder, fileName);
                            // unpacked only when it is the zip whose md5 the update check sent
                            String md5 = checkVersion.getMd5();
                            if (TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(CloudUtil.getFileMD5(configFile))) {
                                try {
                                    ZipUtils.unzipFile(configFile, new File(apkFilesFolder));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            checkComplete();
                        }

                        @Override
                        public void onError(com.lordalia.stvgamesdk.plugin.net.pdr_downloader.Error error) {

                            Log.i(TAGG,"onError" + error);
                            checkComplete();
                        }
                    });

                } else {
                    checkComplete();
                }

            } else {

                checkComplete();
            }
        } else {

            checkComplete();
        }
    }

    private void checkComplete() {
        isRunning = false;
        File configJson = new File(apkFilesFolder, "gec.json");
        gecBean = com.lordalia.stvgamesdk.plugin.framework.utils.GsonUtil.getInstance()
                .json2Model(getJson(configJson.getAbsolutePath()), GecBean.class);
        if (gecBean != null) {
            if (gecBean.getEngine() == 0) {
                cocosConfig();
            } else if (gecBean.getEngine() == 1) {
                jsConfig();
            } else if (gecBean.getEngine() == 2) {
                unity3dConfig();
            }
        }
    }

    private void cocosConfig() {

        String fileName = getFilePath("TVControl");
        LOG.i(TAGG,"fileName:" + fileName);
        if (fileName != null && new File(fileName).exists()) {

            try {
                Class<?> cl = Class.forName("com.lordalia.ysdk.business.SdkHelper");

                Method method = cl.getMethod("loadNativeImpl", String.class);
                method.invoke(null, fileName);

                LOG.i(TAGG,"反射 调用加载成功");

                PluginMessage.pushSoLibsName();
                LOG.i(TAGG,"so 列表");
            } catch (Throwable e) {
                LOG.i(TAGG,"反射 调用加载成功");
                e.printStackTrace();
            }
        }
    }

    private void jsConfig() {

    }

    private void unity3dConfig() {

    }

    private String getFilePath(String name) {
        String filePath = null;
        List<GecBean.ResFilesEntity> resFilesList = gecBean.getResFiles();
        if (resFilesList != null) {
            for (GecBean.ResFilesEntity entity : resFilesList) {
                if (name.equals(entity.getName())) {
                    filePath = apkFilesFolder + File.separator + entity.getPath();
                    break;
                }
            }
        }
        return filePath;
    }
}

/*
 * Shows a cached splash image on a view and refreshes that cache in the background from a placard
 * service. setImage reads the last known image URL from default SharedPreferences and, if a
 * non-empty file named by the Base64 of that URL exists under the splash folder, sets it as the
 * view's background. It then calls obtainSplashInfo, which fetches the service's JSON, downloads
 * the image for the first SplashAd entry, and lets the subscriber store the new URL and delete the
 * old file. A changed image therefore appears on the next call to setImage, not the current one.
 */
package com.lordalia.ysdk.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.lordalia.analysis.security.Base64Coder;
import com.lordalia.ysdk.utils.LOG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SplashLoader {

    /**
     * Lazily created single instance; once set, later getInstance calls return it unchanged.
     */
    private static SplashLoader instance;

    /**
     * Cache folder for downloaded images, fixed at construction as the root path plus "splash".
     */
    private final String path;

    private static final String splashInfoUrl = "http://api.example/wshouyou/placardAction_getPlacardDetail";

    private Context context;

    /**
     * Assigned in setImage, so the subscriber can save a new URL only after setImage has run at
     * least once.
     */
    private SharedPreferences defaultSharedPreferences;

    /**
     * URL shown or looked for on this run; the subscriber compares the server's URL against it to
     * decide whether to replace the cached file.
     */
    private String current_splash_img_url;

    private SplashLoader(Context context, String rootPath) {
        this.path = rootPath + File.separator + "splash";
        this.context = context;
    }

    /**
     * Only the first caller's context and rootPath are kept, because later calls skip
     * construction.
     */
    public static SplashLoader getInstance(Context context, String rootPath) {
        if (instance == null) {
            instance = new SplashLoader(context, rootPath);
        }
        return instance;
    }

    /**
     * 若能获取到启动页，则设置到当前view上，返回true,反之，则返回false
     */
    public boolean setImage(View target, String appId, String channel) {
        defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        current_splash_img_url = defaultSharedPreferences.getString("SPLASH_IMG_URL", null);
        LOG.hzw("current_splash_img_url-->" + current_splash_img_url);
        if (TextUtils.isEmpty(current_splash_img_url)) {
            obtainSplashInfo(appId, channel);
            return false;
        } else {
            File dir = new File(path);
            // The cache file name is the Base64 of the URL, so each distinct URL maps to exactly
            // one file and the same name is rebuilt in downloadImgAction and the subscriber.
            File imgFile = new File(dir, Base64Coder.encodeString(current_splash_img_url));
            LOG.hzw("imgFile-->" + imgFile.getAbsolutePath());
            LOG.hzw("imgFile.exists()-->" + imgFile.exists());
            LOG.hzw("imgFile.isFile()-->" + imgFile.isFile());
            LOG.hzw("imgFile.length()-->" + imgFile.length());
            // downloadImgAction creates an empty file before it starts downloading, so the length
            // check skips that placeholder and a file deleted after a failed download also fails
            // the exists check.
            if (imgFile.exists() && imgFile.isFile() && imgFile.length() > 0) {
                long startTime = System.currentTimeMillis();
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                BitmapDrawable bitmapDrawable = new BitmapDrawable(null, bitmap);
                target.setBackgroundDrawable(bitmapDrawable);
                long endTime = System.currentTimeMillis();
                LOG.hzw("设置服务器闪屏耗时-->" + (endTime - startTime));
                // A refresh is started even after a cached image is shown, so a new image chosen
                // by the server is downloaded for the next launch.
                obtainSplashInfo(appId, channel);
                return true;
            } else {
                obtainSplashInfo(appId, channel);
                return false;
            }
        }
    }

    /**
     * Builds the query string, for example appId empty and channel "c1" gives
     * "?gameId=3&channel=c1"; an empty channel adds no channel parameter.
     */
    private void obtainSplashInfo(String appId, String channel) {
        LOG.hzw("obtainSplashInfo");
        StringBuilder builder = new StringBuilder(splashInfoUrl);
        if (TextUtils.isEmpty(appId)) {
            builder.append("?gameId=" + 3);
        } else {
            builder.append("?gameId=" + appId);
        }
        if (!TextUtils.isEmpty(channel)) {
            builder.append("&channel=" + channel);
        }
        // obtainImgUrl emits the image URL, doOnNext starts its download, then the subscriber
        // updates preferences. In RxJava 1 the subscribeOn nearest the source decides the thread,
        // so the blocking request runs on a new thread, and with no observeOn the subscriber runs
        // there too.
        obtainImgUrl(builder.toString()).doOnNext(downloadImgAction)
                .subscribeOn(Schedulers.newThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(obtainSplashInfoSubscriber);
    }

    private Subscriber<String> obtainSplashInfoSubscriber = new Subscriber<String>() {
        @Override
        public void onCompleted() {
            LOG.hzw("obtain splash info onCompleted");
        }

        @Override
        public void onError(Throwable e) {
            LOG.hzw("obtain splash info onError");
            e.printStackTrace();
        }

        @Override
        public void onNext(String newImgUrl) {
            LOG.hzw("obtain splash info onNext-->" + newImgUrl);
            // Example: preferences hold URL A and the server returns B, so B is saved and A's file
            // deleted; if the server returns A again, nothing changes.
            if (!TextUtils.isEmpty(newImgUrl) && !newImgUrl.equals(current_splash_img_url)) {
                if (defaultSharedPreferences != null) {
                    defaultSharedPreferences.edit().putString("SPLASH_IMG_URL", newImgUrl).apply();
                }
                // When no URL was stored before, there is no old file to remove.
                if (!TextUtils.isEmpty(current_splash_img_url)) {
                    File oldFile = new File(new File(path), Base64Coder.encodeString(current_splash_img_url));
                    if (oldFile.exists()) {
                        oldFile.delete();
                    }
                }
            }
        }
    };

    /**
     * One client is shared by the blocking JSON request and the asynchronous image download.
     */
    private OkHttpClient mOkHttpClient = new OkHttpClient();

    private Action1<String> downloadImgAction = new Action1<String>() {
        @Override
        public void call(final String url) {
            LOG.hzw("loadSplashAction1 -- call-->" + url);
            final File file = new File(path, Base64Coder.encodeString(url));
            // An existing file means this URL was already cached, so no download is started; the
            // cache is keyed only by URL.
            if (!file.exists()) {
                if (!file.getParentFile().exists() || !file.getParentFile().isDirectory()) {
                    file.getParentFile().mkdirs();
                }
                // Creates an empty placeholder; setImage's length check ignores it until data is
                // written.
                if (!(file.exists() && file.isFile())) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Request request = new Request.Builder().url(url).build();
                // enqueue returns at once, so this action finishes and the subscriber may store
                // the new URL before the image is on disk.
                mOkHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // Removing the file on failure lets the next refresh retry, because the
                        // exists check above would otherwise skip it.
                        file.delete();
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;
                        try {
                            is = response.body().byteStream();
                            // A non-2xx status is turned into an exception so the catch block
                            // below deletes the file like any other failure.
                            if (!response.isSuccessful()) {
                                throw new IOException("HTTP " + response.code());
                            }
                            fos = new FileOutputStream(file);
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            fos.flush();
                            LOG.hzw("文件下载成功");
                        } catch (Exception e) {
                            e.printStackTrace();
                            LOG.hzw("文件下载失败");
                            // A partly written file is deleted so it is not later shown or treated
                            // as already downloaded.
                            file.delete();
                        } finally {
                            try {
                                if (is != null)
                                    is.close();
                            } catch (IOException e) {
                            }
                            try {
                                if (fos != null)
                                    fos.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * Performs a blocking GET and emits the picUrl of the first placard whose type equals
     * SplashAd, ignoring case, then returns without calling onCompleted. Every other path ends in
     * onError.
     */
    private Observable<String> obtainImgUrl(final String url) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                //获取请求对象
                Request.Builder builder = new Request.Builder().url(url);
                builder.method("GET", null);
                Request request = builder.build();
                LOG.hzw("url:" + url);
                try {
                    Response response = mOkHttpClient.newCall(request).execute();
                    String jsonStr = response.body().string();
                    if (!TextUtils.isEmpty(jsonStr)) {
                        try {
                            JSONObject reqObject = new JSONObject(jsonStr);
                            if (reqObject.has("status")) {
                                String status = reqObject.optString("status");
                                if ("success".equals(status)) {
                                    if (reqObject.has("placards")) {
                                        JSONArray jsArr = reqObject.optJSONArray("placards");
                                        // Only the first matching entry is used; later SplashAd
                                        // placards are ignored.
                                        if (jsArr.length() > 0) {
                                            for (int i = 0; i < jsArr.length(); i++) {
                                                JSONObject jsObj = jsArr.getJSONObject(i);
                                                if (jsObj.has("type") && jsObj.optString("type").equalsIgnoreCase("SplashAd")) {
                                                    if (jsObj.has("picUrl")) {
                                                        subscriber.onNext(jsObj.optString("picUrl"));
                                                        return;
                                                    }
                                                }
                                            }
                                        } else {
                                            // A successful reply with an empty placards array
                                            // clears every cached file, while the stored URL stays
                                            // in preferences, so setImage then finds no file and
                                            // returns false.
                                            File dir = new File(path);
                                            if (dir.exists() && dir.isDirectory()) {
                                                File[] files = dir.listFiles();
                                                for (File file : files) {
                                                    if (file.isFile()) {
                                                        //将以前的闪屏改名为临时文件后删除
                                                        File rnFile = new File(dir, "temp_" + System.currentTimeMillis());
                                                        try {
                                                            rnFile.createNewFile();
                                                            file.renameTo(rnFile);
                                                            rnFile.delete();
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            subscriber.onError(e);
                        }
                    }
                    // Reached whenever no URL was emitted, including after clearing the cache or
                    // an unknown status.
                    subscriber.onError(new Exception("服务器返回数据错误"));
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }
}

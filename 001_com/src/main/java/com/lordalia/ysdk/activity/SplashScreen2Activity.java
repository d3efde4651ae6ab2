/*
 * Shows a splash image for a fixed delay, then hands off to the subclass's main screen and closes
 * itself. onCreate loads the layout and stores the app id and channel before setting up the image,
 * because the storage path and the loader both read those fields. In cloud mode the bundled
 * background stays hidden and the delay drops to zero, so the handoff runs as soon as the posted
 * task is dispatched.
 */
package com.lordalia.ysdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lordalia.ysdk.business.SplashLoader;
import com.lordalia.ysdk.constant.ApiConstant;
import com.lordalia.ysdk.utils.ChannelUtils;
import com.lordalia.ysdk.utils.CloudUtil;
import com.lordalia.ysdk.utils.ResourceUtil;

import java.io.File;

/**
 * 启动页
 *
 */
public abstract class SplashScreen2Activity extends Activity {


    // ----------------------- 变量

    private static final int DURATION = 4000; // 闪屏时长

    /**
     * String form of the integer app id; it is appended after the channel to build the loader's
     * storage directory name.
     */
    private String mAppId;
    private String mChannel;

    private ImageView iv_splash_view;

    // ----------------------- 生命周期

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "activity_splash_screen"));

        mAppId = String.valueOf(ApiConstant.getAppid(this));
        mChannel = ChannelUtils.getXiaoYSDKChannel(this);

        initSplashImageView();

    }

    /**
     * Left empty so the back key is ignored and the splash cannot be dismissed before the delayed
     * handoff runs.
     */
    @Override
    public void onBackPressed() {
    }

    private void initSplashImageView() {
        iv_splash_view = (ImageView) findViewById(ResourceUtil.getId(this, "iv_splash_view"));
        // The bundled background is shown and loaded through Glide only outside cloud mode.
        if (!CloudUtil.isCloud()) {
            iv_splash_view.setVisibility(View.VISIBLE);
            Glide.with(this).load(ResourceUtil.getDrableId(this, "xiaoy_bg")).into(iv_splash_view);
        }

        // The loader receives the path from getSpViewExtPath, which needs mChannel and mAppId, so
        // this must run after onCreate has set them.
        SplashLoader splashLoader = SplashLoader.getInstance(this, getSpViewExtPath(this));
        splashLoader.setImage(iv_splash_view, String.valueOf(mAppId), mChannel);

        // Posted on the view so the task runs on the UI thread after getDuration() ms; finish()
        // comes after toMainActivity() so the splash closes once the next screen has been
        // requested.
        iv_splash_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                toMainActivity();
                finish();
            }
        }, getDuration());
    }

    private int getDuration() {
        return CloudUtil.isCloud() ? 0 : DURATION;
    }



    // ----------------------- 方法

    /**
     * 是否使用内部存储空间
     * @return 结果
     */
    public boolean useInteriorStorage() {
        // Internal storage is used when external storage is not mounted, or for the "tianhua"
        // channel even when it is.
        return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
               mChannel.equals("tianhua");
    }

    public String getSpViewExtPath(Context ctx) {
        String defStoragePath;
        if (useInteriorStorage()) {
            defStoragePath = ctx.getFilesDir().getAbsolutePath();
        } else {
            defStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        // No separator goes between channel and id: channel "abc", app id 123, external storage
        // mounted gives <external root>/abc123.
        return defStoragePath + File.separator + mChannel + mAppId;
    }


    // ----------------------- 抽象方法

    /**
     * 进入主界面
     */
    public abstract void toMainActivity();

}

/*
 * A login dialog that fetches init info, requests a QR code URL from it, and draws the QR image on
 * a background thread. Once the image is shown, it polls the login status on a Handler until the
 * server reports success, the check limit is reached, or the dialog closes. Control runs from
 * onShow to getInitInfo, then getQrInfo, then showQrCodePic, then PollRunnable and
 * checkLoginStatus, which reposts itself. The poll state (checkLoginCount, duration,
 * refreshInitInfo) is shared by these steps and reset each time a new QR image appears. initView
 * must run before the dialog is shown, because it creates the handler, the runnable and the show
 * and dismiss listeners.
 */
package com.lordalia.stvgamesdk.plugin.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.QRCodeInfo;
import com.lordalia.stvgamesdk.plugin.bean.ScrollImageBean;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.NetWorkUtil;
import com.lordalia.stvgamesdk.plugin.utils.QRCodeUtil;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.LoadingViewSmall;
import com.lordalia.stvgamesdk.plugin.widgets.PageIndicator;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.widgets.SlideShowView;
import com.lordalia.stvgamesdk.plugin.windows.BaseDialog;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginByWeChatDialog extends BaseDialog implements View.OnClickListener {
    private static final int CHECK_LOGIN_TIMES = 60; //二维码检测次数N
    private static final int CHECK_LOGIN_DURATION = 3000;//轮询间隔
    private static final int CHECK_LOGIN_DURATION2 = 5000;//检测超过20次后的轮询间隔

    private Context mContext;
    private ImageView iv_qr_pic;
    private SlideShowView slide_show_view;
    private MyHandler myHandler;
    private PollRunnable pollRunnable;
    private LoginTvDialog.LoginCompleteListener listener;
    /**
     * Delay in ms before the next status check; checkLoginStatus raises it to
     * CHECK_LOGIN_DURATION2 and each new QR image sets it back to CHECK_LOGIN_DURATION.
     */
    private int duration = 0;
    /**
     * Number of status requests sent for the QR image on screen; compared against
     * CHECK_LOGIN_TIMES and against 20 on each check.
     */
    private int checkLoginCount;
    private LoadingViewSmall loading_small;
    private PercentRelativeLayout qr_box;
    private PageIndicator page_indicator;
    /**
     * Cached init info taken from Launcher on show; used for polling only while refreshInitInfo is
     * still null.
     */
    private InitInfo initInfo;
    private InitInfo refreshInitInfo;
    /**
     * Wall-clock start of the stay, set in onUMEventStart and read in onUMEventEnd to compute
     * seconds on screen.
     */
    private long stayStart;


    public LoginByWeChatDialog(Context context, LoginTvDialog.LoginCompleteListener listener) {
        super(context);
        this.mContext = context;
        this.listener = listener;
        duration = CHECK_LOGIN_DURATION;
    }

    @Override
    public int getLayout() {
        // The layout is chosen from the orientation of Launcher.activity rather than the dialog's
        // own context.
        return DeviceState.getOrientation(Launcher.activity) == Configuration.ORIENTATION_PORTRAIT ? R.layout.layout_login_by_wechat_portrait : R.layout.layout_login_by_wechat;
    }

    @Override
    public void initView(View rooView) {

        // Handler() with no arguments binds to the Looper of the thread running initView, so poll
        // callbacks run on that thread.
        myHandler = new MyHandler();
        pollRunnable = new PollRunnable();
        page_indicator = ((PageIndicator) rooView.findViewById(R.id.page_indicator));
        PercentRelativeLayout rl_qr_root = (PercentRelativeLayout) rooView.findViewById(R.id.rl_qr_root);

        // The background is built by SelectorUtil from a size scaled by DisplayHelper and opaque
        // white 0xffffffff.
        rl_qr_root.setBackgroundDrawable(SelectorUtil.getDrawable(DisplayHelper.getInstance(
                mContext).getSizeByMinWidth(6), 0xffffffff));

        iv_qr_pic = (ImageView) rooView.findViewById(R.id.iv_qr_pic);

        slide_show_view = (SlideShowView) rooView.findViewById(R.id.slide_show_view);
        loading_small = (LoadingViewSmall) rooView.findViewById(R.id.loading_small);
        Button btn_refresh = (Button) rooView.findViewById(R.id.btn_refresh);
        qr_box = (PercentRelativeLayout) rooView.findViewById(R.id.qr_box);
        ScoreTopBarLayout back = (ScoreTopBarLayout) rooView.findViewById(R.id.tv_login_by_weichat_tips);
        back.setTitleAndAction("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh button restarts the whole chain (init info, then QR URL, then
                // image), so a new image also resets the poll counter and delay.
                hideRefresh();
                getInitInfo();
            }
        });

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                initInfo = Launcher.getInstance().getInitInfo();
                hideRefresh();
                getInitInfo();
                initCarousel();
                //打开该对话框，统计一次
                onUMEventStart();
            }
        });

        // Dismissal by any route (back, the top bar action, or a successful login) cancels pending
        // polls, stops the loader and records the stay time.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            	endPoll();
                loading_small.stop();
                onUMEventEnd();
            }
        });
    }

    private void hideRefresh() {
        // Loading state: the spinner runs and qr_box is made transparent without changing its
        // visibility.
        loading_small.setVisibility(View.VISIBLE);
        loading_small.start();
        qr_box.setAlpha(0.0f);
    }

    private void showRefresh() {
        // Failure state, reached from every error path: the spinner stops, qr_box is made fully
        // visible and the stale QR image is cleared.
        loading_small.setVisibility(View.INVISIBLE);
        loading_small.stop();
        qr_box.setAlpha(1.0f);
        qr_box.setVisibility(View.VISIBLE);
        iv_qr_pic.setImageBitmap(null);
    }

    @Override
    public void onUMEventStart() {


        stayStart = System.currentTimeMillis();
        UMEvent.onEvent(mContext, "PROC_loginUI");
    }

    @Override
    public void onUMEventEnd() {
        // The elapsed long is cast to int before dividing, so the result is whole seconds; for
        // example, 12,345 ms gives 12.
        UMEvent.onEvent(mContext, getClass().getName(),
                (int) (System.currentTimeMillis() - stayStart) / 1000);
    }

    @Override
    public void onClick(View v) {

    }

    private void initCarousel() {
        ScrollImageBean bean1 = new ScrollImageBean(R.drawable.wx_help1);
        ScrollImageBean bean2 = new ScrollImageBean(R.drawable.wx_help2);
        ScrollImageBean bean3 = new ScrollImageBean(R.drawable.wx_help3);
        List list = new ArrayList<ScrollImageBean>();
        list.add(bean1);
        list.add(bean2);
        list.add(bean3);
        slide_show_view.setImages(list);
        List<Integer> guideImgList = new ArrayList<>();
        guideImgList.add(R.drawable.wx_help1);
        guideImgList.add(R.drawable.wx_help2);
        guideImgList.add(R.drawable.wx_help3);
        page_indicator.setGuideImage(guideImgList);
    }

    /**
     * 获取二维码，无网络时给出提示
     *
     * @param initInfo1
     */
    private void getQrInfo(InitInfo initInfo1) {
        // With no network only a toast is shown and no request is made, so the loading state stays
        // until the user acts.
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            ToastUtil.show(mContext, "网络异常,请检查网络后重启游戏");
        } else {
            Api.getQrUrl(initInfo1, new Api.ApiCallback<String>() {
                @Override
                public void onError(Exception e) {
                    e.printStackTrace();

                    showRefresh();
                }

                @Override
                public void onResponse(String s) {
                    QRCodeInfo qrCodeInfo = GsonUtil.parseJsonToBean(s, QRCodeInfo.class);
                    // Any flag other than exactly "success", including a missing flag, is treated
                    // as failure.
                    if (qrCodeInfo.getFlag() == null || !qrCodeInfo.getFlag().equals("success")) {
                        showRefresh();
                        return;
                    }
                    try {
                        showQrCodePic(qrCodeInfo.getQrCodeUrl());
                    } catch (Throwable e) {
                        LOG.i("showQrCodePic onResponse", e.getMessage());
                        e.printStackTrace();
                        showRefresh();
                    }
                }
            });

        }

    }

    /**
     * 获取一码通信息，成功后请求二维码
     */
    private void getInitInfo() {
        Api.initInfo(mContext, new Api.ApiCallback<InitInfo>() {
            @Override
            public void onError(Exception e) {
                showRefresh();
            }

            @Override
            public void onResponse(InitInfo initInfo) {
                // The fresh info is kept in refreshInitInfo so later status checks use it instead
                // of the cached copy from onShow.
                try {
                    refreshInitInfo = initInfo;
                    Launcher.getInstance().getUserLogin().setInitInfo(refreshInitInfo);
                    getQrInfo(initInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    LOG.i("WeiXinQRLogin", "把initInfo信息重新赋值");
                }
            }
        });
    }

    private void showQrCodePic(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The URL arrives percent-encoded and is decoded with the single-argument
            // URLDecoder.decode before being put into the QR image.
            final String decodeUrl = URLDecoder.decode(url);
            LOG.e("showQrCodePic decodeUrl", decodeUrl);
            // The file name includes the current time in ms, so each generation writes a separate
            // file under the app files directory; it is deleted after it is read back.
            final String filePath = mContext.getFilesDir() + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
            LOG.i("showQrCodePic", "获取二维码中间图片");
            // The logo bitmap is decoded on the calling thread and then handed to the worker
            // thread that draws the 800x800 QR image.
            final Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.qr_center_logo_text);
            LOG.i("showQrCodePic", "获取二维码中间图片 end");
            Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    LOG.i("生成二维码图片", "start");
                    final boolean b = QRCodeUtil
                            .createQRImage(decodeUrl, 800, 800, bitmap, filePath);
                    LOG.i("生成二维码图片", "end");
                    if (b) {
                        subscriber.onNext(true);
                    } else {
                        subscriber.onNext(false);
                    }

                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            showRefresh();
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (aBoolean) {
                                LOG.i("设置二维码bitmap", String.valueOf(aBoolean));
                                iv_qr_pic.setImageBitmap(BitmapFactory.decodeFile(filePath));
                                new File(filePath).delete();
                                loading_small.stop();
                                loading_small.setVisibility(View.INVISIBLE);
                                qr_box.setVisibility(View.INVISIBLE);
                                // Polling starts only if the dialog is still showing, because a
                                // dismiss during generation has already run endPoll; each new
                                // image restarts the count at 0 and the delay at 3000 ms.
                                if (isShowing()) {
                                    checkLoginCount = 0;
                                    duration = CHECK_LOGIN_DURATION;
                                    myHandler.postDelayed(pollRunnable, duration);
                                }
                            } else {
                                LOG.e("Launcher", "展示二维码失败！");
                                new File(filePath).delete();
                                showRefresh();
                            }
                        }
                    });
        } else {
            LOG.e("Launcher", "二维码地址为空");
            showRefresh();
        }
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    /**
     * 轮询微信扫码登录状态，无网络时给出提示
     */
    private void checkLoginStatus() {
        // With no network only a toast is shown and nothing is reposted, so polling stops until a
        // new QR image is shown.
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            ToastUtil.show(mContext, "网络异常,请检查网络后重启游戏");
        } else {
            // The count is checked before it is incremented, so requests go out for counts 0
            // through 60 (61 requests) and the next call shows the refresh state. Counts 0–20 wait
            // 3000 ms afterwards and counts 21–60 wait 5000 ms, which adds up to about 3000 +
            // 21×3000 + 40×5000 = 266,000 ms plus request time.
            if (checkLoginCount > CHECK_LOGIN_TIMES) {
                checkLoginCount = 0;
                showRefresh();
                return;
            } else if (checkLoginCount > 20) {
                duration = CHECK_LOGIN_DURATION2;
            }
            checkLoginCount++;
            // Until getInitInfo has succeeded, the cached info from onShow is used for polling.
            InitInfo initInfo1 = refreshInitInfo == null ? initInfo : refreshInitInfo;
            Api.checkWeiChatLogin(initInfo1, new Api.ApiCallback<InitInfo>() {
                @Override
                public void onError(Exception e) {
                    // A failed request reposts with the same delay without resetting the count, so
                    // errors still use up attempts.
                    myHandler.postDelayed(pollRunnable, duration);
                }

                @Override
                public void onResponse(InitInfo response) {
                    LOG.i("checkLogin:", response.getFlag());
                    // Only a flag equal to "0" counts as logged in; any other value schedules the
                    // next check.
                    if (response.getFlag() != null && response.getFlag().equals("0")) {
                        if (listener != null) {
                            listener.onComplete();
                        }
                        // endPoll runs before dismiss, so no further check is queued. The account
                        // and nick names are then stored and saved before Launcher.callNativeLogin
                        // is called with mode 1.
                        endPoll();
                        dismiss();
                        UserLogin.setXYAccountName(response.getXyCloudUserName());
                        UserLogin.setUserNickName(response.getUserNickName());
                        InitInfo.saveAotuLoginname(mContext, response.getXyCloudUserName());
                        Launcher.getInstance().callNativeLogin(1, response);
                    } else {

                        myHandler.postDelayed(pollRunnable, duration);
                    }
                }
            });
        }

    }

    private void endPoll() {
        // This removes only checks that are still queued; a request already in flight can still
        // repost, which PollRunnable guards against.
        myHandler.removeCallbacks(pollRunnable);
    }



    private class PollRunnable implements Runnable {
        @Override
        public void run() {
            // The isShowing guard stops a check reposted after dismissal (for example, by a late
            // response) from sending another request.
            if (isShowing())
                checkLoginStatus();
        }
    }

    /**
     * Has no overrides and is used only for postDelayed and removeCallbacks of pollRunnable.
     */
    private static class MyHandler extends Handler {
    }

}

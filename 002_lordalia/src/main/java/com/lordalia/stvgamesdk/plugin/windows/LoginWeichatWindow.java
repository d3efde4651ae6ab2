/*
 * Shows a dialog that fetches a login QR code address with Api.getQrUrl, renders it to a temporary
 * image file on a new thread, displays it, and then polls Api.checkWeiChatLogin through a Handler.
 * Polling ends when a check succeeds, the check limit is reached, the network is lost or the
 * dialog closes. The show listener resets the poll state and starts the fetch, and polling only
 * begins once a QR image has been set. On success the loginStatus callback runs and the account
 * data goes to UserLogin and Launcher. A dismiss without success reopens the TV login when
 * showTvDialog is set.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.LoginStatus;
import com.lordalia.stvgamesdk.plugin.bean.QRCodeInfo;
import com.lordalia.stvgamesdk.plugin.bean.ScrollImageBean;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.NetWorkUtil;
import com.lordalia.stvgamesdk.plugin.utils.QRCodeUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.LoadingViewSmall;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.widgets.SlideShowView;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginWeichatWindow extends BaseDialog implements View.OnClickListener {

    /**
     * Delay between polls for the early checks; CHECK_LOGIN_DURATION2 replaces it once
     * checkLoginCount exceeds 20.
     */
    private static final int CHECK_LOGIN_DURATION = 3000;
    private static final int CHECK_LOGIN_DURATION2 = 5000;

    /**
     * Called with true only when a poll reports success; may be null.
     */
    private LoginStatus loginStatus;
    /**
     * When true, a dismiss without a successful login opens Launcher's TV login.
     */
    private boolean showTvDialog;
    /**
     * Checks made since the dialog was last shown; reset in onShow and when the limit dismisses
     * the dialog.
     */
    private int checkLoginCount;
    /**
     * The check that finds checkLoginCount above 60 dismisses instead of sending, so at most 61
     * requests are made per showing.
     */
    private static final int CHECK_LOGIN_TIMES = 60;

    public void setShowTvDialog(boolean showTvDialog) {
        this.showTvDialog = showTvDialog;
    }

    public LoginWeichatWindow(Context context, LoginStatus loginStatus) {
        super(context);
        this.loginStatus = loginStatus;
        duration = CHECK_LOGIN_DURATION;
    }

    @Override
    public int getLayout() {
        return R.layout.layout_login_weichat;
    }

    private Button btn_other_way;
    private ImageView iv_qr_pic;
    private SlideShowView slide_show_view;
    private LoadingViewSmall loading_small;
    private PercentRelativeLayout rl_qr_root;
    private TopBarLayout topBarLayout;

    /**
     * Built in initView with the no-argument Handler constructor, so polls run on the Looper of
     * the thread that built the view.
     */
    private MyHanlder myHanlder;
    private LoginWeichatWindow.PollRunnable pollRunnable;
    /**
     * Current poll delay in milliseconds, read each time pollRunnable is posted.
     */
    private int duration;
    /**
     * 登录成功
     */
    private boolean loginSuccess;

    @Override
    public void initView(View rooView) {
        myHanlder = new MyHanlder();
        pollRunnable = new LoginWeichatWindow.PollRunnable();
        btn_other_way = (Button) rooView.findViewById(R.id.btn_other_way);
        iv_qr_pic = (ImageView) rooView.findViewById(R.id.iv_qr_pic);
        slide_show_view = (SlideShowView) rooView.findViewById(R.id.slide_show_view);
        loading_small = (LoadingViewSmall) rooView.findViewById(R.id.loading_small);
        btn_other_way.setOnClickListener(this);
        btn_other_way.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    UMEvent.onEvent(mContext, "WEICHAT_other_btn_selected");
                }
            }
        });
        // D-pad left, right or up from the QR area moves focus to the alternate-login button.
        rl_qr_root = (PercentRelativeLayout) rooView.findViewById(R.id.rl_qr_root);
        rl_qr_root.setNextFocusLeftId(R.id.btn_other_way);
        rl_qr_root.setNextFocusRightId(R.id.btn_other_way);
        rl_qr_root.setNextFocusUpId(R.id.btn_other_way);

        topBarLayout = (TopBarLayout) rooView.findViewById(R.id.rl_title);
        topBarLayout.setTitleAndAction("微信登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Runs on every show, so a reopened dialog starts with a zero count, the 3 s delay and a
        // newly fetched QR code.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                loginSuccess = false;
                checkLoginCount = 0;
                duration = CHECK_LOGIN_DURATION;
                btn_other_way.clearFocus();
                getQrInfo();
                initCarousel();
                loading_small.start();
                onUMEventStart();
            }
        });

        // endPoll drops any queued poll; a request already in flight may still repost, but
        // PollRunnable then sees the dialog is not showing and stops.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                endPoll();
                // loginSuccess is still false after a back press, the title action, the
                // alternate-login button or the poll limit.
                if (!loginSuccess && showTvDialog) {
                    Launcher.getInstance().showLoginTv();
                }
                loading_small.stop();
                onUMEventEnd();
            }
        });
    }

    private void initCarousel() {
        ScrollImageBean bean1 = new ScrollImageBean(R.drawable.wx_help1);
        ScrollImageBean bean2 = new ScrollImageBean(R.drawable.wx_help2);
        ScrollImageBean bean3 = new ScrollImageBean(R.drawable.wx_help3);
        List<ScrollImageBean> data = new ArrayList<>();
        data.add(bean1);
        data.add(bean2);
        data.add(bean3);
        slide_show_view.setImages(data);
    }

    @Override
    public int getBackGroundColor() {
        return Color.parseColor("#00000000");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_other_way:
                UMEvent.onEvent(mContext, "WEICHAT_other_btn_clicked");
                dismiss();
                break;
            default:
                break;
        }
    }

    private void getQrInfo() {
        // With no network only a toast is shown and nothing retries, so the dialog has no QR code
        // until it is shown again.
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            ToastUtil.show(mContext, "网络异常,请检查网络后重启游戏");
        } else {
            Api.getQrUrl(new Api.ApiCallback<String>() {
                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    // Retries immediately, with no delay, each time the request fails while the
                    // dialog is showing.
                    if (isShowing()) {
                        getQrInfo();
                        ToastUtil.show(mContext, "二维码加载失败，正在重试");
                    }
                }

                @Override
                public void onResponse(String response) {
                    QRCodeInfo info = GsonUtil.parseJsonToBean(response, QRCodeInfo.class);
                    // A flag other than "success", including null, shows a toast and polling never
                    // starts for this showing.
                    if (info.getFlag() != null && info.getFlag().equals("success")) {
                        // Rendering failures are logged and swallowed, so polling does not start.
                        try {
                            showQrCodePic(info.getQrCodeUrl());
                        } catch (Throwable e) {
                            LOG.i("showQrCodePic onResponse", e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.show(mContext, "微信登录获取二维码失败");
                        LOG.i("微信登录获取二维码失败", response);
                    }
                }
            });
        }
    }

    /**
     * 显示二维码
     *
     * @param qrCodeUrl
     */
    private void showQrCodePic(String qrCodeUrl) {
        if (TextUtils.isEmpty(qrCodeUrl)) {
            LOG.e("Launcher", "二维码地址为空");
        } else {
            // URLDecoder.decode(String) decodes with the platform default charset.
            String decodeUrl = URLDecoder.decode(qrCodeUrl);
            LOG.e("showQrCodePic decodeUrl", decodeUrl);
            // The timestamp gives each render its own file under the app's files directory.
            final String filePath = mContext.getFilesDir() + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
            LOG.i("showQrCodePic", "获取二维码中间图片");
            // The center image is decoded on the calling thread; only the QR encoding and file
            // write move to the new thread.
            final Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), com.lordalia.stvgamesdk.plugin.R.drawable.qr_center_img);
            LOG.i("showQrCodePic", "获取二维码中间图片 end");
            // The result is delivered on the main thread, where the ImageView may be updated.
            Observable.create(new Observable.OnSubscribe<Boolean>() {

                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    LOG.i("生成二维码图片", "start");
                    // Encodes decodeUrl at 800 by 800 pixels with the center bitmap, writes it to
                    // filePath and reports whether that worked.
                    boolean success = QRCodeUtil.createQRImage(decodeUrl, 800, 800, bitmap, filePath);
                    LOG.i("生成二维码图片", "end");
                    if (success)
                        subscriber.onNext(true);
                    else
                        subscriber.onNext(false);
                }
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
                @Override
                public void onCompleted() {

                }

                // An exception thrown by createQRImage arrives here, so no image is set and no
                // poll is scheduled.
                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Boolean aBoolean) {
                    if (aBoolean) {
                        LOG.i("设置二维码bitmap", String.valueOf(aBoolean));
                        // The file is read back into a Bitmap and deleted at once, as it is in the
                        // failure branch.
                        iv_qr_pic.setImageBitmap(BitmapFactory.decodeFile(filePath));
                        new File(filePath).delete();
                        // A render that finishes after the dialog closed does not start polling.
                        if (isShowing()) {
                            // 生成二维码后再启动轮询
                            myHanlder.postDelayed(pollRunnable, duration);
                        }
                    } else {
                        LOG.e("Launcher", "展示二维码失败！");
                        new File(filePath).delete();
                    }
                }
            });
        }
    }

    /**
     * One poll step: it dismisses at the limit, stops when the network is lost, or sends one
     * request whose callback reposts pollRunnable unless the login succeeded.
     */
    private void checkLoginStatus() {
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            ToastUtil.show(mContext, "网络异常,请检查网络后重启游戏");
        } else {
            if (checkLoginCount > CHECK_LOGIN_TIMES) {
                ToastUtil.show(mContext, "可以选择其他登录方式");
                checkLoginCount = 0;
                dismiss();
            } else {
                // Checks with counts 0 to 20 are each followed by a 3 s wait; the check with count
                // 21 switches the wait to 5 s for itself and every later check.
                if (checkLoginCount > 20) {
                    duration = CHECK_LOGIN_DURATION2;
                }
                checkLoginCount++;
                Api.checkWeiChatLogin(new Api.ApiCallback<InitInfo>() {
                    @Override
                    public void onError(Exception e) {
                        // A failed request still counts as a check and only schedules the next
                        // one.
                        myHanlder.postDelayed(pollRunnable, duration);
                    }

                    @Override
                    public void onResponse(InitInfo response) {
                        LOG.i("checkLogin:", response.getFlag());
                        // Only flag "0" is treated as logged in; any other value, including null,
                        // waits for the next poll.
                        if (response.getFlag() != null && response.getFlag().equals("0")) {
                            // Set before dismiss so the dismiss listener does not open the TV
                            // login.
                            loginSuccess = true;
                            endPoll();
                            if (loginStatus != null) {
                                loginStatus.onComplete(true);
                            }
                            dismiss();
                            // The account name and nickname go to UserLogin, the account name is
                            // saved through InitInfo.saveAotuLoginname, and the whole response
                            // goes to Launcher.callNativeLogin with 1.
                            UserLogin.setXYAccountName(response.getXyCloudUserName());
                            UserLogin.setUserNickName(response.getUserNickName());
                            InitInfo.saveAotuLoginname(mContext, response.getXyCloudUserName());
                            Launcher.getInstance().callNativeLogin(1, response);
                        } else {
                            myHanlder.postDelayed(pollRunnable, duration);
                        }
                    }
                });
            }
        }
    }

    /**
     * Each run checks isShowing, so a post that arrives after dismiss ends the poll chain.
     */
    private class PollRunnable implements Runnable {

        @Override
        public void run() {
            if (isShowing()) {
                checkLoginStatus();
            }
        }
    }

    /**
     * Static nested, so it holds no reference to the window.
     */
    private static class MyHanlder extends Handler {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // dismiss follows super so the dialog closes even when it is not cancelable, since
        // Dialog.onBackPressed only cancels cancelable dialogs.
        dismiss();
    }

    private void endPoll() {
        // Removes every queued pollRunnable; a request already sent still calls back.
        myHanlder.removeCallbacks(pollRunnable);
    }
}

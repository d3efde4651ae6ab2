/*
 * Runs a QR-code login screen. On show it requests a QR URL using init info, renders the code to a
 * temporary file on a background thread, shows it, and then polls the server through a Handler
 * until the login flag reports success. Success ends polling, notifies LoginStatusManager, stores
 * the account names and calls Launcher's native login. Failures switch to a refresh state. The
 * refresh button fetches new init info into refreshInitInfo, which then takes precedence for both
 * the QR request and polling. onFinish cancels any queued poll.
 */
package com.lordalia.stvgamesdk.plugin.widgets.loginmoudle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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
import com.lordalia.stvgamesdk.plugin.widgets.base.BaseFragmentLayout;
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

// 扫码登陆
public class LoginByWechatLayout extends BaseFragmentLayout implements View.OnClickListener{

    private static final int CHECK_LOGIN_DURATION = 3*1000;//前面检查登录状态请求的间隔
    private static final int CHECK_LOGIN_DURATION2 = 5*1000;//检查超过一定次数后的请求间隔
    private static final int CHECK_LOGIN_TIMES = 60;//超过该次数后不再定时发起

    private PageIndicator page_indicator;
    private PercentRelativeLayout rl_qr_root;
    private ImageView iv_qr_pic;

    private SlideShowView slide_show_view;//卡罗塞尔
    private Context mContext;

    private LoadingViewSmall loading_small;
    private Button btn_refresh;
    private PercentRelativeLayout qr_box;

    private InitInfo initInfo;//游戏初始化携带的参数
    /**
     * Start time in milliseconds of the current display, set by onUMEventStart and read by
     * onUMEventEnd.
     */
    private long stayStart;

    private PollRunnable pollRunnable;
    private MyHanlder myHanlder;

    /**
     * Number of status requests issued since the last show or the last limit reset; it bounds
     * polling in checkLoginStatus.
     */
    private int checkLoginCount;

    /**
     * Cleared on each show and set when a poll reports success.
     */
    private boolean loginSuccess;

    /**
     * Current poll delay in milliseconds. It is set to CHECK_LOGIN_DURATION only in the
     * constructor and raised by checkLoginStatus, so a later show of the same instance keeps the
     * longer delay.
     */
    private int duration;

    public LoginByWechatLayout(Context context) {
        this(context,null);
    }

    public LoginByWechatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginByWechatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        duration = CHECK_LOGIN_DURATION;
        // Inflated with attachToRoot false and then added explicitly, so the inflated root becomes
        // a child of this layout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_login_by_wechat,this,false);
        addView(view);
        initView(view);
    }

    private void initView(View rooView) {
        // The handler and runnable are created once. endPoll can cancel a pending poll only
        // because this same pollRunnable instance is the one always posted.
        myHanlder = new MyHanlder();
        pollRunnable = new PollRunnable();
        page_indicator= (PageIndicator)rooView.findViewById(R.id.page_indicator);
        rl_qr_root= (PercentRelativeLayout)rooView.findViewById(R.id.rl_qr_root);
        // Rounded white background behind the QR code, with a corner radius of 6 scaled by
        // DisplayHelper against the minimum width.
        int radii= DisplayHelper.getInstance(mContext).getSizeByMinWidth(6);
        rl_qr_root.setBackgroundDrawable(SelectorUtil.getDrawable( radii, Color.WHITE));
        iv_qr_pic= (ImageView)rooView.findViewById(R.id.iv_qr_pic);
        slide_show_view= (SlideShowView)rooView.findViewById(R.id.slide_show_view);
        loading_small= (LoadingViewSmall)rooView.findViewById(R.id.loading_small);
        btn_refresh= (Button)rooView.findViewById(R.id.btn_refresh);
        qr_box= (PercentRelativeLayout)rooView.findViewById(R.id.qr_box);

        ScoreTopBarLayout back = (ScoreTopBarLayout) rooView.findViewById(R.id.tv_login_by_weichat_tips);
        back.setTitleAndAction("", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back reports a cancelled login (false) to the registered listener, if there is
                // one.
                if (LoginStatusManager.getInstance().getLoginStatus() != null)
                    LoginStatusManager.getInstance().getLoginStatus().onComplete(false);// 登录 返回 取消登录
            }
        });

        btn_refresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the loading state first; the new init info then triggers a new QR
                // request.
                hideRefresh();
                getInitInfo();
            }
        });
    }

    @Override
    public void onShow() {
        super.onShow();
        // Each show resets the success flag and poll counter and re-reads the launcher's init
        // info.
        loginSuccess=false;
        checkLoginCount = 0;
        initInfo = Launcher.getInstance().getInitInfo();
        hideRefresh();
        // A refreshInitInfo left by an earlier successful refresh is kept across shows and wins
        // over the launcher's init info.
        if (refreshInitInfo == null) {
            getQrInfo(initInfo);
        } else {
            getQrInfo(refreshInitInfo);
        }
        initCarousel();
        onUMEventStart();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Removes any queued poll. A callback still in flight may post pollRunnable again, but
        // PollRunnable.run does nothing unless the layout is showing.
        endPoll();
        loading_small.stop();
        onUMEventEnd();
    }

    /**
     * Loading state: the spinner is visible and running, and qr_box is made transparent but stays
     * in the layout.
     */
    private void hideRefresh(){
        loading_small.setVisibility(View.VISIBLE);
        loading_small.start();
        qr_box.setAlpha(0);
    }

    /**
     * Failure state: the spinner is stopped, qr_box is opaque and visible, and the QR image is
     * cleared so no old code stays on screen.
     */
    private void showRefresh(){
        loading_small.setVisibility(INVISIBLE);
        loading_small.stop();
        qr_box.setAlpha(1);
        qr_box.setVisibility(VISIBLE);
        iv_qr_pic.setImageBitmap(null);
    }
    /**
     * 统计事件
     */
    public void onUMEventStart() {
        stayStart=System.currentTimeMillis();
        UMEvent.onEvent(mContext, "PROC_loginUI");//统计
    }

    public void onUMEventEnd() {
        // The cast applies to the millisecond difference before the integer division, so 12,345 ms
        // is reported as 12 seconds.
        UMEvent.onEvent(mContext, getClass().getName(), (int)(System.currentTimeMillis()-stayStart)/1000);//统计
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 卡罗塞尔设置
     **/
    private void initCarousel() {
        // The slides and the page indicator get the same three drawables in the same order; a
        // change to one list needs the same change to the other.
        ScrollImageBean imgUrl1 = new ScrollImageBean(R.drawable.wx_help1);
        ScrollImageBean imgUrl2 = new ScrollImageBean(R.drawable.wx_help2);
        ScrollImageBean imgUrl3 = new ScrollImageBean(R.drawable.wx_help3);
        List<ScrollImageBean> advertises = new ArrayList<>();
        advertises.add(imgUrl1);
        advertises.add(imgUrl2);
        advertises.add(imgUrl3);
        slide_show_view.setImages(advertises);

        List<Integer> urls = new ArrayList<>();
        urls.add(R.drawable.wx_help1);
        urls.add(R.drawable.wx_help2);
        urls.add(R.drawable.wx_help3);
        page_indicator.setGuideImage(urls);
    }

    private void getQrInfo(InitInfo initInfo){
        // With no network this only shows a toast and returns, which leaves the loading state from
        // hideRefresh in place.
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            ToastUtil.show(mContext,"网络异常,请检查网络后重启游戏");
            return;
        }
        Api.getQrUrl(initInfo, new Api.ApiCallback<String>() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                showRefresh();
            }

            @Override
            public void onResponse(String response) {
                QRCodeInfo qrCodeInfo = GsonUtil.parseJsonToBean(response, QRCodeInfo.class);
                // Only a flag of exactly "success" leads to drawing; a null or other flag, or any
                // throwable while drawing, switches to the refresh state.
                if (qrCodeInfo.getFlag()!=null&&qrCodeInfo.getFlag().equals("success")){
                    try {
                        showQrCodePic(qrCodeInfo.getQrCodeUrl());
                    } catch (Throwable throwable) {
                        LOG.i("showQrCodePic onResponse",throwable.getMessage());
                        throwable.printStackTrace();
                        showRefresh();
                    }
                }else{
                    showRefresh();
                }

            }
        });
    }

    private InitInfo refreshInitInfo;

    private void getInitInfo() {
        Api.initInfo(mContext, new Api.ApiCallback<InitInfo>() {
            @Override
            public void onError(Exception e) {
                showRefresh();
            }

            @Override
            public void onResponse(InitInfo response) {
                try {
                    // The new info is stored both here and in UserLogin before the QR request. An
                    // exception in these steps is only caught and logged, without switching to the
                    // refresh state.
                    refreshInitInfo = response;
                    Launcher.getInstance().getUserLogin().setInitInfo(refreshInitInfo);
                    getQrInfo(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    LOG.i("WeiXinQRLogin", "把initInfo信息重新赋值");
                }
            }
        });
    }

    private void showQrCodePic(String url) {
        final String decodeUrl;
        String qrCodeUrl = url;
        if (TextUtils.isEmpty(qrCodeUrl)) {
            LOG.e("Launcher", "二维码地址为空");
            showRefresh();
            return;
        }

        // The URL is decoded before being encoded into the image. The single-argument
        // URLDecoder.decode uses the platform default charset.
        decodeUrl = URLDecoder.decode(qrCodeUrl);

        LOG.e("showQrCodePic decodeUrl", decodeUrl);
        // The timestamp gives each generation its own file in the app's private files directory;
        // onNext deletes the file in both its branches.
        final String filePath = mContext.getFilesDir() + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
        LOG.i("showQrCodePic", "获取二维码中间图片");
        // The logo bitmap is decoded on the calling thread and passed to createQRImage along with
        // the 800×800 size and the target path.
        final Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.qr_center_logo_text);
        LOG.i("showQrCodePic", "获取二维码中间图片 end");

        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                LOG.i("生成二维码图片", "start");
                boolean isSuccess = QRCodeUtil.createQRImage(decodeUrl, 800, 800, bitmap, filePath);
                LOG.i("生成二维码图片", "end");
                if (isSuccess) {
                    subscriber.onNext(true);
                } else {
                    subscriber.onNext(false);
                }
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Observer<Boolean>() {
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

                    // The file is read back into a bitmap before it is deleted, so the ImageView
                    // holds the image in memory.
                    iv_qr_pic.setImageBitmap(BitmapFactory.decodeFile(filePath));
                    new File(filePath).delete();
                    loading_small.stop();
                    loading_small.setVisibility(INVISIBLE);
                    qr_box.setVisibility(INVISIBLE);
                    // Polling starts only once a code is on screen and the layout is still
                    // showing; the first check comes after the current duration.
                    if (isShowing())
                       myHanlder.postDelayed(pollRunnable,duration);//循环请求后台服务器,检测二维码登陆状态
                } else {
                    LOG.e("Launcher", "展示二维码失败！");
                    new File(filePath).delete();
                    showRefresh();
                }
            }
        });
    }

    private void checkLoginStatus(){
        // With no network, this skips the request and queues another poll after the current
        // delay.
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            ToastUtil.show(mContext,"网络异常,请检查网络后重启游戏");
            myHanlder.postDelayed(pollRunnable,duration);
            return;
        }
        // The offline path returns before this check, so it never counts. Call n sees count n−1,
        // so the 62nd call (count 61) makes no request, resets the count and stops polling until a
        // refresh draws a new code.
        if (checkLoginCount>CHECK_LOGIN_TIMES){
            checkLoginCount = 0;
            showRefresh();
            return;
        }
        // From the 22nd call on (count 21 > 20), the delay becomes 5 seconds; that applies to the
        // delay posted after this request.
        if (checkLoginCount>(CHECK_LOGIN_TIMES/3)){
            duration = CHECK_LOGIN_DURATION2;
        }
        checkLoginCount++;

        // Uses refreshed info when present, matching the choice in onShow.
        Api.checkWeiChatLogin(refreshInitInfo == null ? initInfo : refreshInitInfo, new Api.ApiCallback<InitInfo>() {
            @Override
            public void onError(Exception e) {
                // A failed request only reschedules; it still counts toward the limit because the
                // counter was already incremented.
                myHanlder.postDelayed(pollRunnable,duration);
            }

            @Override
            public void onResponse(InitInfo response) {
                LOG.i("checkLogin:", response.getFlag());
                // Polling is cancelled before the listener is notified. The account and nickname
                // are then stored, and callNativeLogin gets 1 with the response.
                if (response.getFlag() != null && response.getFlag().equals("0")) { // 登录成功
                    loginSuccess = true;
                    endPoll();
                    if (LoginStatusManager.getInstance().getLoginStatus() != null) {
                        LoginStatusManager.getInstance().getLoginStatus().onComplete(true);
                    }
                    UserLogin.setXYAccountName(response.getXyCloudUserName());
                    UserLogin.setUserNickName(response.getUserNickName());
                    InitInfo.saveAotuLoginname(mContext, response.getXyCloudUserName());
                    Launcher.getInstance().callNativeLogin(1, response);
                } else { // 还没有登录成功
                    // Any other flag, including null, schedules the next check after the current
                    // duration.
                    myHanlder.postDelayed(pollRunnable,duration);
                }
            }
        });
    }



    @Override
    public boolean needNextFocusView(View focused, int direction) {
        // Returns true only when focus moves left from btn_refresh; every other direction or view
        // gives false.
        if (direction == View.FOCUS_LEFT && focused == btn_refresh)
            return true;
        return false;
    }

    private void endPoll() {
       myHanlder.removeCallbacks(pollRunnable);
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the creating thread, here the one
     * running initView, so posted polls run on that thread.
     */
    private static class MyHanlder extends Handler {

    }

    private class PollRunnable implements Runnable{

        @Override
        public void run() {
            // This guard ends the poll chain once the layout is hidden, because no further post
            // happens when the check is skipped.
            if(isShowing())
                checkLoginStatus();
        }
    }
}

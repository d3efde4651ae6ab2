/*
 * Shows a two-page dialog for moving the signed-in account to a phone client by scanning QR codes.
 * When shown, it requests a sync QR code on an IO thread, sending an encrypted summary of the
 * current user and device. It renders that code, then renders a second code from the same returned
 * URL, and polls the sync result through a Timer. Page 0 holds the second code and a button to
 * page 1; page 1 holds the sync code and a help-image carousel with dot indicators. The show and
 * dismiss listeners and the polling callbacks share needQuery and timer. A success result clears
 * cached user data, notifies logout observers and closes the dialog.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.bean.AsyncAccount;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.SyncInfo;
import com.lordalia.stvgamesdk.plugin.bean.SyncResultInfo;
import com.lordalia.stvgamesdk.plugin.bean.SyncSwitch;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.DesUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.GlideUtils;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.OnlineConfigHelper;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.QRCodeUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.UserLogoutObservable;
import com.lordalia.stvgamesdk.plugin.utils.Utils;
import com.lordalia.stvgamesdk.plugin.widgets.LoadingViewSmall;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.widgets.QrView;
import com.lordalia.stvgamesdk.plugin.widgets.RollViewPager;
import com.lordalia.stvgamesdk.plugin.widgets.SlideShowView;
import com.lordalia.stvgamesdk.plugin.widgets.SlideViewPager;
import com.lordalia.stvgamesdk.plugin.widgets.colortextview.ColorfulText;
import com.lordalia.stvgamesdk.plugin.widgets.colortextview.ColorfulTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CountSyncWindow extends BaseDialog {
    private TextView tv_guide_toast;
    private TextView tv_guide_toast2;
    private Button bt_to_next;
    private LinearLayout llDots;
    private ImageView mQrCode;
    private ImageView mQrCode_phone;
    private QrView cloud_qr_view;
    private View scanPhoneapk;
    private View scanSync;
    private RollViewPager rollViewPager;
    private List<ImageView> topAdPointList;
    private ImageView ivHint;
    private SlideShowView slide_show_view;
    /**
     * Set from every sync response in doSync; createQrCodeAndShowPhone reads it only after the
     * sync bitmap has arrived, so by then it holds that response's URL.
     */
    private String url_orginal;

    private SlideViewPager root_view_pager;
    private PercentRelativeLayout mDownLoadPage;
    private LoadingViewSmall loading_small;
    public static final String TAG = "CountSyncWindow";
    /**
     * Result codes shared by doSync and queryService. SUCCESS is the only code doSync accepts. In
     * queryService, INVALID and TIMEOUT start a new QR round, FAIL retries the same event, and any
     * other code ends polling.
     */
    private final int SUCCESS = 0;
    private final int INVALID = 1011;
    private final int TIMEOUT = 1012;
    private final int FAIL = 1013;
    private LoadingViewSmall loading_small_phone;
    /**
     * Gate for polling: queryService sends nothing and schedules no retry while this is false;
     * onShow sets it and onDismiss and onBackPressed clear it.
     */
    private boolean needQuery = true;
    /**
     * Recreated in onShow because onDismiss cancels and nulls it, and a cancelled java.util.Timer
     * cannot schedule new tasks.
     */
    private Timer timer = new Timer();
    /**
     * Read in onShow, so it must be set through setGetPhoneVersion before the dialog is shown;
     * true keeps the user on page 0.
     */
    private boolean getPhoneVersion;
    private PhoneClientQrWindow phoneClientQrWindow;
    private long lastClickTime;


    public CountSyncWindow(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getBackGroundColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public int getLayout() {
        // The layout is chosen from the orientation once, when the view is built; initView uses
        // the same check to pick the matching scan page.
        return DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT ? R.layout.count_sync_window_portrait : R.layout.count_sync_window;
    }

    @Override
    public void initView(View rooView) {
        root_view_pager = (SlideViewPager) rooView.findViewById(R.id.root_view_pager);
        ivHint = (ImageView) rooView.findViewById(R.id.iv_hint);
        ScoreTopBarLayout backLayout = (ScoreTopBarLayout) rooView.findViewById(R.id.back);
        backLayout.setTitleAndAction("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            scanSync = View.inflate(mContext, R.layout.layout_scan_sync_portrait, null);
        } else {
            scanSync = View.inflate(mContext, R.layout.layout_scan_sync, null);
        }
        scanPhoneapk = View.inflate(mContext, R.layout.layout_scan_phoneapk, null);

        // The order of addView fixes the page indices, 0 for the scanPhoneapk page and 1 for the
        // scanSync page. onPageSelected, onShow, bt_to_next, SyncOnClicked, onBackPressed and
        // onKeyDown all rely on these numbers.
        ScanPagerAdapter adapter = new ScanPagerAdapter();
        adapter.addView(scanPhoneapk);
        adapter.addView(scanSync);
        root_view_pager.setAdapter(adapter);
        // The outer pager takes no focus itself, so D-pad focus lands on controls inside the
        // pages.
        root_view_pager.setFocusable(false);
        root_view_pager.setFocusableInTouchMode(false);
        root_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Entering the scan page rewinds the carousel to its first image and makes the
                // bt_download area focusable so the remote can reach it.
                if (position == 1) {
                    rollViewPager.setCurrentItem(0);
                    mDownLoadPage.setFocusable(true);
                    mDownLoadPage.setFocusableInTouchMode(true);
                }
                if (position == 0) {
                    ivHint.setImageResource(R.drawable.sync_hint_icon);
                } else {
                    ivHint.setImageResource(R.drawable.sync_hint_icon_2);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // These assign every view field that the listeners and initGuideToast use, so they must
        // run before those are registered or called.
        initSync();
        initGetPhone();


        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Re-arms everything onDismiss tore down, so the dialog can be shown again after a
                // dismiss.
                needQuery = true;
                if (timer == null) {
                    timer = new Timer();
                }
                loading_small.start();
                loading_small_phone.start();
                // Starts a new QR round on every show; polling begins only once that code is
                // ready.
                createQrCodeAndShow();
                cloud_qr_view.start(1);
                startPoll();
                // Picks the opening page. On a first show the flag is false, so the dialog opens
                // on page 0. hasSync then stores true, so later shows open on page 1, unless
                // getPhoneVersion forces page 0.
                boolean hasSync = PreferenceUitl.getInstance(mContext).getBoolean("hasSyncAccount", false);
                if (hasSync && !getPhoneVersion) {
                    root_view_pager.setCurrentItem(1);
                } else {
                    root_view_pager.setCurrentItem(0);
                }
                // In this mode the user cannot leave page 0: the next button and hint are hidden
                // and swiping is turned off.
                if (getPhoneVersion) {
                    bt_to_next.setVisibility(View.INVISIBLE);
                    tv_guide_toast2.setVisibility(View.INVISIBLE);
                    root_view_pager.setScroll(false);
                }
                hasSync();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing needQuery stops any in-flight poll callback from scheduling again, and
                // cancelling the timer drops retries already queued.
                needQuery = false;
                loading_small.stop();
                loading_small_phone.stop();
                stopRoll();
                cloud_qr_view.stop();
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
        });
        // Both helpers run after initSync and initGetPhone because initGuideToast writes to views
        // those methods look up.
        initGuideToast();
        setSupprotPlatform();

    }

    private void initGuideToast() {
        // The resource string carries a format placeholder that is filled with the app name.
        String guideString = mContext.getResources().getString(R.string.sync_guide_toast);
        String result = String.format(guideString, DeviceState.getAppName(mContext));
        tv_guide_toast2.setText(result);
        tv_guide_toast.setText(String.format("(*仅小y手机版%s可同步账号)", DeviceState.getAppName(getContext())));

    }

    /**
     * Records unconditionally that the dialog has been shown; onShow reads this key to choose the
     * opening page.
     */
    public void hasSync() {
        PreferenceUitl.getInstance(mContext).saveBoolean("hasSyncAccount", true);

    }

    /**
     * Reads the online config value as JSON with androidSwitch and iosSwitch entries and checks
     * each for the current channel. An empty value or any parse error leaves both false. The
     * results are only logged.
     */
    private void setSupprotPlatform() {
        String supportPlatform = OnlineConfigHelper.getInstance().getOnlineConfigParams("supportPlatform");
        LOG.i(TAG, "supportPlatform->" + supportPlatform);
        boolean supportAndroid = false;
        boolean supportIOS = false;
        if (!TextUtils.isEmpty(supportPlatform)) {
            try {
                JSONObject jsonObject = new JSONObject(supportPlatform);
                String androidSwitch = jsonObject.getString("androidSwitch");
                String iosSwitch = jsonObject.getString("iosSwitch");
                supportAndroid = SyncSwitch.getSwichByJson(androidSwitch).isOpen(Launcher.mChannel);
                supportIOS = SyncSwitch.getSwichByJson(iosSwitch).isOpen(Launcher.mChannel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LOG.i(TAG, "supportAndroid->" + supportAndroid + " supportIOS->" + supportIOS);
    }


    /**
     * 初始化二维码
     */
    private void initSync() {
        // Looks up the scan page's views and starts its carousel; initCarousel runs last because
        // it needs llDots and rollViewPager assigned.
        tv_guide_toast = (TextView) scanSync.findViewById(R.id.tv_guide_toast);
        PercentRelativeLayout sync_qr_root = (PercentRelativeLayout) scanSync.findViewById(R.id.sync_qr_root);
        setLayoutShape(sync_qr_root, 6, "#ffffff");
        mQrCode = (ImageView) scanSync.findViewById(R.id.iv_QRCode);
        slide_show_view = (SlideShowView) scanSync.findViewById(R.id.slide_show_view);
        ColorfulTextView tv_user_phone_client = (ColorfulTextView) scanSync.findViewById(R.id.tv_user_phone_client);
        mDownLoadPage = (PercentRelativeLayout) scanSync.findViewById(R.id.bt_download);

        loading_small = (LoadingViewSmall) scanSync.findViewById(R.id.loading_small);
        rollViewPager = (RollViewPager) scanSync.findViewById(R.id.vp_guide);
        rollViewPager.setDuration(3000);
        llDots = (LinearLayout) scanSync.findViewById(R.id.llDots);
        rollViewPager.setFocusable(false);
        List<ColorfulText> list = new ArrayList<>();
        ColorfulText tv = new ColorfulText("用【" + DeviceState.getAppName(mContext) + "】小y手机版扫码", Color.parseColor("#f0f0f0"));
        list.add(tv);
        tv_user_phone_client.setStringList(list);
        // Starts the carousel right away; onShow restarts it with startPoll after onDismiss has
        // stopped it.
        initCarousel();
    }

    private void initGetPhone() {
        tv_guide_toast2 = (TextView) scanPhoneapk.findViewById(R.id.tv_guide_toast2);
        cloud_qr_view = (QrView) scanPhoneapk.findViewById(R.id.cloud_qr_view);
        PercentRelativeLayout layout_center = (PercentRelativeLayout) scanPhoneapk.findViewById(R.id.layout_center);
        mQrCode_phone = (ImageView) scanPhoneapk.findViewById(R.id.iv_QRCode_phone);
        loading_small_phone = (LoadingViewSmall) scanPhoneapk.findViewById(R.id.loading_small_phone);
        ColorfulTextView tv_next_sync = (ColorfulTextView) scanPhoneapk.findViewById(R.id.tv_next_sync);
        bt_to_next = (Button) scanPhoneapk.findViewById(R.id.bt_to_next);
        List<ColorfulText> list = new ArrayList<>();
        ColorfulText tv = new ColorfulText("扫码下载【" + DeviceState.getAppName(mContext) + "】小y手机版", Color.parseColor("#f0f0f0"));
        list.add(tv);
        tv_next_sync.setStringList(list);
        setLayoutShape(layout_center, 6, "#ffffff");
        // Moves to the scan page, index 1.
        bt_to_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root_view_pager.setCurrentItem(1);
            }
        });
    }

    /**
     * Attached to the bt_download area in doSync. It logs an analytics event and goes back to page
     * 0.
     */
    public class SyncOnClicked implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            UMEvent.onEvent(mContext, "ACC_TV_clickGetPH");
            root_view_pager.setCurrentItem(0);
        }
    }


    /**
     * Runs doSync on the IO scheduler and delivers the bitmap on the main thread. The phone code
     * is built only after the sync code arrives, because it uses url_orginal from the same
     * response. This method also runs on INVALID or TIMEOUT, so each refresh rebuilds both codes.
     * A failure stops the spinner and shows a toast.
     */
    public void createQrCodeAndShow() {
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                doSync(subscriber);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Bitmap>() {
            @Override
            public void call(Bitmap bitmap) {
                GlideUtils.loadBitmap(getContext(), bitmap, mQrCode);
                createQrCodeAndShowPhone();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LOG.Jack("getSyncQRCode failed:" + throwable);
                loading_small.stop();
                ToastUtil.show(mContext, "二维码获取失败，请稍后重试");
            }
        });
    }

    /**
     * Bridges the Api callback into the Rx subscriber: network errors become onError, and the
     * parsed response becomes either a bitmap or an error.
     */
    private void doSync(final Subscriber<? super Bitmap> subscriber) {
        String tk_encrypt = generateEncryptContent();
        Api.getSyncQRCode(tk_encrypt, new Api.ApiCallback() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                subscriber.onError(e);
            }

            @Override
            public void onResponse(Object response) {
                String json = response.toString();
                LOG.Jack("json_getSyncQRCode:" + json);
                SyncInfo syncInfo = GsonUtil.parseJsonToBean(json, SyncInfo.class);
                final String eventId = syncInfo.getEventId();
                // The URL and the click listener are set before the code is checked, so they are
                // updated even when the response carries an error code.
                url_orginal = syncInfo.getUrl();
                mDownLoadPage.setOnClickListener(new SyncOnClicked());
                int code = syncInfo.getCode();
                switch (code) {
                    case SUCCESS:
                        // The final URL is the host, then "&cn=" plus the channel, then
                        // "&eventId=" plus the event id. For example, host "h?a=1", channel "c1"
                        // and event "e9" give "h?a=1&cn=c1&eventId=e9".
                        String url = makeQrUrl(url_orginal, eventId);
                        //添加logo上中
                        Bitmap logobm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.qr_center_logo_text);
                        Bitmap qrCodeBitmap = QRCodeUtil.generateQrCodeBitmap(CountSyncWindow.this.getContext(), url, logobm);
                        // When the generator returns null the subscriber gets neither a value nor
                        // an error, so no bitmap is shown, the spinner keeps running and polling
                        // does not start.
                        if (qrCodeBitmap != null) {
                            subscriber.onNext(qrCodeBitmap);
                            subscriber.onCompleted();
                            // Polling starts only after the bitmap has been handed to the
                            // subscriber.
                            queryService(eventId);
                        }
                        break;

                    // Any non-zero code goes to the error path, which stops the spinner and shows
                    // the retry toast.
                    default:
                        LOG.Jack("syncCode:" + code);
                        subscriber.onError(new Exception("syncCode:" + code));
                        break;
                }

            }
        });
    }

    /**
     * Sends one result request per call and re-enters itself through TimerTask. A network error
     * retries after 5000 ms and FAIL after 2000 ms. INVALID and TIMEOUT end this event's chain and
     * start a new QR round, which begins its own chain for the new event id.
     */
    private void queryService(final String eventId) {
        if (needQuery) {
            LOG.Jack("queryService_eventId:" + eventId);
            Api.querySyncResult(eventId, new Api.ApiCallback() {

                @Override
                public void onError(Exception e) {
                    LOG.Jack("requestfailed" + "   error:" + e.toString());
                    if (needQuery) timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            queryService(eventId);
                        }
                    }, 5000);
                }

                @Override
                public void onResponse(Object response) {
                    String json = response.toString();
                    LOG.Jack("json_queryService:" + json);
                    SyncResultInfo syncResultInfo = GsonUtil.parseJsonToBean(json, SyncResultInfo.class);
                    // The code arrives as a string and is parsed to an int; a non-numeric value
                    // makes Integer.valueOf throw a NumberFormatException.
                    int code = Integer.valueOf(syncResultInfo.getCode());
                    switch (code) {
                        case SUCCESS:
                            LOG.Jack("syncSuccess");
                            //重置用户信息
                            Launcher.getInstance().logoutSuccess();
                            InitInfo.deleteUserName(mContext);
                            FloatMenuBtnWindow.dismissFloatMenuBtn();
                            InitInfo.saveUserTk(mContext, "");
                            InitInfo.saveXyCloudUsername(mContext, "");
                            UCUserInfo.saveCache(mContext, null);
                            AsyncAccount.removeCache(mContext);
                            UserLogoutObservable.getInstance().notifyChanged();
                            ToastUtil.show(mContext, "账号已同步到手机");
                            umevent();
                            dismiss();
                            break;
                        // No retry is scheduled here; createQrCodeAndShow asks for a new code and
                        // event, which starts a new polling chain.
                        case INVALID:
                        case TIMEOUT:
                            createQrCodeAndShow();
                            break;
                        case FAIL:
                            // The TimerTask re-enters queryService, so needQuery is checked again
                            // before the next request.
                            if (needQuery) timer.schedule(new TimerTask() {

                                @Override
                                public void run() {
                                    LOG.Jack("continue2query...");
                                    queryService(eventId);
                                }
                            }, 2000);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Maps user types 0 to 3 to analytics labels; any other type sends an empty label. Nothing is
     * sent when there is no UserLogin or InitInfo.
     */
    private void umevent() {
        UserLogin userLogin = Launcher.getInstance().getUserLogin();
        if (userLogin != null) {
            InitInfo initInfo = userLogin.getInitInfo();
            if (initInfo != null) {
                int userType = initInfo.getUserType();
                String value = "";
                switch (userType) {
                    case 0:
                        value = "Guest";
                        break;
                    case 1:
                        value = "WeiXin";
                        break;
                    case 2:
                        value = "SMS";
                        break;
                    case 3:
                        value = "Other";
                        break;
                }
                UMEvent.onEvent(Launcher.getInstance().getContext(), "ACC_TV_scanLoginSuccessLogout", value);
            }
        }
    }

    /**
     * After the default Dialog back handling, any page other than 0 also clears needQuery and
     * dismisses the dialog; page 0 is closed in onKeyDown.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (root_view_pager.getCurrentItem() != 0) {
            LOG.Jack("onBackPressed");
            needQuery = false;
            dismiss();
        }
    }

    /**
     * 初始化轮博
     */
    private void initCarousel() {
        // Three help drawables, one dot each; the carousel starts rolling immediately.
        List<Integer> data = new ArrayList<>();
        data.add(R.drawable.sync_help1);
        data.add(R.drawable.sync_help2);
        data.add(R.drawable.sync_help3);
        rollViewPager.setImageUrls(data);
        initPoint(data);
        rollViewPager.setDefaultResourceId(Color.GRAY);
        rollViewPager.startRoll();
    }

    /**
     * Guarded because onShow can call it whether or not the carousel exists; it restarts the roll
     * that stopRoll halted on dismiss.
     */
    private void startPoll() {
        if (rollViewPager != null) {
            rollViewPager.startRoll();
        }
    }

    private void stopRoll() {
        if (rollViewPager != null) {
            rollViewPager.stopRoll();
        }
    }

    /**
     * Clears llDots first, so repeated calls do not stack dots. Dot 0 gets the focus drawable and
     * the rest the normal one, each with a 20 px left margin. The list is then handed to the
     * carousel.
     */
    private void initPoint(final List<Integer> topNews) {
        topAdPointList = new ArrayList<>();
        llDots.removeAllViews();
        for (int i = 0; i < topNews.size(); i++) {
            ImageView point = new ImageView(getContext());
            if (i == 0) {
                point.setBackgroundResource(R.drawable.sync_dot_focus);
            } else {
                point.setBackgroundResource(R.drawable.sync_dot_normal);
            }

            topAdPointList.add(point);
            LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            llparams.leftMargin = 20;
            llDots.addView(point, llparams);
        }
        rollViewPager.setTopNewsPoints(topAdPointList);

    }


    /**
     * Returns "" if building fails. appendChannel returns "" for a null host, so host null with
     * event "e9" gives "&eventId=e9".
     */
    private String makeQrUrl(String host, String eventId) {
        String finalUrl = "";
        try {
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(appendChannel(host))
                    .append("&")
                    .append("eventId=")
                    .append(eventId);
            finalUrl = urlBuilder.toString();
            LOG.Jack("finalUrl：" + finalUrl);
        } catch (Exception e) {
            e.printStackTrace();
            finalUrl = "";
        }
        return finalUrl;
    }

    /**
     * A null argument makes the StringBuffer constructor throw, which is caught, and the method
     * then returns an empty string.
     */
    private String appendChannel(String finalHost) {
        String result = "";
        try {
            StringBuffer buffer = new StringBuffer(finalHost);
            buffer.append("&").append("cn=").append(Launcher.mChannel);
            result = buffer.toString();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Builds "#"-separated key:value pairs (uname, loginType, bindFlag, mac from Api.getDeviceID,
     * uuid, appName, nk and a fixed autoLoginName) and encrypts them with DesUtil. Returns null if
     * encryption throws.
     */
    private String generateEncryptContent() {
        String encrypt_content = null;
        String symbol = "#";
        InitInfo initInfo = Launcher.getInstance().getInitInfo();
        String nickName = initInfo.getUserNickName();
        String userName = initInfo.getUserName();
        initInfo.getAccessToken();
        int loginType = initInfo.getUserType();
        StringBuilder sb_conent = new StringBuilder();
        sb_conent.append("uname:").append(userName)
                .append(symbol)
                .append("loginType:").append(loginType)
                .append(symbol)
                .append("bindFlag:").append(initInfo.getBindFlag())
                .append(symbol)
                .append("mac:").append(Api.getDeviceID(getContext()))
                .append(symbol)
                .append("uuid:").append(Utils.getDeviceUUID(getContext()))
                .append(symbol)
                .append("appName:").append(Launcher.mAppName)
                .append(symbol)
                .append("nk:").append(nickName)
                .append(symbol)
                .append("autoLoginName:").append("test111");
        try {
            encrypt_content = new DesUtil().encrypt(sb_conent.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypt_content;
    }

    /**
     * The second code uses url_orginal plus the channel only, with no eventId, so it is not tied
     * to a sync event. A null bitmap is skipped, and no error handler is attached.
     */
    private void createQrCodeAndShowPhone() {
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                Bitmap logobm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.qr_center_logo_text);
                Bitmap qrCodeBitmap = QRCodeUtil.generateQrCodeBitmap(CountSyncWindow.this.getContext(), appendChannel(url_orginal), logobm);
                subscriber.onNext(qrCodeBitmap);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Bitmap>() {
            @Override
            public void call(Bitmap bitmap) {
                if (bitmap != null) {
                    GlideUtils.loadBitmap(getContext(), bitmap, mQrCode_phone);
                }
            }
        });
    }

    /**
     * Holds a fixed list of page views. instantiateItem adds the stored view and returns it as its
     * key, so isViewFromObject can compare by identity. destroyItem only detaches the view, and
     * the list keeps it for reuse.
     */
    private class ScanPagerAdapter extends PagerAdapter {
        private List<View> mViewList = new ArrayList<>();

        private void addView(View view) {
            mViewList.add(view);
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewList.get(position));
        }
    }

    /**
     * The action is not checked, so both the press and the release of these keys are consumed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // left/right keys are swallowed so the pages cannot be switched by D-pad
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * On page 0 a back key press dismisses directly, and super still receives the event; other
     * pages are handled in onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LOG.i(TAG, "keyCode:" + keyCode + " action:" + event.getAction() + " currentItem:" + root_view_pager.getCurrentItem());
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && root_view_pager.getCurrentItem() == 0) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Must be called before show, since onShow reads the flag to pick the page and lock swiping.
     */
    public void setGetPhoneVersion(boolean getPhoneVersion) {
        this.getPhoneVersion = getPhoneVersion;
    }
}

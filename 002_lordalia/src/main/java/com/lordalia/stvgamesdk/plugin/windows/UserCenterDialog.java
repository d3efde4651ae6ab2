/*
 * Builds and runs a side panel dialog that slides in from the left with the player's avatar and
 * name, a column of feature entries chosen from per-channel online configuration, and a QR panel
 * that can slide in from the right. showUserCenter creates or reuses one static instance; show()
 * then rebuilds the entry models in setDatas, turns them into item views in addItemsView, and
 * starts two coupon requests whose replies light the coupon red point. The show listener loads
 * cached user info, registers a logout observer and a red-point broadcast receiver and plays the
 * slide-in animation; the dismiss listener undoes these registrations and stops the QR view.
 * Closing normally goes through dismissUserCenter, whose slide-out animation calls dismiss only
 * when it ends. The static helpers showWallet, showCoupon and showGuideToast read the static
 * instance's context, so they depend on that instance existing.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lordalia.pay.virtual.XYSDK;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.ad.Guide2PhoneRuleBean;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.bean.CouponBean;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.MainConfig;
import com.lordalia.stvgamesdk.plugin.bean.MineCoupon;
import com.lordalia.stvgamesdk.plugin.bean.Questionnaire;
import com.lordalia.stvgamesdk.plugin.bean.SyncSwitch;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.bean.UserInfoModule;
import com.lordalia.stvgamesdk.plugin.cloud.InstallDialog;
import com.lordalia.stvgamesdk.plugin.cloud.comment.CloudUtil;
import com.lordalia.stvgamesdk.plugin.couponmodule.UserCouponMallPortrait;
import com.lordalia.stvgamesdk.plugin.giftmoudle.GameGiftPackageDialog;
import com.lordalia.stvgamesdk.plugin.giftmoudle.GameGiftPackagePortraitDialog;
import com.lordalia.stvgamesdk.plugin.home.CenterItemModel;
import com.lordalia.stvgamesdk.plugin.home.CenterItemType;
import com.lordalia.stvgamesdk.plugin.home.UserMoreListPortraitDialog;
import com.lordalia.stvgamesdk.plugin.interceptor.KeyEventInvocationHandler;
import com.lordalia.stvgamesdk.plugin.manager.online_params.MainConfigManager;
import com.lordalia.stvgamesdk.plugin.minemoudle.UserMineDialog;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.scoremoudle.ScoreCenterDialog;
import com.lordalia.stvgamesdk.plugin.scoremoudle.ScoreCenterPortraitDialog;
import com.lordalia.stvgamesdk.plugin.utils.DatConfigManager;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.MoneyFormat;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.UserInfoChangeObservable;
import com.lordalia.stvgamesdk.plugin.utils.UserLogout;
import com.lordalia.stvgamesdk.plugin.utils.UserLogoutObservable;
import com.lordalia.stvgamesdk.plugin.utils.Utils;
import com.lordalia.stvgamesdk.plugin.v.dialog.YGameHallCheckDialog;
import com.lordalia.stvgamesdk.plugin.widgets.CircleImageView;
import com.lordalia.stvgamesdk.plugin.widgets.CloudQRCallback;
import com.lordalia.stvgamesdk.plugin.widgets.H5CloudQrView;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.widgets.UserCenterItemView;
import com.lordalia.stvgamesdk.plugin.widgets.UserCenterLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UserCenterDialog extends BaseDialog implements UserLogout {

    public static final String WALLET_SWITCH = "walletSwitch";
    private static final String TAG = "UserCenterDialog";
    /**
     * Preference key for a boolean that becomes true the first time the sync entry is built in
     * setDatas, so only that first build gives the sync entry default focus.
     */
    private static final String HAS_SHOW_SYNC = "hasShowSync";
    /**
     * Broadcast action the receiver below listens for; when it arrives the message-box item view
     * redraws its red point.
     */
    public static final String ACTION_RED_POINT = "com.lordalia.stvgamesdk.plugin.RED_POINT";
    public static final String LOGOUT_ACTION = "com.lordalia.logout.action";
    public static final String SUSPENSION_BAL = "SUSPENSION_BAL";

    /**
     * Set to System.currentTimeMillis() when the hang-up entry is clicked; it stays 0 until the
     * first such click and, being public static, is shared by every instance and readable from
     * outside this class.
     */
    public static long startAutoFight = 0;
    /**
     * Right-hand QR panel; it starts INVISIBLE and only showQrView and hideQrView move it and
     * switch its visibility.
     */
    private H5CloudQrView h5_cloud_qr_view;

    /**
     * Portrait and landscape "more" list dialogs, kept in fields so userLogout can close whichever
     * one was opened for the current orientation.
     */
    private UserMoreListPortraitDialog moreListDialog;
    private UserMoreListDialog moreListDialog1;
    /**
     * Shared instance set by showUserCenter; showWallet, showCoupon, showGuideToast and the
     * message-box click dereference it, so they need it to be non-null.
     */
    public static UserCenterDialog userCenterDialog;

    /**
     * Held so that a click while a comic dialog is still showing does not open a second one;
     * userMallDialog below plays the same role for the web activity entry.
     */
    private UserComicDialog userComicDialog;
    private UserMallDialog userMallDialog;
    //余额布局
    private UserCenterItemView userCenterItemView;
    //积分布局
    private UserCenterItemView userCenterItemScore; //代金卷
    /**
     * These item views are picked out of the built list by addItemsView by tag or item type, so
     * each may be null when its entry is not among the directly shown items.
     */
    private UserCenterItemView userCenterItemViewCoupon;
    private UserCenterItemView messageBoxItemView;
    /**
     * Static so that a second wallet or coupon mall is not opened while the previous one is still
     * showing; the portrait and landscape coupon malls are tracked separately.
     */
    private static UserWalletDialog walletDialog;
    private static UserCouponMall userCouponMall;
    private static UserCouponMallPortrait userCouponMallPortrait;
    /**
     * Context given at construction; showUserCenter compares it by reference with the caller's
     * context to decide whether the shared instance can be reused.
     */
    private Context mContext;
    private UserCenterLayout layout_user_center;
    private CircleImageView iv_icon;
    private PercentRelativeLayout rl_userinfo;
    private PercentLinearLayout ll_left_menu;
    private TextView tv_user_name;
    private TextView tv_user_info_des;
    private TextView tv_arrow;
    /**
     * Entries shown directly in the panel: setDatas fills it with at most four feature entries
     * plus one "more" entry, so it never holds more than five.
     */
    private List<CenterItemModel> mItems;


    public static BindPhoneTipsDialog bindPhoneTipsDialog;
    /**
     * Coupon counts filled by updateCoupon; while either is above zero, clicking the coupon entry
     * shows its red point again instead of recording and hiding it.
     */
    private int existMineCoupon = 0;
    private int existMallCoupon = 0;
    /**
     * Entries beyond the fourth; the "more" entry's click hands this list to the more-list dialog.
     */
    private List<CenterItemModel> moreCenterItemList = new LinkedList<>();

    /**
     * Registered in the show listener and unregistered in clearRegister; it ignores any other
     * action and does nothing until addItemsView has found a message-box item view.
     */
    private BroadcastReceiver messageRedPointReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_RED_POINT) && messageBoxItemView != null) {
                messageBoxItemView.updateRedPoint();
            }
        }
    };

    /**
     * Divider height, the size DisplayHelper returns for 1 unit of minimum width; screenWidth is
     * the real screen width that onTouchEvent measures touch positions against.
     */
    private int lineHeight = 0;
    private int screenWidth;
    private int screenHeight;

    public UserCenterDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        mItems = new ArrayList<>();
        // The real screen size comes back as a two-element array, width first and height second,
        // and is read only here.
        int[] point = DisplayHelper.getRealScreenSize(context);
        screenWidth = point[0];
        screenHeight = point[1];
        lineHeight = DisplayHelper.getInstance(context).getSizeByMinWidth(1);
    }

    /**
     * This keeps one shared instance in a static field. The instance is reused while later calls
     * pass the same Context, and nothing is created or shown while the launcher activity is missing or
     * finishing.
     */
    public static void showUserCenter(final Context context) {
        // A new instance replaces the shared one when none exists or when the caller passes a
        // different Context, compared by reference, so views tied to an old context are not
        // reused; show is skipped while the panel is already showing.
        if (Launcher.getInstance().getContext() != null && !Launcher.getInstance().getContext().isFinishing()) {
            if (userCenterDialog == null || userCenterDialog.mContext != context) {
                userCenterDialog = new UserCenterDialog(context);
            }
            if (!userCenterDialog.isShowing() && !Launcher.getInstance().getContext().isFinishing()) {
                userCenterDialog.show();
            }
        }
    }

    public static void showBindPhoneDialog(final Context context) {
        // One-element array so the anonymous callback can change the tips type; it stays "1" when
        // the request fails and onError opens the tips dialog.
        final String[] type = {"1"};
        String token = InitInfo.getXyCloudUsername(context);
        Api.getUserInfo(token, new JsonCallback<UserInfoModule>() {
            @Override
            public void onError(Exception e) {
                LOG.e("sjy", "get user info in user center dialog has exception = " + e.getMessage());
                if (Launcher.getInstance().getContext() != null && !Launcher.getInstance().getContext().isFinishing()) {
                    new BindPhoneTipsDialog(context, type[0]).show();
                }
            }

            @Override
            public void onResponse(UserInfoModule response) {
                LOG.i("sjy", "get user info in user center dialog = " + response);
                // A null reply gives type "0", otherwise the server's flag is passed on as the
                // type; in every case the tips dialog opens only while the launcher activity
                // exists and is not finishing.
                if (response == null) {
                    type[0] = "0";
                } else {
                    type[0] = response.getFlag();
                }
                if (Launcher.getInstance().getContext() != null && !Launcher.getInstance().getContext().isFinishing()) {
                    new BindPhoneTipsDialog(context, type[0]).show();
                }
            }
        });
    }

    public static void dismissUserCenter() {
        // Only starts the two slide-out animations; the panel itself is dismissed when
        // hideAnimation ends, so isShowing stays true for about 300 ms after this call, and
        // calling it while nothing is showing does nothing.
        if (userCenterDialog != null && userCenterDialog.isShowing()) {
            userCenterDialog.hideAnimation();
            userCenterDialog.hideQrView();//关闭扫码二维码页面
        }
    }

    public static UserCenterDialog getUserCenterDialog() {
        return userCenterDialog;
    }

    @Override
    public int getLayout() {
        // Chooses the portrait or landscape layout from the current orientation; only the portrait
        // layout is expected to hold the top_back bar that initView looks up.
        return DeviceState.getOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT
                ? R.layout.layout_user_center_dialog_portrait : R.layout.layout_user_center_dialog;
    }

    @Override
    public void initView(View rooView) {
        rl_userinfo = (PercentRelativeLayout) rooView.findViewById(R.id.rl_userinfo);
        rl_userinfo.setBackgroundResource(R.drawable.selector_btn_user_center_top);

        layout_user_center = (UserCenterLayout) rooView.findViewById(R.id.layout_user_center);
        iv_icon = (CircleImageView) rooView.findViewById(R.id.iv_icon);
        // The QR view's finish callback slides it back out, and it starts INVISIBLE so the show
        // listener's visibility check lets showQrView run on the first show.
        h5_cloud_qr_view = (H5CloudQrView) rooView.findViewById(R.id.h5_cloud_qr_view);
        h5_cloud_qr_view.setCloudQRCallback(new CloudQRCallback() {
            @Override
            public void onFinish() {
                hideQrView();
            }
        });
        h5_cloud_qr_view.setVisibility(View.INVISIBLE);
        tv_user_name = (TextView) rooView.findViewById(R.id.tv_user_name);
        tv_user_info_des = (TextView) rooView.findViewById(R.id.tv_user_info_des);

        ll_left_menu = (PercentLinearLayout) rooView.findViewById(R.id.ll_left_menu);
        // Kept INVISIBLE until showAnimation's start callback, so the menu does not flash at its
        // resting position before sliding in from the left.
        ll_left_menu.setVisibility(View.INVISIBLE);
        tv_arrow = (TextView) rooView.findViewById(R.id.tv_arrow);

        rl_userinfo.setFocusable(true);
        if (DeviceState.getOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
            // Only in portrait: the bar's action closes the panel through the animated
            // dismissUserCenter rather than a direct dismiss.
            ScoreTopBarLayout topBarLayout = (ScoreTopBarLayout) rooView.findViewById(R.id.top_back);
            topBarLayout.setTitleAndAction("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissUserCenter();
                }
            });
        }
        // On devices not reported as phones the header can take focus in touch mode too, so
        // key-driven navigation can land on it; the show listener repeats this on each show.
        if (!DensityUtil.isPhone(mContext)) {
            rl_userinfo.setFocusableInTouchMode(true);
        }
        // Mirrors the header's focus onto the selected state of both text views, so their
        // appearance follows header focus.
        rl_userinfo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                tv_user_name.setSelected(hasFocus);
                tv_user_info_des.setSelected(hasFocus);
            }
        });
        // Clicking the header opens the user's own center with this dialog's context.
        rl_userinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserMineDialog.showMineCenter(mContext);
            }
        });

        // Runs once per initView; with no user token it only sets the guest icon and greeting and
        // makes no request.
        getServerInfo();

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (!DensityUtil.isPhone(mContext)) {
                    rl_userinfo.setFocusableInTouchMode(true);
                }

                //缓存处理
                /**
                 * 在下一次显示的时候 还是加载一下缓存的头像昵称信息
                 * 实时的头像昵称信息交给服务器返回
                 */
                UCUserInfo info = UCUserInfo.getUcUserInfo(mContext);
                // A null cache leaves the header as initView or an earlier show set it.
                if (info != null) {
                    initUserInfo(info);
                }

                // Paired with unregisterObserver in clearRegister on dismiss, so each show
                // registers this dialog once for userLogout.
                UserLogoutObservable.getInstance().registerObserver(UserCenterDialog.this);

                showAnimation();

                IntentFilter filter = new IntentFilter();
                filter.addAction(ACTION_RED_POINT);
                // Registered on every show and unregistered by the dismiss listener, so
                // registration and unregistration must stay balanced one to one.
                mContext.registerReceiver(messageRedPointReceiver, filter);

                // The QR panel slides in only when it is not already visible and
                // Guide2PhoneRuleBean.canShowQr allows it.
                if (h5_cloud_qr_view.getVisibility() != View.VISIBLE) {
                    if (Guide2PhoneRuleBean.canShowQr()) {
                        showQrView();//显示横向二维码
                    }
                }

            }
        });


        // Every dismissal, animated or direct, ends here: registrations made by the show listener
        // are removed and the QR view is stopped.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                clearRegister();
                closeQr();
            }
        });
    }

    /**
     * Must follow a show whose listener registered the receiver, since Context.unregisterReceiver
     * throws IllegalArgumentException for a receiver that is not registered; on phones it also
     * resets the floating menu button.
     */
    public void clearRegister() {
        if (DensityUtil.isPhone(mContext)) FloatMenuBtnWindow.resetFloatMenuBtn();
        UserLogoutObservable.getInstance().unregisterObserver(this);
        mContext.unregisterReceiver(messageRedPointReceiver);
    }

    /**
     * Scales both axes together from fromScale to toScale over 200 ms; for example 1.0 to 1.1
     * enlarges the view by ten percent around its pivot.
     */
    private void scaleAmination(View view, float fromScale, float toScale) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "scaleX", fromScale, toScale);
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "scaleY", fromScale, toScale);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(anim).with(anim1);
        animSet.setDuration(200);
        animSet.start();
    }

    @Override
    public int getBackGroundColor() {
        // Alpha 00 in the "#AARRGGBB" form, so the window behind the panel is fully transparent.
        return Color.parseColor("#00000000");
    }

    @Override
    public void show() {
        super.show();

        // setDatas must run before addItemsView, which reads mItems, and updateCoupon after it,
        // because the coupon replies use the coupon item view that addItemsView picks out.
        setDatas();
        addItemsView();

        updateCoupon();//显示代金券红点

    }

    private void setDatas() {
        // Both lists are cleared so each show rebuilds them from scratch; with no configuration
        // they stay empty and addItemsView leaves the panel with no entries.
        mItems.clear();
        moreCenterItemList.clear();

        //解析SDK返回的开启数据
        Map<String, MainConfig> map = MainConfigManager.getIns().getCurrentChannelOpenConfig(getContext());
        if (map == null || map.isEmpty()) {
            Log.i(TAG, "数据为空return");
            return;
        }
        // Read once before the loop; the sync case writes true back the first time it builds its
        // entry.
        boolean hasShowSync = PreferenceUitl.getInstance(mContext).getBoolean(HAS_SHOW_SYNC, false);
        // Each configuration key yields at most one entry and entries follow the map's iteration
        // order, so that order decides which entries are shown directly and which overflow into
        // the "more" list.
        for (Map.Entry<String, MainConfig> item : map.entrySet()) {
            String key = item.getKey();
            final MainConfig onlineSwitch = item.getValue();
            Log.i(TAG, "在线参数:" + onlineSwitch.toString());

            CenterItemModel centerItemModel = null;
            switch (key) {
                case "wallet":
                    // The wallet entry appears when its switch is open, and always on phones
                    // whatever the switch says.
                    if (onlineSwitch.isOpen() || DensityUtil.isPhone(mContext)) {
                        String title = "钱包";
                        // Server title and description replace the built-in text only when
                        // non-empty; most cases below follow the same pattern.
                        if (!TextUtils.isEmpty(onlineSwitch.getTitle())) {
                            title = onlineSwitch.getTitle();
                        }
                        String desc = "使用y币可以购买道具";
                        if (!TextUtils.isEmpty(onlineSwitch.getDescribe())) {
                            desc = onlineSwitch.getDescribe();
                        }

                        String rightName = "";
                        // The right-hand text is the cached y-coin balance formatted by
                        // MoneyFormat plus the "y币" suffix, or empty when there is no cache;
                        // getServerInfo later rewrites it from the server reply.
                        UCUserInfo info = UCUserInfo.getUcUserInfo(mContext);
                        if (info != null) {
                            rightName = MoneyFormat.formatMoney(info.getyCoin()) + "y币";
                        }
                        centerItemModel = new CenterItemModel(R.drawable.uc_wallet_selector, title, desc, rightName, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showWallet();
                                // Opening the wallet also records the red-point value for "wallet"
                                // and hides the item's red point when the key is tracked.
                                recordLastRPClickTime(v, "wallet");

                                UMEvent.onEvent(mContext, "user_center_item_click", "wallet");
                            }
                        });
                        centerItemModel.setItemType(CenterItemType.WALLET);
                        break;
                    } else {
                        break;
                    }
                case "coupon":
                    // Same rule as the wallet: an open switch or a phone.
                    if (onlineSwitch.isOpen() || DensityUtil.isPhone(mContext)) {
                        String title = "代金券";
                        if (!TextUtils.isEmpty(onlineSwitch.getTitle())) {
                            title = onlineSwitch.getTitle();
                        }
                        String desc = "代金券可抵扣现金购买游戏道具";
                        if (!TextUtils.isEmpty(onlineSwitch.getDescribe())) {
                            desc = onlineSwitch.getDescribe();
                        }
                        centerItemModel = new CenterItemModel(R.drawable.uc_coupon_selector, title, desc, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showCoupon();
                                // While updateCoupon has found coupons the red point is shown
                                // again after the mall opens; only when none were found does the
                                // click record and hide it.
                                if (existMallCoupon > 0 || existMineCoupon > 0) {
                                    userCenterItemViewCoupon.showRedPoint();
                                } else {
                                    recordLastRPClickTime(v, "coupon");
                                }
                                UMEvent.onEvent(mContext, "user_center_item_click", "coupon");
                            }
                        });
                        centerItemModel.setItemType(CenterItemType.MALL);
                        centerItemModel.setItemType(CenterItemType.MALL);
                        break;
                    } else {
                        break;
                    }


                case "points":
                    // Built only when SyncSwitch.isAllow accepts the switch's allowed channel
                    // list.
                    if (SyncSwitch.isAllow(onlineSwitch.getAllowChannels())) {
                        String title = "每日任务";
                        if (!TextUtils.isEmpty(onlineSwitch.getTitle())) {
                            title = onlineSwitch.getTitle();
                        }
                        String desc = "完成任务可以领取积分,积分可以兑换y币";
                        if (!TextUtils.isEmpty(onlineSwitch.getDescribe())) {
                            desc = onlineSwitch.getDescribe();
                        }
                        centerItemModel = new CenterItemModel(R.drawable.uc_score_selector, title, desc, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The score dialog variant follows the orientation at click time.
                                if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
                                    new ScoreCenterPortraitDialog(mContext).show();
                                } else {
                                    new ScoreCenterDialog(mContext).show();
                                }
                                recordLastRPClickTime(v, "points");
                                UMEvent.onEvent(mContext, "user_center_item_click", "points");
                            }
                        });
                        break;
                    } else {
                        break;
                    }
                case "meetacg":
                    // No switch check: whenever the configuration contains this key, the entry is
                    // built.
                    String title = "元旦399动漫大礼包";
                    if (!TextUtils.isEmpty(onlineSwitch.getTitle())) {
                        title = onlineSwitch.getTitle();
                    }
                    String desc = "迎新春、庆元旦，歪歪娘给你们送福利啦~";
                    if (!TextUtils.isEmpty(onlineSwitch.getDescribe())) {
                        desc = onlineSwitch.getDescribe();
                    }
                    centerItemModel = new CenterItemModel(R.drawable.uc_comic_selector, title, desc, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new comic dialog opens only when none is showing, and the click
                            // event is logged only in that case.
                            if (userComicDialog == null || !userComicDialog.isShowing()) {
                                UMEvent.onEvent(mContext, "user_center_item_click", "meetacg");
                                userComicDialog = new UserComicDialog(mContext);
                                userComicDialog.show();
                            }
                        }
                    });
                    break;
                case "giftPackage":
                    if (SyncSwitch.isAllow(onlineSwitch.getAllowChannels())) {
                        String title2 = "游戏礼包";
                        if (!TextUtils.isEmpty(onlineSwitch.getTitle())) {
                            title2 = onlineSwitch.getTitle();
                        }
                        String desc2 = "新福利来了，领取游戏礼包兑换游戏道具";
                        if (!TextUtils.isEmpty(onlineSwitch.getDescribe())) {
                            desc2 = onlineSwitch.getDescribe();
                        }
                        centerItemModel = new CenterItemModel(R.drawable.uc_gift_package_selector, title2, desc2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                recordLastRPClickTime(v, "giftPackage");
                                if (DeviceState.getOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                                    new GameGiftPackagePortraitDialog(mContext).show();
                                } else {
                                    new GameGiftPackageDialog(mContext).show();
                                }
                                UMEvent.onEvent(mContext, "user_center_item_click", "giftPackage");
                            }
                        });
                        break;
                    } else {
                        break;
                    }
                case "share":
                    // Requires both a phone and an allowed channel.
                    if (DensityUtil.isPhone(mContext) && SyncSwitch.isAllow(onlineSwitch.getAllowChannels())) {
                        String title2 = "呼朋唤友，福利共享！";
                        if (!TextUtils.isEmpty(onlineSwitch.getTitle())) {
                            title2 = onlineSwitch.getTitle();
                        }
                        String desc2 = "呼朋唤友，福利共享！一起来战！";
                        if (!TextUtils.isEmpty(onlineSwitch.getDescribe())) {
                            desc2 = onlineSwitch.getDescribe();
                        }
                        centerItemModel = new CenterItemModel(R.drawable.uc_share_xy_selector, title2, desc2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShareDialog shareDialog = new ShareDialog(mContext);
                                shareDialog.show();
                                UMEvent.onEvent(mContext, "user_center_item_click", "share");
                            }
                        });
                        break;
                    } else {
                        break;
                    }

                case "xiaoyGames":
                    // No switch check: this entry is built whenever its key is present.
                    LOG.i(TAG, "case xiao y games");
                    String title3 = "更多游戏";
                    if (!TextUtils.isEmpty(onlineSwitch.getTitle())) {
                        title3 = onlineSwitch.getTitle();
                    }
                    String desc3 = "更多精彩游戏等你来战";
                    if (!TextUtils.isEmpty(onlineSwitch.getDescribe())) {
                        desc3 = onlineSwitch.getDescribe();
                    }
                    centerItemModel = new CenterItemModel(R.drawable.more_game_selector, title3, desc3, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new UserMoreDialog(mContext).show();
                            UMEvent.onEvent(mContext, "user_center_item_click", "xiaoyGames");
                        }
                    });
                    break;
                case "messageBox":
                    String title4 = "消息";
                    if (!TextUtils.isEmpty(onlineSwitch.getTitle())) {
                        title4 = onlineSwitch.getTitle();
                    }
                    String desc4 = "福利、活动、公告都可以从这里获取喔~";
                    if (!TextUtils.isEmpty(onlineSwitch.getDescribe())) {
                        desc4 = onlineSwitch.getDescribe();
                    }
                    centerItemModel = new CenterItemModel(R.drawable.uc_message, title4, desc4, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The message list opens only when InitInfo reports a token for the
                            // shared instance's context; otherwise the click does nothing.
                            if (InitInfo.isHasTk(userCenterDialog.mContext)) {
                                UMEvent.onEvent(mContext, "user_center_item_click", "messageBox");
                                UserMessageDialog userMessageDialog = new UserMessageDialog(mContext);
                                userMessageDialog.show();
                            }
                        }
                    });
                    break;
                case "questionnaire":
                    // Built only for allowed channels; the click starts the request in
                    // showQuestion, which decides which window to open.
                    if (SyncSwitch.isAllow(onlineSwitch.getAllowChannels())) {
                        String title2 = "调查问卷";
                        if (!TextUtils.isEmpty(onlineSwitch.getTitle())) {
                            title2 = onlineSwitch.getTitle();
                        }
                        String desc2 = "参与问卷领取y币";
                        if (!TextUtils.isEmpty(onlineSwitch.getDescribe())) {
                            desc2 = onlineSwitch.getDescribe();
                        }
                        centerItemModel = new CenterItemModel(R.drawable.uc_questionnaire_selector, title2, desc2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showQuestion();
                                UMEvent.onEvent(mContext, "user_center_item_click", "questionnaire");
                                recordLastRPClickTime(v, "questionnaire");
                            }
                        });
                    }
                    break;

                case "FAQ":
                    String title5 = "常见问题";
                    if (!TextUtils.isEmpty(onlineSwitch.getTitle())) {
                        title5 = onlineSwitch.getTitle();
                    }
                    String desc5 = "疑难杂症不求人";
                    if (!TextUtils.isEmpty(onlineSwitch.getDescribe())) {
                        desc5 = onlineSwitch.getDescribe();
                    }
                    centerItemModel = new CenterItemModel(R.drawable.uc_question_selector, title5, desc5, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserQuestionDialog questionDialog = new UserQuestionDialog(mContext);
                            questionDialog.show();
                            recordLastRPClickTime(v, "FAQ");
                            UMEvent.onEvent(mContext, "user_center_item_click", "FAQ");
                        }
                    });
                    break;
                case "moreGames":
                    String title6 = "示例工作室";
                    if (!TextUtils.isEmpty(onlineSwitch.getTitle())) {
                        title6 = onlineSwitch.getTitle();
                    }
                    String desc6 = "";
                    if (!TextUtils.isEmpty(onlineSwitch.getDescribe())) {
                        desc6 = onlineSwitch.getDescribe();
                    }
                    // The right-hand text is explicitly empty; setRecomm and setRecommImg pass the
                    // switch's recommendation data on to the model.
                    centerItemModel = new CenterItemModel(R.drawable.uc_more_game_selector, title6, desc6, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i(TAG, "onClick: " + onlineSwitch.getDownloadUrl() + "title" + onlineSwitch.getTitle());
                            // On phones with a non-empty download URL, the trimmed URL opens in a
                            // browsable activity; otherwise MoreGameToDownWindow receives the
                            // whole switch.
                            if (DensityUtil.isPhone(mContext) && !TextUtils.isEmpty(onlineSwitch.getDownloadUrl())) {
                                //点击跳转外链
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    intent.addCategory("android.intent.category.BROWSABLE");
                                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext
                                    // is not an Activity; failures such as no matching activity
                                    // are caught and printed, and the click still records the red
                                    // point and event.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    String urlText = onlineSwitch.getDownloadUrl().trim();
                                    Uri uri = Uri.parse(urlText);
                                    intent.setData(uri);
                                    mContext.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                MoreGameToDownWindow moreGameToDownWindow = new MoreGameToDownWindow(mContext);
                                moreGameToDownWindow.setOnlineSwitch(onlineSwitch);
                                moreGameToDownWindow.show();
                            }
                            recordLastRPClickTime(v, "moreGames");
                            UMEvent.onEvent(mContext, "user_center_item_click", "yfans");
                        }
                    });
                    centerItemModel.setRecomm(onlineSwitch.getRecomm());
                    centerItemModel.setRecommImg(onlineSwitch.getRecommImg());
                    break;
                case "help":
                    // The help entry depends on DatConfigManager holding a non-empty service QR
                    // string rather than on the switch; with an empty one nothing is built.
                    if (!TextUtils.isEmpty(DatConfigManager.getInstance().getServiceQQQr())) {
                        String title2 = "客服QQ";
                        if (!TextUtils.isEmpty(onlineSwitch.getTitle())) {
                            title2 = onlineSwitch.getTitle();
                        }
                        String desc2 = "有任何问题都可以联系客服MM的";
                        if (!TextUtils.isEmpty(onlineSwitch.getDescribe())) {
                            desc2 = onlineSwitch.getDescribe();
                        }
                        centerItemModel = new CenterItemModel(R.drawable.uc_qq_selector, title2, desc2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openQQService();
                                recordLastRPClickTime(v, "help");
                                UMEvent.onEvent(mContext, "user_center_item_click", "help");
                            }
                        });
                    }
                    break;

                case "counterPartHangUp":
                    Log.i(TAG, "应用版本：" + Utils.appVersionCode(mContext));
                    // Shown when the host version name is empty or its version code is above 286;
                    // for example code 287 passes and 286 does not.
                    if (TextUtils.isEmpty(Utils.appVersionName(mContext)) || Utils.appVersionCode(mContext) > 286) {//大于该版本才显示副本挂机
                        List<String> channels = onlineSwitch.getAllowChannels();
                        // A null channel list allows every channel; otherwise the list must
                        // contain Launcher.mChannel or "all".
                        if (channels == null || channels.contains(Launcher.mChannel) || channels.contains("all")) {
                            String title2 = "副本挂机";
                            if (!TextUtils.isEmpty(onlineSwitch.getTitle())) {
                                title2 = onlineSwitch.getTitle();
                            }
                            String desc2 = "自动副本挂机";
                            if (!TextUtils.isEmpty(onlineSwitch.getDescribe())) {
                                desc2 = onlineSwitch.getDescribe();
                            }
                            centerItemModel = new CenterItemModel(R.drawable.uc_hang_up_selector, title2, desc2, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The timestamp is stored before any event is logged or the
                                    // check dialog opens.
                                    startAutoFight = System.currentTimeMillis();
                                    // Exactly one of the TV-select or mobile-click events is
                                    // logged, then two further click events are logged in every
                                    // case.
                                    if (DensityUtil.isTvOption(getContext())) {
                                        UMEvent.onEvent(getContext(), "duplicate_hang_up_tvselect");
                                    } else {
                                        UMEvent.onEvent(getContext(), "duplicate_hang_up_mclick");
                                    }
                                    UMEvent.onEvent(getContext(), "duplicate_hang_up_click");
                                    UMEvent.onEvent(mContext, "user_center_item_click", "counterPartHangUp");
                                    YGameHallCheckDialog gameHallCheckDialog = new YGameHallCheckDialog(getContext());
                                    gameHallCheckDialog.show();
                                    recordLastRPClickTime(v, "counterPartHangUp");
                                }
                            });
                            centerItemModel.setHotIcon(R.drawable.auto_hot);
                            centerItemModel.setItemType(CenterItemType.COUNTERPART_HANGUP);
                        }
                    }
                    break;

                case "switchResolution": //切换分辨率，只针对云流应用
                    // Both stream-only entries use fixed text and ignore the server's title and
                    // description; their clicks close the panel with a plain dismiss that skips
                    // the slide-out, though the dismiss listener still runs.
                    if (CloudUtil.isStreamApp()) {
                        String title2 = "画质调整";
                        String desc2 = "清晰度调整";
                        centerItemModel = new CenterItemModel(R.drawable.resolution_selector, title2, desc2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new ResolutionSelectDialog(getContext()).show();
                                dismiss();
                            }
                        });
                    }
                    break;

                case "downwhole": // 只针对云流应用，点击界面提示下载完整版
                    if (CloudUtil.isStreamApp()) {
                        String title2 = "下载完整版";
                        String desc2 = "下载完整版获得更好游戏体验";
                        centerItemModel = new CenterItemModel(R.drawable.download_selector, title2, desc2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new InstallDialog(getContext()).show();
                                dismiss();
                            }
                        });
                    }
                    break;

                case "downPHGame":
                    // title2 and desc2 are declared here at switch level; switch cases share one
                    // scope, so webActivity and sync below reuse these variables and must assign
                    // them before use.
                    String title2 = "下载手机版";
                    if (!TextUtils.isEmpty(onlineSwitch.getTitle())) {
                        title2 = onlineSwitch.getTitle();
                    }
                    String desc2 = "随时随地 想玩就玩";
                    if (!TextUtils.isEmpty(onlineSwitch.getDescribe())) {
                        desc2 = onlineSwitch.getDescribe();
                    }
                    centerItemModel = new CenterItemModel(R.drawable.uc_download_pv, title2, desc2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final CountSyncWindow countSyncWindow = new CountSyncWindow(mContext);
                            // Opens CountSyncWindow in its phone-version mode.
                            countSyncWindow.setGetPhoneVersion(true);
                            countSyncWindow.show();
                            recordLastRPClickTime(v, "downPHGame");
                            UMEvent.onEvent(mContext, "user_center_item_click", "downPHGame");
                        }
                    });
                    break;

                case "webActivity":
                    title2 = "两元拼宝";
                    if (!TextUtils.isEmpty(onlineSwitch.getTitle())) {
                        title2 = onlineSwitch.getTitle();
                    }
                    desc2 = "两元小金刚、折扣元宝、话费京东卡等你来拼!";
                    if (!TextUtils.isEmpty(onlineSwitch.getDescribe())) {
                        desc2 = onlineSwitch.getDescribe();
                    }
                    centerItemModel = new CenterItemModel(R.drawable.uc_webmall, title2, desc2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same guard as the comic entry: a new mall dialog, the red-point
                            // record and the event happen only when none is showing.
                            if (userMallDialog == null || !userMallDialog.isShowing()) {
                                userMallDialog = new UserMallDialog(mContext);
                                userMallDialog.show();
                                recordLastRPClickTime(v, "webActivity");
                                UMEvent.onEvent(mContext, "user_center_item_click", "webActivity");
                            }
                        }
                    });
                    break;

                case "sync":
                    title2 = "同步账号到手机";
                    if (!TextUtils.isEmpty(onlineSwitch.getTitle())) {
                        title2 = onlineSwitch.getTitle();
                    }
                    desc2 = "手机、电视同一账号";
                    if (!TextUtils.isEmpty(onlineSwitch.getDescribe())) {
                        desc2 = onlineSwitch.getDescribe();
                    }
                    centerItemModel = new CenterItemModel(R.drawable.uc_sync_selector, title2, desc2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The sync click delegates to KeyEventInvocationHandler's user-center
                            // menu handling.
                            KeyEventInvocationHandler.onMenuClickedUserCenter();

                            recordLastRPClickTime(v, "sync");
                            UMEvent.onEvent(mContext, "user_center_item_click", "sync");
                        }
                    });
                    // On the first build ever the entry gets default focus and the flag is saved
                    // at once, at build time rather than on click, so later shows do not refocus
                    // it even if it was never clicked.
                    if (!hasShowSync) {
                        centerItemModel.setDefaultFocuse(true);
                        PreferenceUitl.getInstance(mContext).saveBoolean(HAS_SHOW_SYNC, true);
                    }
                    break;

                default:
                    break;
            }

            // The configuration key becomes the model's tag; the phone filter below and
            // addItemsView identify entries by it.
            if (!TextUtils.isEmpty(key) && centerItemModel != null) {
                centerItemModel.setTag(key);
            }
            // Taken before any add, so it is the number of directly shown items before this entry.
            int count = mItems.size();
            //region 如果是手机 缺少二维码 同步账号
            if (DensityUtil.isPhone(mContext)) {
                // On phones the download-phone-version and sync entries are dropped, as is any
                // null model or one without a tag.
                if (centerItemModel == null || centerItemModel.getTag() == null
                        || centerItemModel.getTag().equalsIgnoreCase("downPHGame")
                        || centerItemModel.getTag().equalsIgnoreCase("sync")) {
                    centerItemModel = null;
                }
            }
            //endregion

            //region 4 个按钮 多了 更多按钮
            if (centerItemModel != null) {
                // Worked example: enabled entries A to G fill mItems with A, B, C, D; E arrives at
                // count 4, so the "more" entry becomes the fifth item and E the first overflow
                // entry; F and G arrive at count 5 and overflow, leaving five shown items and
                // three in moreCenterItemList. With exactly four entries no "more" entry is made.
                int md = 4;
                if (count < md) {
                    mItems.add(centerItemModel);
                } else {
                    if (count == md) {
                        String moreTitle = "更多";
                        String moreDesc = "更多功能来这里";
                        CenterItemModel moreItem = new CenterItemModel(
                                R.drawable.uc_more_selector,
                                moreTitle,
                                moreDesc,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The "more" dialog matches the orientation at click time
                                        // and receives moreCenterItemList; it is stored in a field
                                        // so userLogout can close it.
                                        if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
                                            moreListDialog = new UserMoreListPortraitDialog(mContext);
                                            moreListDialog.setMoreCenterItemList(moreCenterItemList);
                                            moreListDialog.show();
                                        } else {
                                            moreListDialog1 = new UserMoreListDialog(mContext);
                                            moreListDialog1.setOnMoreDissListener(new OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                }
                                            });
                                            moreListDialog1.setMoreCenterItemList(moreCenterItemList);
                                            moreListDialog1.show();
                                        }
                                    }
                                });
                        mItems.add(moreItem); //本地更多

                        moreCenterItemList.add(centerItemModel); //5个开启的
                    } else if (count > md) {
                        moreCenterItemList.add(centerItemModel);
                    }
                }
            }
            //endregion
        }

    }

    private void closeQr() {
        // Called from the dismiss listener so the QR view stops its work while the panel is gone.
        h5_cloud_qr_view.stop();
    }


    private void addToList(CenterItemModel centerItemMod) {
        // Once mItems holds five items, four entries plus "more", the model goes to the front of
        // the overflow list; otherwise it is appended to the shown items.
        if (mItems.size() > 4) {//本地的就是创建更多,已经有了四个
            moreCenterItemList.add(0, centerItemMod);
        } else {
            mItems.add(centerItemMod);
        }
    }

    private void recordLastRPClickTime(View v, String key) {
        // Only keys present in FloatMenuBtnWindow.map take effect: the map's value is stored in
        // preferences under the same key, the floating menu's red point is refreshed and the
        // clicked item's red point is hidden; any other key changes nothing.
        if (FloatMenuBtnWindow.map.containsKey(key)) {
            PreferenceUitl.getInstance(mContext).saveInt(key, FloatMenuBtnWindow.map.get(key));
            FloatMenuBtnWindow.updateRedPointUi(mContext);
            if (v instanceof UserCenterItemView) {
                ((UserCenterItemView) v).hideRedPoint();
            }
        }
    }


    private static void showGuideToast() {
        // The toast appears only when channel payment is in use and the device is not reported as
        // a phone.
        if (XYSDK.getInstance().isUseChannelPay() && !DensityUtil.isPhone(null))
            ToastUtil.getInstance(userCenterDialog.mContext).makeText("下载手机版可使用y币和代金券");
    }

    public static void showWallet() {
        // Needs userCenterDialog set; a new wallet dialog opens only when none is showing and a
        // token exists, with the guide toast shown first.
        if (walletDialog == null || !walletDialog.isShowing()) {
            if (InitInfo.isHasTk(userCenterDialog.mContext)) {
                showGuideToast();
                walletDialog = new UserWalletDialog(userCenterDialog.mContext);
                walletDialog.show();
            }
        }
    }

    //跳转到代金券
    public static void showCoupon() {
        // The orientation selects the portrait or landscape coupon mall; each has its own static
        // field and the same showing and token checks as showWallet.
        if (DeviceState.getOrientation(userCenterDialog.mContext) == Configuration.ORIENTATION_PORTRAIT) {
            if (userCouponMallPortrait == null || !userCouponMallPortrait.isShowing()) {
                if (InitInfo.isHasTk(userCenterDialog.mContext)) {
                    showGuideToast();
                    userCouponMallPortrait = new UserCouponMallPortrait(userCenterDialog.mContext);
                    userCouponMallPortrait.show();

                }
            }
        } else {
            if (userCouponMall == null || !userCouponMall.isShowing()) {
                if (InitInfo.isHasTk(userCenterDialog.mContext)) {
                    showGuideToast();
                    userCouponMall = new UserCouponMall(userCenterDialog.mContext);
                    userCouponMall.show();
                }
            }
        }
    }


    public void showQuestion() {
        // The loading view is shown before the request and hidden by both callbacks; flag "1"
        // opens the gift window, "2" only shows an already-taken toast, and any other value opens
        // the questionnaire, the panel being dismissed directly in the first and last cases.
        showLoadingView();
        String tk = InitInfo.getUserTk(getContext());
        Api.getQuestionInfo(tk, new JsonCallback<Questionnaire>() {
            @Override
            public void onError(Exception e) {
                hideLoadingView();
            }

            @Override
            public void onResponse(Questionnaire response) {
                hideLoadingView();
                if ("1".equals(response.getFlag())) {
                    QuestionGiftWindow giftWindow = new QuestionGiftWindow(mContext, response.getsQuestionnaireId());
                    giftWindow.show();
                    dismiss();
                } else if ("2".equals(response.getFlag())) {
                    ToastUtil.getInstance(mContext).makeText("您已参与过此次问卷");
                } else {
                    QuestionnaireWindow questionnaireWindow = new QuestionnaireWindow(mContext, response);
                    questionnaireWindow.show();
                    dismiss();
                }
            }
        });
    }

    public boolean isWalletOpen() {
        // True when the channel configuration marks "wallet" open; getServerInfo checks it before
        // writing the balance.
        return MainConfigManager.getIns().isConfigOpen(getContext(), "wallet");
    }


    /**
     * 添加各个Item项
     */
    private void addItemsView() {
        //清空原来布局
        layout_user_center.removeAllViews();
        // Stays null unless an entry asks for default focus on a device not reported as a phone;
        // when several do, the last one wins.
        View defaultFocusView = null;
        for (int i = 0; i < mItems.size(); i++) {
            final CenterItemModel model = mItems.get(i);
            // Each entry is followed by a full-width divider lineHeight tall, so the layout holds
            // twice as many child views as entries.
            UserCenterItemView itemView = new UserCenterItemView(mContext);
            itemView.setCenterItemModel(model);
            itemView.setFocusable(true);
            layout_user_center.addView(itemView);
            View spliteView = new View(mContext);
            PercentLinearLayout.LayoutParams layoutParams = new PercentLinearLayout.LayoutParams(PercentLinearLayout.LayoutParams.MATCH_PARENT, lineHeight);
            spliteView.setLayoutParams(layoutParams);
            spliteView.setBackgroundResource(R.color.pay_bg_color);
            layout_user_center.addView(spliteView);

            if (model.isDefaultFocuse() && !DensityUtil.isPhone(mContext)) {
                itemView.setFocusableInTouchMode(true);
                defaultFocusView = itemView;
            }
            // Picks out the wallet, message-box, points and coupon item views so later replies and
            // broadcasts can update them.
            if (model.getItemType() != null && model.getItemType() == CenterItemType.WALLET) {
                userCenterItemView = itemView;
            }
            if (model.getTag() != null && model.getTag().equals("messageBox")) {
                messageBoxItemView = itemView;
            }

            if (model.getTag() != null && model.getTag().equals("points")) {
                userCenterItemScore = itemView;
            }
            if (model.getTag() != null && "coupon".equals(model.getTag())) {
                userCenterItemViewCoupon = itemView;
            }
            // An entry tagged "h5_cloud" has its item view's focus changes forwarded to its model.
            if (model.getTag() != null && "h5_cloud".equals(model.getTag())) {
                itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        model.onFocusChange(hasFocus);
                    }
                });
            }
        }
        // Focus is requested after the loop, once every item view is attached.
        if (defaultFocusView != null) {
            defaultFocusView.requestFocus();
        }
    }


    /**
     * 获取服务器用户信息并更新当前界面
     */
    public void getServerInfo() {
        String userTk = InitInfo.getUserTk(mContext);
        // Without a token the header shows the default icon and the guest greeting, and no request
        // is made.
        if (TextUtils.isEmpty(userTk)) {
            iv_icon.setImageResource(R.drawable.uc_default_icon);
            tv_user_name.setText("Hi,游客");
            return;
        }
        Api.ucGetUserInfo(mContext, new JsonCallback<UCUserInfo>() {
            @Override
            public void onError(Exception e) {
                LOG.i("JsonCallback", e.getMessage());
            }

            @Override
            public void onResponse(UCUserInfo info) {
                // A reply is cached first so the next show's cache load uses it, then the header
                // is updated, the wallet balance text is rewritten when the wallet item exists and
                // is open, and UserInfoChangeObservable observers are notified.
                LOG.i(TAG, info.toString());
                UCUserInfo.saveCache(mContext, info);
                initUserInfo(info);
                if (userCenterItemView != null && isWalletOpen()) {
                    LOG.i("更新y币金额", MoneyFormat.formatMoney(info.getyCoin()) + "y币");
                    userCenterItemView.updateRightDesc(MoneyFormat.formatMoney(info.getyCoin()) + "y币");
                }
                UserInfoChangeObservable.getInstance().notifyChanged(info);
            }
        });
    }

    /**
     * 跳到QQ客服界面
     */
    private void openQQService() {
        CustomServiceWindow csWindow = new CustomServiceWindow(mContext);
        csWindow.show();
    }

    /**
     * 显示用户头像和昵称
     */
    private void initUserInfo(UCUserInfo info) {
        String head = info.getHeadPortrait();
        String name = info.getNickName();
        LOG.i(TAG, "head:" + head);
        // Glide loads the avatar through the application context rather than the dialog and
        // center-crops it into the circular icon; the nickname is set directly.
        Glide.with(getContext().getApplicationContext()).load(head)
                .centerCrop()
                .into(iv_icon);
        tv_user_name.setText(name);

    }

    private void updateCoupon() {
        // Both counters are reset before the two requests so each show counts afresh; the replies
        // can arrive in either order, and each only ever shows the red point, never hides it.
        existMallCoupon = 0;
        existMineCoupon = 0;
        //商城代金券
        Api.getCouponBeanList(mContext, Launcher.mChannel, String.valueOf(Launcher.mAppId), 1, 10,
                new JsonCallback<List<CouponBean>>() {
                    @Override
                    public void onError(Exception e) {
                        hideLoadingView();
                    }

                    @Override
                    public void onResponse(List<CouponBean> data) {
                        hideLoadingView();
                        LOG.i("UserCouponMall", "lv_coupon :" + (data == null ? 0 : data.size()));
                        // existMallCoupon is only ever set while the list is non-empty, so an
                        // empty reply leaves it at zero.
                        if (userCenterItemViewCoupon != null && data != null && data.size() > 0) {
                            existMallCoupon = data.size();
                            userCenterItemViewCoupon.showRedPoint();
                        }
                    }
                });

        //我的代金券
        Api.getMineCouponLists(mContext, 1, 10, new JsonCallback<List<MineCoupon>>() {
            @Override
            public void onError(Exception e) {
                hideLoadingView();
            }

            @Override
            public void onResponse(List<MineCoupon> data) {
                hideLoadingView();
                LOG.i("UserCouponMall", "lv_mine :" + (data == null ? 0 : data.size()));
                if (userCenterItemViewCoupon != null && data != null && data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        MineCoupon mineCoupon = data.get(i);
                        // Every mine coupon with flag "Y" adds one to existMineCoupon. The counter
                        // is reset at the start of updateCoupon, so it counts only this show.
                        if (mineCoupon.getCouponFlag().equalsIgnoreCase("Y")) {
                            existMineCoupon++;
                            userCenterItemViewCoupon.showRedPoint();
                        }
                    }

                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On ACTION_DOWN, both Menu and Back start the animated dismissal; the event is still
        // passed on to the base handler afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_BACK:
                    dismissUserCenter();
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float moveX = event.getRawX();
                // Only ACTION_DOWN is checked; with a 1920-pixel-wide screen the threshold is
                // (int) 825.6 = 825, so a touch at raw X 900 closes the panel and one at 800 does
                // not.
                if (moveX > (int) (screenWidth * 0.43)) {
                    dismissUserCenter();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void userLogout() {
        // Closes the more list opened for the current orientation, then dismisses without
        // animation, and the dismiss listener unregisters this observer.
        if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            if (moreListDialog != null) moreListDialog.dismiss();
        } else {
            if (moreListDialog1 != null) moreListDialog1.dismiss();
        }
        this.dismiss();
    }

    //开始从左侧出现
    private void showAnimation() {
        // Slides from one full menu width left of its position to its resting place in 300 ms,
        // becoming visible as the slide starts.
        ObjectAnimator animator = ObjectAnimator.ofFloat(ll_left_menu, "translationX", -ll_left_menu.getWidth(), 0);
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ll_left_menu.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    //消失到左侧
    private void hideAnimation() {
        // Reverse slide; only when it ends is the menu hidden and dismiss called, which runs the
        // dismiss listener.
        ObjectAnimator animator = ObjectAnimator.ofFloat(ll_left_menu, "translationX", 0, -ll_left_menu.getWidth());
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ll_left_menu.setVisibility(View.INVISIBLE);
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }


    //开始从右侧出现
    private void showQrView() {
        // Slides from one full width to the right into place; start(1) on the QR view runs only
        // after the slide ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(h5_cloud_qr_view, "translationX", h5_cloud_qr_view.getWidth(), 0);
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                h5_cloud_qr_view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                h5_cloud_qr_view.start(1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    //消失到右侧
    public void hideQrView() {
        // Reverse slide, also used by the QR view's finish callback; the panel turns INVISIBLE at
        // the end so the next show's visibility check lets it slide in again.
        ObjectAnimator animator = ObjectAnimator.ofFloat(h5_cloud_qr_view, "translationX", 0, h5_cloud_qr_view.getWidth());
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                h5_cloud_qr_view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }
}

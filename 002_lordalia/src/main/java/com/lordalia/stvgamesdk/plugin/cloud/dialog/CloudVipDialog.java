/*
 * Shows the cloud VIP purchase dialog: the account ID and VIP expiry, a row of offer tiles, and a
 * guide banner. Each time it is shown it makes a fresh order token, asks the VIP manager for goods
 * and VIP info, and registers itself for charge results. The goods request returns nothing
 * directly; the tiles are built when onVipGoodsInfo delivers the list. Clicking a tile sends the
 * offer and the current token to the manager. openType and productSubType are mirrored into the
 * manager's shared fields. On dismiss it resets that state, reports a failure if no order check is
 * running, and unregisters.
 */
package com.lordalia.stvgamesdk.plugin.cloud.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.YTSRuntime;
import com.lordalia.stvgamesdk.plugin.bean.LoginResult;
import com.lordalia.stvgamesdk.plugin.bean.VipInfo;
import com.lordalia.stvgamesdk.plugin.cloud.comment.bean.CloudGameBannerItem;
import com.lordalia.stvgamesdk.plugin.cloud.comment.bean.GoodsVip;
import com.lordalia.stvgamesdk.plugin.cloud.listener.AvoidDoubleClick;
import com.lordalia.stvgamesdk.plugin.cloud.listener.CloudVipView;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.CloudVipManager;
import com.lordalia.stvgamesdk.plugin.utils.DateUtil;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.widgets.PageBanner;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.widgets.VipItemLayout;
import com.lordalia.stvgamesdk.plugin.windows.BaseDialog;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class CloudVipDialog extends BaseDialog implements CloudVipView, CloudVipManager.OnVipChargeListener {

    private static final String TAG = "CloudVipDialog";

    private ScoreTopBarLayout top_layout;
    private PercentRelativeLayout rl_vip_right_top_layout;  // 右边背景
    private PercentLinearLayout ll_vip_privilege, ll_vip_item;
    private TextView tv_user_account, tv_vip_duration;
    private ImageView iv_vip_icon;
    private PageBanner game_banner;

    /**
     * Order token sent with every order; it is replaced on each show and whenever resetUUID is
     * called.
     */
    private String token;
    /**
     * -1 means no open type was set; dismiss restores -1, and only values above 0 turn on
     * reporting of tile clicks.
     */
    private int openType = -1;

    public CloudVipDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_cloud_vip;
    }

    @Override
    public void initView(View rooView) {
        top_layout = rooView.findViewById(R.id.top_layout);
        top_layout.setTitleAndAction("开通会员", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        DisplayHelper displayHelper = DisplayHelper.getInstance(rooView.getContext());
        // The 12 is a design size; getSizeByMinWidth scales it to the screen, and one drawable
        // then rounds both panels alike.
        int radius = 12;
        int cornerRadius = displayHelper.getSizeByMinWidth(radius);
        rl_vip_right_top_layout = rooView.findViewById(R.id.rl_vip_right_top_layout);
        ll_vip_privilege = rooView.findViewById(R.id.ll_vip_privilege);
        ll_vip_item = rooView.findViewById(R.id.ll_vip_item);
        iv_vip_icon = rooView.findViewById(R.id.iv_vip_icon);
        iv_vip_icon.setVisibility(View.INVISIBLE);
        tv_user_account = rooView.findViewById(R.id.tv_user_account);
        tv_vip_duration = rooView.findViewById(R.id.tv_vip_duration);
        String defaultColor_1 = "#2E2F40";
        Drawable defaultDrawable = SelectorUtil.getDrawable(cornerRadius, Color.parseColor(defaultColor_1));
        rl_vip_right_top_layout.setBackgroundDrawable(defaultDrawable);
        ll_vip_privilege.setBackgroundDrawable(defaultDrawable);

        game_banner = rooView.findViewById(R.id.game_banner);

        // The steps run on every show, so a reopened dialog gets a new token and reloads goods and
        // VIP info. Registering here pairs with unregistering in the dismiss listener.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                token = getUUID();
                getVipGoods();
                setVipInfo();
                CloudVipManager.getInstance().registerOnVipChargeListener(CloudVipDialog.this);
            }
        });

        // If the manager is not checking an order when the dialog closes, the purchase counts as
        // abandoned and listeners get code -1. The check is then stopped and this dialog
        // unregistered, so later results do not reach a closed dialog.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!CloudVipManager.getInstance().isCheckOrder()) {
                    CloudVipManager.getInstance().notifyOnVipChargeFailure(-1, "取消购买");
                }
                CloudVipManager.getInstance().stopCheckOrder();
                CloudVipManager.getInstance().unregisterOnVipChargeListener(CloudVipDialog.this);
            }
        });
    }

    /**
     * Writes the same value to the manager, whose copy is separate from this field; dismiss resets
     * only this field.
     */
    public void setOpenType(int openType) {
        this.openType = openType;
        CloudVipManager.getInstance().openType = openType;
    }

    /**
     * A random UUID is 36 characters with four hyphens; stripping them leaves 32 hex characters.
     */
    private String getUUID() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    private void setVipInfo() {
        LoginResult loginResult = YTSRuntime.getInstance().getCurrentLoginAccount();
        if (loginResult != null) {
            String xyAccount = loginResult.getXyAccount();
            tv_user_account.setText("ID:  " + xyAccount);
        }

        // On failure the labels keep whatever they showed before.
        CloudVipManager.getInstance().getVipInfo(new CloudVipManager.OnGetVipInfoListener() {
            @Override
            public void onSuccess(VipInfo vipInfo) {
                updateVipInfo(vipInfo);
            }

            @Override
            public void onFailure() {

            }
        });
    }


    /**
     * A null result changes nothing. In the non-VIP branch the duration label's visibility is not
     * touched.
     */
    private void updateVipInfo(VipInfo vipInfo) {
        if (vipInfo != null) {
            if (vipInfo.getUserType() == 1) {
                String expireDateTimeText = DateUtil.formatDate(new Date(vipInfo.getExpireDate()), "yyyy-MM-dd HH:mm");
                tv_vip_duration.setText("会员有效期：" + expireDateTimeText + "到期");
                tv_vip_duration.setVisibility(View.VISIBLE);
                iv_vip_icon.setVisibility(View.VISIBLE);
                tv_user_account.setTextColor(mContext.getResources().getColor(R.color.vip_color));
            } else {
                tv_vip_duration.setText("会员有效期：未开通");
                iv_vip_icon.setVisibility(View.INVISIBLE);
                tv_user_account.setTextColor(mContext.getResources().getColor(R.color.White));
            }
        }
    }

    private void getVipGoods() {
        CloudVipManager.getInstance().getVipGoodsInfo();
    }


    /**
     * A null list only logs and returns, so the tiles from the last load stay on screen. A
     * non-null list rebuilds the row from scratch.
     */
    private void setItemsData(final List<GoodsVip> goodsVips) {
        if (goodsVips == null) {
            LOG.i(TAG, "商品信息为空");
            return;
        }
        ll_vip_item.removeAllViews();  // 清除旧数据
        int margin = 40;
        int right = 60;
        DisplayHelper displayHelper = DisplayHelper.getInstance(getContext());
        final int leftMargin = displayHelper.getSizeByMinWidth(margin);
        int rightMargin = displayHelper.getSizeByMinWidth(right);
        LOG.i(TAG, "会员金额列表item leftMargin：" + leftMargin);
        // Padding puts gaps between tiles plus an end margin. With 3 items: item 0 has none, item
        // 1 gets leftMargin, item 2 gets leftMargin and rightMargin. With a single item, index 0
        // is also the last, yet it gets no padding.
        for (int i = 0; i < goodsVips.size(); i++) {
            VipItemLayout view = new VipItemLayout(getContext());
            if (i != 0) {
                if (i == goodsVips.size() - 1) {
                    view.setRootPadding(leftMargin, 0, rightMargin, 0);
                } else {
                    view.setRootPadding(leftMargin, 0, 0, 0);
                }
            }

            ll_vip_item.addView(view);

            // 默认选中第二个商品，
            if (i == 1) {
                // With only one item, no tile requests focus here.
                view.requestFocus();
            }
            // Only the first tile hides its per-day price.
            if (i == 0) {
                view.hidePerPrice();
            }

            final GoodsVip goodsVip = goodsVips.get(i);
            view.setGoodsVip(goodsVip);
            view.showDiscounts(goodsVip.getOnSale() == 1);
            view.showGift(goodsVip.getGiftDesc(),goodsVip.getGiftType() != 0);
            view.setOnClickListener(new AvoidDoubleClick(2000) {
                @Override
                public void onNoDoubleClick(View v) {
                    // With a positive openType, the chosen product sub-type is stored in the
                    // manager and the click is reported with action code 3. Otherwise the sub-type
                    // is set to -1, so a value from an earlier session is not reused.
                    if(openType > 0){
                        CloudVipManager.getInstance().productSubType = goodsVip.getProductSubType();
                        Api.dataReport(openType, 3, goodsVip.getProductSubType());
                    }else{
                        CloudVipManager.getInstance().productSubType = -1;
                    }
                    // Uses the token current at click time, not at list-build time, because the
                    // listener reads the field each time.
                    CloudVipManager.getInstance().order(goodsVip, token);
                }
            });
        }
    }

    /**
     * Called from onStart, so the banner is fetched again on every start. On error nothing is
     * shown or changed.
     */
    public void setGameBanner() {
        Api.getGameGuideList(String.valueOf(Launcher.mAppId), new JsonCallback<List<CloudGameBannerItem>>() {
            @Override
            public void onResponse(final List<CloudGameBannerItem> bannerItemList) {
                if (bannerItemList != null) {
                    game_banner.setGuideImage(bannerItemList, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The tile's tag must hold an Integer index into bannerItemList; the
                            // cast fails otherwise.
                            int  position = (int) view.getTag();
                            CloudGameDetailDialog dialog = new CloudGameDetailDialog(mContext);
                            dialog.setGameBannerItem(bannerItemList.get(position));
                            dialog.show();
                        }
                    });
                    game_banner.initHandAnim(2000, 2000);
                }
            }

            @Override
            public void onError(Exception e) {

            }

        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        setGameBanner();
    }

    /**
     * 系统返回按钮监听
     */
    @Override
    public void onBackPressed() {
        closeDialog();
    }

    @Override
    public void onVipGoodsInfo(List<GoodsVip> goodsVips) {
        setItemsData(goodsVips);
    }

    @Override
    public void dismissCloudVipDialog() {
        closeDialog();
    }

    /**
     * Loading changes are ignored while the dialog is hidden, so late manager calls after closing
     * do nothing.
     */
    @Override
    public void showLoading() {
        if (isShowing()) {
            showLoadingView();
        }
    }

    @Override
    public void hideLoading() {
        if (isShowing()) {
            hideLoadingView();
        }
    }

    /**
     * Lets the manager force a new token, so the next order does not reuse the previous one.
     */
    @Override
    public void resetUUID() {
        token = getUUID();
    }

    @Override
    public void onRechargeSuccess() {
        closeDialog();
    }

    @Override
    public void onRechargeFailure(int code, String msg) {

    }

    /**
     * Dismisses only while showing, which skips dismiss's reset of openType and the manager's buy
     * type when the dialog is already closed.
     */
    private void closeDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * The reset runs before super.dismiss(), which triggers the dismiss listener's failure notice
     * and unregistering.
     */
    @Override
    public void dismiss() {
        openType = -1;
        CloudVipManager.getInstance().initBuyType();
        super.dismiss();
    }
}

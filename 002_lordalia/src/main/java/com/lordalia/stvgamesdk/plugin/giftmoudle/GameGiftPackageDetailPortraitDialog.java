/*
 * Shows the detail of one gift package in a portrait dialog, and lets the user claim it or copy
 * its code. show() first sets the visible widgets from the list type and then asks the presenter
 * for the detail. getPackageDetailSuccess stores the detail in mResponse and redraws the widgets
 * from the receiving status. onClick reads mResponse, so the buttons do nothing until the first
 * detail arrives. A successful claim fetches the detail again, so the view moves to the claimed
 * state, and reports back through the holder callback.
 */
package com.lordalia.stvgamesdk.plugin.giftmoudle;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.base.BaseMvpDialog;
import com.lordalia.stvgamesdk.plugin.giftmoudle.adapter.GiftPackageCenterListHolder;
import com.lordalia.stvgamesdk.plugin.giftmoudle.contract.PackageDetailContract;
import com.lordalia.stvgamesdk.plugin.giftmoudle.model.GiftPackageDetailBean;
import com.lordalia.stvgamesdk.plugin.giftmoudle.presenter.PackageDetailPresenter;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.GlideUtils;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

/**
 * Serves as the view contract for its presenter and as the click listener for both the claim
 * button and the copy button.
 */
public class GameGiftPackageDetailPortraitDialog extends BaseMvpDialog<PackageDetailContract.View, PackageDetailPresenter> implements PackageDetailContract.View, View.OnClickListener {

    private static final String TAG = "GameGiftPackageDetailDialog";

    private TextView tvGiftPackageDetailGameTitle;

    private ImageView ivGameGiftPackageIcon;

    private TextView tvGiftPackageDetailTaskDes;

    private TextView tvGiftPackageContent;

    private TextView tvGiftPackageValidityDate;

    private TextView tvGiftPackageUserMethod;

    private ProgressBar pbGameGiftPackageProgressbar;

    private ImageView ivGetGiftPackageStateIcon;

    private Button btuCopyGiftPackageCode;

    private Button btuGetGiftPackage;

    private TextView tvGiftPackageCode;

    /**
     * Set through setBtuClickCallBack and cleared to null in dismiss and right after onReceive(1).
     * Every use checks it for null first.
     */
    private GiftPackageCenterListHolder.OnButtonClick mCallBack;

    /**
     * Set by the constructor and reset to "" in dismiss. Each detail and claim request sends this
     * id.
     */
    private String mPackageId;

    /**
     * Only read in show(), to pick the first visibility of the widgets before any detail has
     * loaded.
     */
    private GiftPackageCenterListHolder.LIST_TYPE mListType;

    /**
     * The last loaded detail of this instance. onClick acts on it, and it stays null until the
     * detail for this package arrives.
     */
    private GiftPackageDetailBean mResponse;

    /**
     * Only stores its arguments. Nothing is requested until show() is called.
     */
    GameGiftPackageDetailPortraitDialog(@NonNull Context context, String packageId, GiftPackageCenterListHolder.LIST_TYPE type) {
        super(context);
        mPackageId = packageId;
        mListType = type;
    }

    void setBtuClickCallBack(GiftPackageCenterListHolder.OnButtonClick callBack) {
        mCallBack = callBack;
    }

    @Override
    public int getLayout() {
        return R.layout.layout_game_gift_package_detail_portrait;
    }

    @Override
    public void initView(View rooView) {
        btuCopyGiftPackageCode = rooView.findViewById(R.id.tv_copy_gift_package_code);
        btuGetGiftPackage = rooView.findViewById(R.id.tv_get_game_gift_package);
        ivGameGiftPackageIcon = rooView.findViewById(R.id.tv_gift_package_detail_game_icon);
        tvGiftPackageDetailGameTitle = rooView.findViewById(R.id.tv_gift_package_detail_game_title);
        tvGiftPackageDetailTaskDes = rooView.findViewById(R.id.tv_gift_package_task_des);
        tvGiftPackageContent = rooView.findViewById(R.id.tv_gift_package_content);
        tvGiftPackageValidityDate = rooView.findViewById(R.id.tv_validity_date);
        tvGiftPackageUserMethod = rooView.findViewById(R.id.tv_user_method);
        tvGiftPackageCode = rooView.findViewById(R.id.tv_gift_package_code);
        pbGameGiftPackageProgressbar = rooView.findViewById(R.id.pb_game_gift_package_progress);
        ivGetGiftPackageStateIcon = rooView.findViewById(R.id.iv_get_gift_package_state_icon);
        btuGetGiftPackage.setOnClickListener(this);
        btuCopyGiftPackageCode.setOnClickListener(this);
        ScoreTopBarLayout giftPackageTopBar = rooView.findViewById(R.id.top_back);
        // The top bar gets a fixed title, and its action closes the dialog.
        giftPackageTopBar.setTitleAndAction("礼包详情", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameGiftPackageDetailPortraitDialog.this.dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The "my gifts" list assumes a claimed package, so it shows the code and copy button and
        // hides the progress widgets. Other lists do the opposite. getPackageDetailSuccess later
        // overrides this for statuses 0 and 1. Status 2 leaves the code text's visibility as set
        // here.
        if (mListType == GiftPackageCenterListHolder.LIST_TYPE.MY_GIFT_PACKAGE_LIST) {
            presenter.setViewState(View.VISIBLE, tvGiftPackageCode, btuCopyGiftPackageCode);
            presenter.setViewState(View.GONE, pbGameGiftPackageProgressbar, tvGiftPackageDetailTaskDes, btuGetGiftPackage);
        } else {
            presenter.setViewState(View.GONE, tvGiftPackageCode, btuCopyGiftPackageCode);
            presenter.setViewState(View.VISIBLE, pbGameGiftPackageProgressbar, tvGiftPackageDetailTaskDes, btuGetGiftPackage);
        }
        // The detail is fetched again on every show, so the dialog shows the current status.
        presenter.getGiftPackageDetail(mPackageId);
    }

    @Override
    public int getBackGroundColor() {
        // The alpha and RGB channels are all zero, so the dialog background is fully transparent.
        return Color.parseColor("#00000000");
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // On a back key press, the dialog dismisses itself on key down and still passes the event
        // on to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dismiss() {
        // After dismiss, the instance holds neither its package id nor its callback.
        super.dismiss();
        mPackageId = "";
        setBtuClickCallBack(null);
    }

    @Override
    public void onClick(View v) {
        if (mResponse != null) {
            // Copy sends the serial number to the clipboard helper. For claim, the drainage value
            // picks the path: "Y" hands off to the callback, "N" and "4" claim through the
            // presenter, and "3" depends on the device type. Any other value does nothing.
            if (v.getId() == R.id.tv_copy_gift_package_code) {
                //点击了复制按钮
                GameGiftPackageDialog.copeString(mContext, mResponse.getSerialNum());
            } else if (v.getId() == R.id.tv_get_game_gift_package) {
                //点击了领取按钮
                if (("Y").equals(mResponse.getPackageDrainage())) {
                    //游戏引流礼包
                    if (mCallBack != null) {
                        // Code 1 tells the holder to take over the claim. The callback is cleared
                        // and the dialog closes, so this fires at most once. Without a callback
                        // the click is ignored.
                        mCallBack.onReceive(1);
                        setBtuClickCallBack(null);
                        dismiss();
                    }
                } else if (("N").equals(mResponse.getPackageDrainage())
                        || ("4").equals(mResponse.getPackageDrainage())) {
                    //SDK普通礼包
                    presenter.getGiftPackage(mPackageId);
                } else if (("3").equals(mResponse.getPackageDrainage())) {
                    //积分流礼包
                    if (DensityUtil.isPhone(getContext())) {
                        //手机积分流礼包
                        presenter.getGiftPackage(mPackageId);
                    } else {
                        //盒子积分流礼包
                        if (mCallBack != null) {
                            // On non-phone devices, a "3" package is handled like a "Y" package
                            // and not claimed here.
                            mCallBack.onReceive(1);
                            setBtuClickCallBack(null);
                            dismiss();
                        }
                    }
                }
            }
        }
    }


    @Override
    protected PackageDetailPresenter createPresenter() {
        return new PackageDetailPresenter(this);
    }

    @Override
    public void getPackageSuccess() {
        //领取礼包成功
        ToastUtil.getInstance(mContext).showToast(true, "");
        // Fetching again makes the detail report status 1, so the code and copy button appear.
        // Code 2 tells the holder that the claim succeeded. The callback is not cleared here.
        presenter.getGiftPackageDetail(mPackageId);
        if (mCallBack != null) {
            mCallBack.onReceive(2);
        }
    }

    @Override
    public void getPackageDetailSuccess(GiftPackageDetailBean integGiftDetail) {
        // Replaces the detail that onClick reads. Until the first response arrives
        // it is null and clicks do nothing.
        mResponse = integGiftDetail;
        // mResponse.toString() is called here, so a null detail throws at this line.
        LOG.i(TAG, "print get gift package detail result = " + mResponse.toString());
        // Status 1 means claimed, 0 means not claimed, and 2 means the full-progress state with
        // the icon. Any other value only refreshes the shared text fields below.
        int packageState = mResponse.getReceivingStatus();
        if (1 == packageState) {
            //已领取
            tvGiftPackageCode.setText(mContext.getString(R.string.gift_code, integGiftDetail.getSerialNum()));
            presenter.setViewState(View.VISIBLE, btuCopyGiftPackageCode, tvGiftPackageCode);
            presenter.setViewState(View.GONE, btuGetGiftPackage, pbGameGiftPackageProgressbar, tvGiftPackageDetailTaskDes);
        } else if (0 == packageState) {
            //未领取
            presenter.setViewState(View.GONE, btuCopyGiftPackageCode, tvGiftPackageCode);
            presenter.setViewState(View.VISIBLE, btuGetGiftPackage, pbGameGiftPackageProgressbar, tvGiftPackageDetailTaskDes);
            // The exchange rate comes as a string. It is parsed and rounded up, so "42.3" gives a
            // progress of 43. A non-numeric value makes parseDouble throw.
            double aDouble = Double.parseDouble(integGiftDetail.getExchangeRate());
            double ceil = Math.ceil(aDouble);
            pbGameGiftPackageProgressbar.setProgress((int) ceil);
            // "%s%%" adds a literal percent sign after the formatted resource string, which holds
            // the raw rate text.
            tvGiftPackageDetailTaskDes.setText(String.format("%s%%", mContext.getString(R.string.gift_geted, integGiftDetail.getExchangeRate())));
        } else if (2 == packageState) {
            // The bar is set to 100, and the text uses the literal "100" rather than the exchange
            // rate. Both buttons are hidden and the state icon is shown.
            pbGameGiftPackageProgressbar.setProgress(100);
            tvGiftPackageDetailTaskDes.setText(String.format("%s%%", mContext.getString(R.string.gift_geted, "100")));
            presenter.setViewState(View.GONE, btuCopyGiftPackageCode, btuGetGiftPackage);
            ivGetGiftPackageStateIcon.setVisibility(View.VISIBLE);
        }
        tvGiftPackageDetailGameTitle.setText(integGiftDetail.getPackageTitle());
        GlideUtils.loadImage(mContext, integGiftDetail.getPackageImg(), ivGameGiftPackageIcon);
        tvGiftPackageContent.setText(integGiftDetail.getPackageContent());
        // Puts the validity range, then a blank line, then the remarks, all in one text view.
        tvGiftPackageValidityDate.setText(mContext.getString(R.string.validity_date,
                integGiftDetail.getBeginTimeStr(), integGiftDetail.getEndTimeStr()) + "\n\n" + integGiftDetail.getRemarks());
    }

    @Override
    public void onError(String reason) {
        // Errors only show a toast. mResponse and the widgets keep their last state.
        ToastUtil.show(mContext, reason);
    }
}

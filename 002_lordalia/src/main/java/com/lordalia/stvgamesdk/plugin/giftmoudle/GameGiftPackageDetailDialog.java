/*
 * Shows one gift package's details in an MVP dialog and lets the user claim the package or copy
 * its code. show() picks a starting visibility layout from the list type and asks the presenter
 * for the detail. The presenter answers through getPackageDetailSuccess, getPackageSuccess or
 * onError. The latest detail is kept in response, and onClick branches on its drainage code. It
 * either claims through the presenter or reports a code to the list through the OnButtonClick
 * callback and closes. A successful claim fetches the detail again, so the view redraws from the
 * new receiving status.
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
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

public class GameGiftPackageDetailDialog extends BaseMvpDialog<PackageDetailContract.View, PackageDetailPresenter> implements PackageDetailContract.View, View.OnClickListener {
    private static final String TAG = "GameGiftPackageDetailDialog";
    private TextView tvGiftPackageDetailGameTitle;
    private TextView tvGiftPackageDetailTaskDes;
    private TextView tvGiftPackageUserMethod;
    private TextView tvGiftPackageContent;
    private TextView tvGiftPackageValidityDate;
    private TextView tvGiftPackageCode;
    private ProgressBar pbGameGiftPackageProgressbar;
    private String packageId;
    private ImageView ivGameGiftPackageIcon;
    private Button btuCopyGiftPackageCode;
    private Button btuGetGiftPackage;
    /**
     * Set through setBtuClickCallBack. onClick and getPackageSuccess report to it only while it is
     * non-null, and dismiss clears it.
     */
    private GiftPackageCenterListHolder.OnButtonClick callBack;
    /**
     * Read only in show(). MY_GIFT_PACKAGE_LIST opens with the code text and copy button. Any
     * other type opens with the progress bar, task text and claim button.
     */
    private GiftPackageCenterListHolder.LIST_TYPE listType;
    private ImageView ivGetGiftPackageStateIcon;
    /**
     * The detail loaded for this dialog's package; onClick acts on whichever detail arrived last.
     */
    private GiftPackageDetailBean response;

    /**
     * Package-private. The caller supplies the package id used for both the detail request and the
     * claim request.
     */
    GameGiftPackageDetailDialog(@NonNull Context context, String packageId, GiftPackageCenterListHolder.LIST_TYPE listType) {
        super(context);
        this.packageId = packageId;
        this.listType = listType;
    }

    void setBtuClickCallBack(GiftPackageCenterListHolder.OnButtonClick callBack) {
        this.callBack = callBack;
    }

    @Override
    public int getLayout() {
        return R.layout.layout_game_gift_package_detail;
    }

    /**
     * Both buttons share this dialog's onClick, while the top bar's own action simply dismisses
     * the dialog.
     */
    @Override
    public void initView(View rooView) {
        PercentRelativeLayout rlGiftPackageRightTopLayout = rooView.findViewById(R.id.rl_gift_package_right_top_layout);
        PercentRelativeLayout rlGiftPackageDetailContentLayout = rooView.findViewById(R.id.rl_gift_package_detail_layout);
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
        ScoreTopBarLayout giftPackageTopBar = rooView.findViewById(R.id.top_gift_package_layout);
        giftPackageTopBar.setTitleAndAction(mContext.getString(R.string.gift_detail), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameGiftPackageDetailDialog.this.dismiss();
            }
        });
        // Both panels get the same corner radius and fill through the base class's setLayoutShape.
        setLayoutShape(rlGiftPackageRightTopLayout, 12, "#FF2E2F40");
        setLayoutShape(rlGiftPackageDetailContentLayout, 12, "#FF2E2F40");
    }

    /**
     * Visibility is set before the detail request. The dialog therefore shows the list-type layout
     * until getPackageDetailSuccess replaces it with one chosen from the receiving status.
     */
    @Override
    public void show() {
        super.show();
        if (listType == GiftPackageCenterListHolder.LIST_TYPE.MY_GIFT_PACKAGE_LIST) {
            presenter.setViewState(View.VISIBLE, tvGiftPackageCode, btuCopyGiftPackageCode);
            presenter.setViewState(View.GONE, pbGameGiftPackageProgressbar, tvGiftPackageDetailTaskDes, btuGetGiftPackage);
        } else {
            presenter.setViewState(View.GONE, tvGiftPackageCode, btuCopyGiftPackageCode);
            presenter.setViewState(View.VISIBLE, pbGameGiftPackageProgressbar, tvGiftPackageDetailTaskDes, btuGetGiftPackage);
        }
        presenter.getGiftPackageDetail(packageId);
    }

    @Override
    public int getBackGroundColor() {
        // Color.parseColor reads this as ARGB with zero alpha, so the dialog background is fully
        // transparent.
        return Color.parseColor("#00000000");
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back on key-down dismisses the dialog, and the event is still passed on to the
        // superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clearing packageId and the callback stops a late presenter reply from reporting to the list
     * through a dismissed dialog. The response is not cleared.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        this.packageId = "";
        this.setBtuClickCallBack(null);
    }

    /**
     * Clicks do nothing until a detail has arrived. The copy button copies the serial number, and
     * the claim button branches on the drainage code.
     */
    @Override
    public void onClick(View v) {
        if (response != null) {
            if (v.getId() == R.id.tv_copy_gift_package_code) {
                GameGiftPackageDialog.copeString(mContext, response.getSerialNum());
            } else if (v.getId() == R.id.tv_get_game_gift_package) {
                // For "Y" the list receives 1 and the dialog closes. If no callback is set, the
                // click does nothing at all.
                if ("Y".equals(response.getPackageDrainage())) {
                    if (callBack != null) {
                        callBack.onReceive(1);
                        this.setBtuClickCallBack(null);
                        this.dismiss();
                    }
                } else if ("N".equals(response.getPackageDrainage()) || "4".equals(response.getPackageDrainage())) {
                    presenter.getGiftPackage(packageId);
                } else if ("3".equals(response.getPackageDrainage())) {
                    if (DensityUtil.isPhone(getContext())) {
                        presenter.getGiftPackage(packageId);
                    } else {
                        if (callBack != null) {
                            callBack.onReceive(3);
                            this.setBtuClickCallBack(null);
                            this.dismiss();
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

    /**
     * The detail is requested again so the layout follows the receiving status the server now
     * returns. The list is told 2 only if a callback is still set.
     */
    @Override
    public void getPackageSuccess() {
        ToastUtil.getInstance(mContext).showToast(true, "");
        presenter.getGiftPackageDetail(packageId);
        if (callBack != null) {
            callBack.onReceive(2);
        }
    }

    @Override
    public void getPackageDetailSuccess(GiftPackageDetailBean integGiftDetail) {
        response = integGiftDetail;
        LOG.i(TAG, "print get gift package detail result = " + response.toString());
        // Only statuses 0, 1 and 2 change the layout. Any other value keeps the current visibility
        // and refreshes just the shared fields below.
        int packageState = response.getReceivingStatus();
        if (1 == packageState) {
            // Status 1 shows the serial number through the gift_code string together with the copy
            // button. It hides the claim button, progress bar and task text.
            tvGiftPackageCode.setText(mContext.getString(R.string.gift_code, integGiftDetail.getSerialNum()));
            presenter.setViewState(View.VISIBLE, btuCopyGiftPackageCode, tvGiftPackageCode);
            presenter.setViewState(View.GONE, btuGetGiftPackage, pbGameGiftPackageProgressbar, tvGiftPackageDetailTaskDes);
        } else if (packageState == 0) {
            presenter.setViewState(View.GONE, btuCopyGiftPackageCode, tvGiftPackageCode);
            presenter.setViewState(View.VISIBLE, btuGetGiftPackage, pbGameGiftPackageProgressbar, tvGiftPackageDetailTaskDes);
            // The exchange rate string is parsed and rounded up for the bar, so "33.2" gives
            // progress 34. The text shows the unrounded string followed by a literal % produced by
            // "%s%%".
            double aDouble = Double.parseDouble(integGiftDetail.getExchangeRate());
            double ceil = Math.ceil(aDouble);
            pbGameGiftPackageProgressbar.setProgress((int) ceil);
            tvGiftPackageDetailTaskDes.setText(String.format("%s%%", mContext.getString(R.string.gift_geted, integGiftDetail.getExchangeRate())));
        } else if(2 == packageState){
            // Status 2 fills the bar to 100, hides both buttons and shows the state icon. The code
            // text, progress bar and task text keep whatever visibility they already had.
            pbGameGiftPackageProgressbar.setProgress(100);
            tvGiftPackageDetailTaskDes.setText(String.format("%s%%", mContext.getString(R.string.gift_geted, "100")));
            presenter.setViewState(View.GONE, btuCopyGiftPackageCode, btuGetGiftPackage);
            ivGetGiftPackageStateIcon.setVisibility(View.VISIBLE);
        }
        // These fields are filled for every status. The validity text places the remarks two line
        // breaks after the formatted begin and end times.
        tvGiftPackageDetailGameTitle.setText(integGiftDetail.getPackageTitle());
        GlideUtils.loadImage(mContext, integGiftDetail.getPackageImg(), ivGameGiftPackageIcon);
        tvGiftPackageContent.setText(integGiftDetail.getPackageContent());
        tvGiftPackageValidityDate.setText(mContext.getString(R.string.validity_date, integGiftDetail.getBeginTimeStr(), integGiftDetail.getEndTimeStr()) + "\n\n" + integGiftDetail.getRemarks());
    }

    @Override
    public void onError(String reason) {
        // Errors from either request only show the reason as a toast. The layout and the stored
        // response are left unchanged.
        ToastUtil.show(mContext, reason);
    }
}

package com.lordalia.stvgamesdk.plugin.cloud.listener;

import com.lordalia.stvgamesdk.plugin.cloud.comment.bean.GoodsVip;

import java.util.List;

/**
 * What CloudVipManager asks of the cloud VIP dialog.
 */
public interface CloudVipView {

    void onVipGoodsInfo(List<GoodsVip> goodsVips);

    void dismissCloudVipDialog();

    void showLoading();

    void hideLoading();

    void resetUUID();

    boolean isShowing();
}

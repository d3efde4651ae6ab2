/*
 * Declares the View and Presenter roles for a gift-package screen: QR code display, file download
 * with progress, package lists, score and score tasks. Every Presenter method except
 * isInstallXiaoY returns void, so results can only come back through View calls such as
 * showGiftPackageListData or onError. The Model role declares no methods.
 */
package com.lordalia.stvgamesdk.plugin.giftmoudle.contract;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.giftmoudle.model.GiftPackageBean;
import com.lordalia.stvgamesdk.plugin.giftmoudle.model.MyGiftPackageBean;
import com.lordalia.stvgamesdk.plugin.scoremoudle.ScoreTaskBean;

import java.util.List;

public interface GameGiftPackageContract {

    interface Model {

    }

    interface View {
        void showDownloadQrCode(int id,Bitmap bitmap);

        void showQrCodeLayout(int id);

        void showDownloadLayout();

        /**
         * Progress arrives as a bare int, and the contract fixes no range for it.
         */
        void downloadFileProgress(int progress);

        void fileDownloadFailed();

        void fileDownloadSuccess(String path);

        void onError(String error);

        void showGiftPackageListData(List<GiftPackageBean> listBean);

        void showMyGiftPackageListData(List<MyGiftPackageBean.IntegGiftListBean> listBean);

        void getMyScoreSuccess(String integral);

        void getScoreTaskSuccess(ScoreTaskBean scoreTaskBean);

    }

    interface Presenter {

        void initDownloadQeCode(String packageChannel);

        /**
         * The only Presenter method that answers directly, with a boolean, rather than through a
         * View callback.
         */
        boolean isInstallXiaoY();

        void downloadApk();

        void openApk();

        void setFunctionItemSelect(TextView mTv);

        void setFunctionItemNormal(TextView mTv);

        /**
         * 设置词条的选中和未选中颜色
         */
        void setTextColor(TextView mAllSearchTv, int color1, int color2);

        void initGiftPackageCenterListData();

        void initMyGiftPackageListData();

        void getScoreTask();
        void requestDownloadUrl(int param);
    }
}

/*
 * Pairs a package-detail View with a Presenter that takes a package id and reports its results
 * through View callbacks.
 */
package com.lordalia.stvgamesdk.plugin.giftmoudle.contract;

import com.lordalia.stvgamesdk.plugin.giftmoudle.model.GiftPackageDetailBean;

public interface PackageDetailContract {

    interface Model {

    }

    interface View {
        void onError(String error);

        void getPackageSuccess();

        void getPackageDetailSuccess(GiftPackageDetailBean giftPackageDetailBean);
    }

    interface Presenter {
        void getGiftPackage(String packageId);

        void getGiftPackageDetail(String packageId);

        /**
         * Varargs, so callers may pass zero or many views.
         */
        void setViewState(int state, android.view.View... views);
    }
}

package com.lordalia.paylib.pay.contract;

import com.lordalia.paylib.PayType;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

import java.util.List;
import java.util.Map;

/**
 * TV 扫码支付弹框（QRCodeDialog、QRCodePortraitDialog）与 QRCodePresenter 之间的约定。
 */
public interface QRCodeContract {

    interface View {
        void getServerInfoSuccess(UCUserInfo response);

        void onError(String reason);

        void initUpdateUI(String payTips, List<Integer> guidesRes, PayType payType);

        android.view.View getCurrentFocusView();

        Map<String, Integer> getViewId();
    }

    interface Presenter {
        void showQRImage(String url, String channel);

        void showWallet();

        void setForbid(boolean b, float alpha, PercentRelativeLayout... percentRelativeLayouts);

        void getServerInfo();

        void updateUI(String subType, String payType);
    }
}

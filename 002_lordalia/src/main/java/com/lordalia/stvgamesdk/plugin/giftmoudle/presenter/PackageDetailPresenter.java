/*
 * Loads the detail of one gift package and claims a package over Api, passing the results to the
 * PackageDetailContract view. Both requests read the user token through
 * TalkingDataGA.getContext(), while headers and toasts use the dialog's context. The claim reply
 * is an integer code, which is turned into either a success call or an error message for the view.
 */
package com.lordalia.stvgamesdk.plugin.giftmoudle.presenter;

import android.content.Context;
import android.view.View;

import com.lordalia.stvgamesdk.plugin.base.BaseMvpDialog;
import com.lordalia.stvgamesdk.plugin.base.BasePresenter;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.giftmoudle.contract.PackageDetailContract;
import com.lordalia.stvgamesdk.plugin.giftmoudle.model.GiftPackageDetailBean;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.ApiContext;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.Map;

/**
 * <B>类主要功能</B>:礼包详情的Presenter
 */

public class PackageDetailPresenter extends BasePresenter<PackageDetailContract.View> implements PackageDetailContract.Presenter {

    /**
     * 上下文
     */
    private final Context mContext;

    /**
     * constructure
     *
     * @param mvpDialog BaseMvpDialog
     */
    public PackageDetailPresenter(BaseMvpDialog mvpDialog) {
        super(mvpDialog);
        // Unlike GameGiftPackagePresenter, the context comes from getContext() on the dialog.
        mContext = mvpDialog.getContext();
    }

    @Override
    public void getGiftPackageDetail(String integGiftId) {
        String userTk = InitInfo.getUserTk(TalkingDataGA.getContext());
        Api.getGiftPackageDetail(userTk, integGiftId, new JsonCallback<GiftPackageDetailBean>() {
            @Override
            public void onError(Exception e) {
                // Network errors are forwarded as text to the view, and the detail is passed on
                // unchecked.
                getView().onError(e.getMessage());
            }

            @Override
            public void onResponse(GiftPackageDetailBean result) {
                getView().getPackageDetailSuccess(result);
            }
        });
    }

    @Override
    public void setViewState(int state, View... views) {
        // The same visibility constant is applied to every passed view.
        for (View view : views) {
            view.setVisibility(state);
        }
    }

    @Override
    public void getGiftPackage(String packageId) {
        String userTk = InitInfo.getUserTk(TalkingDataGA.getContext());
        Map<String, String> headers = ApiContext.getInstance(mContext).getHeaders();
        // Request errors only raise a toast; the view hears about the claim only through the reply
        // code.
        Api.exchangeGiftPackage(userTk, packageId, headers, new JsonCallback<Integer>() {
            @Override
            public void onError(Exception e) {
                ToastUtil.getInstance(mContext).makeText(e.getMessage());
            }

            @Override
            public void onResponse(Integer result) {
                // 200 means success; 101 to 105 each send a fixed message to onError; any other
                // code is ignored, and the view gets no call.
                switch (result) {
                    case 101:
                        getView().onError("礼包不存在");
                        break;
                    case 102:
                        getView().onError("礼包已经领取完毕");
                        break;
                    case 103:
                        getView().onError("已经领取过");
                        break;
                    case 104:
                        getView().onError("该礼包没有可以使用的领取码");
                        break;
                    case 105:
                        getView().onError("获取领取接口繁忙,亲稍后再试");
                        break;
                    case 200:
                        getView().getPackageSuccess();
                        break;
                    default:
                        break;
                }
            }
        });
    }


}

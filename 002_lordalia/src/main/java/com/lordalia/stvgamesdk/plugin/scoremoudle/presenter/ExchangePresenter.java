/*
 * Turns exchange screen actions into network calls through Api and passes each result to the
 * attached view. The context is taken from the hosting dialog once, at construction, and all three
 * requests reuse it. Failures from the exchange and total score requests go to the shared onError
 * callback. A list failure goes to its own getExchangeListError callback, so the view can handle a
 * failed list load apart from other errors.
 */
package com.lordalia.stvgamesdk.plugin.scoremoudle.presenter;

import android.content.Context;

import com.lordalia.stvgamesdk.plugin.base.BaseMvpDialog;
import com.lordalia.stvgamesdk.plugin.base.BasePresenter;
import com.lordalia.stvgamesdk.plugin.bean.ExchangeBean;
import com.lordalia.stvgamesdk.plugin.bean.ExchangeResult;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.scoremoudle.contract.ExchangeContract;
import com.lordalia.stvgamesdk.plugin.utils.LOG;

public class ExchangePresenter extends BasePresenter<ExchangeContract.View> implements ExchangeContract.Presenter {
    private final Context context;

    public ExchangePresenter(BaseMvpDialog dialog) {
        super(dialog);
        this.context = dialog.getContext();
    }

    @Override
    public void getExchangeList() {
        Api.getIntegralRuleList(context, new JsonCallback<ExchangeBean>() {
            @Override
            public void onError(Exception e) {
                getView().getExchangeListError(e.getMessage());
            }

            @Override
            public void onResponse(ExchangeBean response) {
                getView().getExchangeListSuccess(response);
            }
        });
    }

    @Override
    public void exchangeYcoin(String ruleId) {
        Api.integralExchangeYcoin(context, ruleId, new JsonCallback<ExchangeResult>() {
            @Override
            public void onError(Exception e) {
                getView().onError(e.getMessage());
            }

            @Override
            public void onResponse(ExchangeResult response) {
                // The flag decides the outcome. A flag of 1 is a success. A flag of 0 or 2 becomes
                // a user-facing message: 0 asks the user to join score tasks before exchanging,
                // and 2 says the remaining score is too low. Any other flag calls no view method.
                if (response.getFlag() == 1) {
                    getView().exchangeYCoinSuccess();
                } else if (response.getFlag() == 0) {
                    getView().onError("请参与积分任务，再兑换积分");
                } else if (response.getFlag() == 2) {
                    getView().onError("剩余积分不足");
                }
            }
        });
    }

    @Override
    public void getTotalScore() {
        // The user token is read again on every call, so the next request uses a token that has
        // changed since the last one.
        String userTk = InitInfo.getUserTk(context);
        Api.getMyScore(userTk, new JsonCallback<String>() {
            @Override
            public void onError(Exception e) {
                LOG.i("JsonCallback","get my score has exception :" + e.getMessage());
                getView().onError(e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                LOG.i("JsonCallback","get my score result = " + response);
                getView().getTotalScoreSuccess(response);
            }
        });
    }
}

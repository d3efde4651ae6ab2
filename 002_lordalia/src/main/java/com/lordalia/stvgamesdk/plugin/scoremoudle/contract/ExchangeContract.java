/*
 * Declares the view, presenter and model roles for the score exchange screen: the presenter loads
 * the exchange list, redeems a rule and fetches the total score, and reports each outcome through
 * a view callback.
 */
package com.lordalia.stvgamesdk.plugin.scoremoudle.contract;

import com.lordalia.stvgamesdk.plugin.bean.ExchangeBean;

public interface ExchangeContract {
    interface View {
        void onError(String msg);

        void getExchangeListSuccess(ExchangeBean object);

        void getExchangeListError(String message);

        void exchangeYCoinSuccess();

        void getTotalScoreSuccess(String score);
    }

    interface Presenter {

        void getExchangeList();

        void exchangeYcoin(String ruleId);

        void getTotalScore();
    }

    interface Model {
    }
}

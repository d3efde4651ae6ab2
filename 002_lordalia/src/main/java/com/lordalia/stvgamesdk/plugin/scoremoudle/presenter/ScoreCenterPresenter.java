/*
 * Loads the score center data. One getScoreTask call reads the user token and sends two Api
 * requests with it, one for the task list and one for the user's total score. Each request reports
 * to its own view callback. The second request is issued right after the first, without waiting
 * for the first response. Errors from either request go to the shared onError callback.
 */
package com.lordalia.stvgamesdk.plugin.scoremoudle.presenter;

import android.content.Context;

import com.lordalia.stvgamesdk.plugin.base.BaseMvpDialog;
import com.lordalia.stvgamesdk.plugin.base.BasePresenter;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.scoremoudle.ScoreTaskBean;
import com.lordalia.stvgamesdk.plugin.scoremoudle.contract.ScoreCenterContract;
import com.lordalia.stvgamesdk.plugin.utils.LOG;

public class ScoreCenterPresenter extends BasePresenter<ScoreCenterContract.View> implements ScoreCenterContract.Presenter {
    private final Context context;

    public ScoreCenterPresenter(BaseMvpDialog dialog) {
        super(dialog);
        this.context = dialog.getContext();
    }

    @Override
    public void getScoreTask() {
        String userTk = InitInfo.getUserTk(context);

        Api.getScoreTask(userTk, new JsonCallback<ScoreTaskBean>() {
            @Override
            public void onError(Exception e) {
                LOG.e("JsonCallback","get score task has exception = " +e.getMessage());
                getView().onError(e.getMessage());
            }

            @Override
            public void onResponse(ScoreTaskBean scoreTaskBean) {
                // The task bean reaches the view only when it is non-null and getEmpty() returns
                // exactly "Y". Any other response calls no view method, not even onError.
                if (scoreTaskBean!=null&&scoreTaskBean.getEmpty().equals("Y")) {
                    getView().getScoreTaskSuccess(scoreTaskBean);
                }
            }
        });

        Api.getMyScore(userTk, new JsonCallback<String>() {
            @Override
            public void onError(Exception e) {
                LOG.i("JsonCallback","get my score has exception :" + e.getMessage());
                getView().onError(e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                LOG.i("JsonCallback","get my score result = " + response);
                getView().getMyScoreSuccess(response);
            }
        });
    }

}

/*
 * Declares the score center roles: the presenter's single getScoreTask call is answered through
 * two view callbacks, one for the task list and one for the score.
 */
package com.lordalia.stvgamesdk.plugin.scoremoudle.contract;

import com.lordalia.stvgamesdk.plugin.scoremoudle.ScoreTaskBean;

public interface ScoreCenterContract {
    interface View {
        void onError(String msg);

        void getScoreTaskSuccess(ScoreTaskBean scoreTaskBean);

        void getMyScoreSuccess(String score);
    }

    interface Presenter {

        void getScoreTask();
    }

    interface Model {
    }
}

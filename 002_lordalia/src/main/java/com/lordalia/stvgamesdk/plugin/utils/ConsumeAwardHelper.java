/*
 * Fetches the pay-gift list for an order and shows it in an award window once the device is in
 * landscape. The landscape check runs on an RxJava interval, held in one subscription field shared
 * by showAward and release.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.content.res.Configuration;

import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.bean.PayGift;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.windows.ConsumeAwardWindow;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ConsumeAwardHelper {
    private static final String TAG = "ConsumeAwardHelper";
    private static ConsumeAwardHelper instance = new ConsumeAwardHelper();
    private Subscription subscribe;

    public static ConsumeAwardHelper getInstance() {
        return instance;
    }

    private ConsumeAwardHelper() {

    }


    /**
     * Errors are only logged. Any reply, including a null one, goes to showAward, which starts a
     * new poll.
     */
    public void getConsumeAward(String outOrderNo) {
        LOG.i(TAG, "getConsumeAward");
        Api.payGift(outOrderNo, new JsonCallback<List<PayGift>>() {
            @Override
            public void onError(Exception e) {
                LOG.i("JsonCallback", "payGift error:" + e.getMessage());
            }

            @Override
            public void onResponse(List<PayGift> response) {
                showAward(response);
            }
        });
    }

    /**
     * Checks orientation once per second on the main thread. The award window appears on the first
     * tick in landscape. With a null response it keeps polling until release. A poll still
     * waiting from an earlier request is stopped first, so only one runs and release reaches it.
     */
    private void showAward(List<PayGift> response) {
        release();
        subscribe = Observable
                .interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Orientation is read fresh on each tick, so rotating while the poll runs
                        // is picked up within a second.
                        int orientation = Launcher.activity.getApplication().getResources().getConfiguration().orientation;
                        LOG.i(TAG, "检查是否切换为横屏:" + orientation);
                        if (response != null && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            ConsumeAwardWindow consumeAwardWindow = new ConsumeAwardWindow(Launcher.activity);
                            consumeAwardWindow.addData(response);
                            consumeAwardWindow.show();
                            // Unsubscribing from inside its own callback stops further ticks.
                            // Clearing the field afterwards makes a later release do nothing.
                            subscribe.unsubscribe();
                            subscribe = null;
                        }
                    }
                });
    }

    /**
     * The subscription is cancelled but the field is kept; showAward calls this before starting a
     * new subscription.
     */
    public void release() {
        if (subscribe != null) {
            subscribe.unsubscribe();
        }
    }

}

/*
 * Reports the player's login state to the server every 30 minutes on one Timer and shows the
 * anti-addiction dialog according to each reply. startTask schedules the task with no delay. The
 * first run sends state 1 and later runs send 2. cancelTask stops the timer, resets the counter
 * and sends state 3. The dialog is created from Launcher.activity on the first reply and reused
 * afterwards.
 */
package com.lordalia.stvgamesdk.plugin.addication;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.addication.bean.LoginState;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.LOG;

import java.util.Timer;
import java.util.TimerTask;

public class PostStateThread {

    private static volatile PostStateThread mInstance;

    private final static String TIME_LIMIT = "【健康系统】您今日累计游戏剩余时间已经不足30分钟，根据健康系统规则，您今日将无法登录游戏。请合理安排游戏时间，劳逸结合。";

    /**
     * Both task and timer are null after cancelTask, and startTask recreates them.
     */
    private MyTask task;
    private Timer timer;
    /**
     * 30 minutes in milliseconds: 30 × 60 × 1000 = 1,800,000.
     */
    private final static int POST_CYCLE = 30 * 60 * 1000;
    private AddictionDialog dialog;

    private PostStateThread() {
        task = new MyTask();
        timer = new Timer();
    }

    public static PostStateThread getInstance() {
        if (mInstance == null) {
            synchronized (PostStateThread.class) {
                if (mInstance == null) {
                    mInstance = new PostStateThread();
                }
            }
        }
        return mInstance;
    }

    /**
     * Counts runs since the last start or cancel, starting at 1. Only whether it equals 1 affects
     * what is sent.
     */
    private int count = 1;

    public void startTask() {
        if (timer == null) {
            timer = new Timer();
        }

        if (task == null) {
            task = new MyTask();
        }
        // The first run is immediate, and each later run is timed from when the previous one
        // actually ran. Calling startTask again without cancelTask in between reuses a task that
        // is already scheduled, which Timer rejects with IllegalStateException.
        timer.schedule(task, 0, POST_CYCLE);
    }

    public void cancelTask() {
        // With the timer already null this does nothing, so only the first cancel after a start
        // posts state 3.
        if (timer != null) {
            timer.cancel();
            timer = null;
            task = null;
            count = 1;
            Api.postLoginState(3, new JsonCallback<LoginState>() {
                @Override
                public void onError(Exception e) {
                    LOG.e("PostState", "post login state has exception = " + e.getMessage());
                }

                @Override
                public void onResponse(LoginState response) {
                    LOG.i("PostState", "post login state is logout ok");
                }
            });
        }
    }

    private class MyTask extends TimerTask {

        @Override
        public void run() {
            LOG.i("PostState", "start post state :" + count);
            // The counter maps to the state sent: count 1 sends 1, and count 2, 3 and so on send
            // 2.
            int count = PostStateThread.this.count == 1 ? 1 : 2;
            Api.postLoginState(count, new JsonCallback<LoginState>() {
                @Override
                public void onError(Exception e) {
                    LOG.e("PostState", "post login state has exception = " + e.getMessage());
                }

                @Override
                public void onResponse(LoginState response) {

                    // The single dialog is kept, so each reply overwrites its tips and cancellable
                    // flag.
                    if (dialog == null) {
                        dialog = new AddictionDialog(Launcher.activity);
                    }

                    switch (response.getUserLoginStatus()) {
                        case 1://玩游戏时间不足半小时
                            // For example, status 1 with 25 minutes left shows the time-limit tip
                            // as dismissible. A value of 30 or more, or a null value, shows
                            // nothing, and so does a dialog already showing.
                            if (!dialog.isShowing()&& response.getTimeRemaining()!=null&&response.getTimeRemaining() < 30) {
                                dialog.setTips(TIME_LIMIT);
                                dialog.isCancellable(true);
                                dialog.show();
                            }
                            break;
                        case 2:
                        case 3:
                            // States 2 and 3 show the server message with cancellable set to
                            // false, so confirming logs out.
                            if (!dialog.isShowing()) {
                                dialog.setTips(response.getMessage());
                                dialog.isCancellable(false);
                                dialog.show();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            // The counter is raised right after the request is sent, not when the reply arrives,
            // so the next run sends 2 whether or not this one succeeded.
            PostStateThread.this.count++;
        }
    }
}

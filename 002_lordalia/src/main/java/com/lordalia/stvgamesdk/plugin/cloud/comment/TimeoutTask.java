/*
 * Counts runs of a repeating task and, at chosen counts, posts work to the main thread: a periodic
 * upload notice, a one-time phone guide dialog, idle-timeout hint and exit callbacks, and a
 * one-time full-package check. Each run advances two counters. postTime never resets and drives
 * the session-long triggers, while timeCount goes back to 1 through resetTimeCount and drives the
 * idle timeouts. Every listener call and dialog step runs on the main looper, so the listener may
 * touch views.
 */
package com.lordalia.stvgamesdk.plugin.cloud.comment;

import android.os.Handler;
import android.os.Looper;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.ad.Guide2PhoneRuleBean;
import com.lordalia.stvgamesdk.plugin.cloud.listener.OnHmVideoInfoListener;
import com.lordalia.stvgamesdk.plugin.utils.DatConfigManager;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.windows.SyncCloudGame;

public class TimeoutTask implements Runnable {
    private OnHmVideoInfoListener listener;
    /**
     * Idle counter compared with timeoutHint and timeoutExit; it starts at 1, so the first run
     * compares 1.
     */
    private int timeCount = 1;
    /**
     * Run counter since construction; because it starts at 1, the checks for 600 and 1800 match
     * once each, on the 600th and 1800th runs.
     */
    private long postTime = 1;
    private final Handler handler;
    private final int timeoutHint;
    private final int timeoutExit;
    private SyncCloudGame syncCloudGame;


    public TimeoutTask(int timeoutHint, int timeoutExit) {
        this.timeoutHint = timeoutHint;
        this.timeoutExit = timeoutExit;
        handler = new Handler(Looper.getMainLooper());
    }

    public void setOnBandwidthListener(OnHmVideoInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // An exception here is only printed, and a run that throws before the increments leaves
        // both counters unchanged; exceptions inside posted runnables are not caught here, because
        // they run later on the main thread.
        try {

            //每隔60次通知一次定时上报
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (postTime % 60 == 0) {
                        if (listener != null) {
                            listener.onTimerUploadNotify();
                        }
                    }
                }
            });

            //游戏内多端同步引导手机弹窗：游戏内连续玩超过10分钟没有打开手机，进行手机弹窗引导
            if (postTime == 10 * 60 && Guide2PhoneRuleBean.canShowQr()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Created once and then reused, so later checks read the showing state of
                        // the same dialog.
                        if (syncCloudGame == null) {
                            syncCloudGame = new SyncCloudGame(Launcher.activity);
                        }
                        LOG.i("syncCloud", "显示条件：" + syncCloudGame.hasOneOrMoreDialog());
                        if (!syncCloudGame.isShowing() && !syncCloudGame.hasOneOrMoreDialog()) {
                            syncCloudGame.show();
                        }
                    }
                });
            }

            // With timeoutHint 5 and timeoutExit 10, the 5th run after a reset posts the hint and
            // the 10th posts the exit; if the two are equal, only the hint fires because of the
            // else.
            if (timeCount == timeoutHint) {
                LOG.i("sjy", "无操作超时提示");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.noOperationHint();
                        }
                    }
                });
            } else if (timeCount == timeoutExit) {
                LOG.i("sjy", "无操作超时退出");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.noOperationEnd();
                        }
                    }
                });
            }

            if (postTime == 60 * 30 && DatConfigManager.getInstance().isYtsFunctionOpen()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.checkInstallFullPackage();
                        }
                    }
                });
            }

            timeCount++;
            postTime++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetTimeCount() {
        timeCount = 1;
    }
}

package com.lordalia.stvgamesdk.plugin.cloud.comment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 云游戏的线程池和一个定时器。shutdown 后再取实例会得到新的线程池。
 */
public class ThreadUtils {

    private static ThreadUtils instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> timerFuture;

    private ThreadUtils() {
    }

    public static synchronized ThreadUtils getInstance() {
        if (instance == null) {
            instance = new ThreadUtils();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * 启动定时器，先停止已有的定时任务
     *
     * @param delay  首次执行前的等待，毫秒
     * @param period 执行间隔，毫秒
     */
    public synchronized void startTimer(Runnable task, long delay, long period) {
        stopTimer();
        timerFuture = timer.scheduleAtFixedRate(task, delay, period, TimeUnit.MILLISECONDS);
    }

    public synchronized void stopTimer() {
        if (timerFuture != null) {
            timerFuture.cancel(false);
            timerFuture = null;
        }
    }

    /**
     * 结束线程池和定时器
     */
    public void shutdown() {
        synchronized (ThreadUtils.class) {
            if (instance == this) {
                instance = null;
            }
        }
        stopTimer();
        executor.shutdown();
        timer.shutdown();
    }
}

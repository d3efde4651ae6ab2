package com.lordalia.stvgamesdk.plugin.framework.manager.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池管理：IO、下载和其他任务各用一个线程池，互不阻塞
 */
public class ThreadManager {

    private static volatile ThreadManager mIns;

    private final ThreadPoolExecutor mIOThreadPool;
    private final ThreadPoolExecutor mDownloadThreadPool;
    private final ThreadPoolExecutor mOtherThreadPool;

    public static ThreadManager getInstance() {
        if (mIns == null) {
            synchronized (ThreadManager.class) {
                if (mIns == null) {
                    mIns = new ThreadManager();
                }
            }
        }
        return mIns;
    }

    private ThreadManager() {
        int cpuCount = Runtime.getRuntime().availableProcessors();
        mIOThreadPool = createPool("io", cpuCount * 2);
        // 下载同时最多 3 个，其余排队
        mDownloadThreadPool = createPool("download", 3);
        mOtherThreadPool = createPool("other", cpuCount + 1);
    }

    /**
     * 核心线程数即最大线程数，任务多于线程时在无界队列中排队；空闲 60 秒的线程会被回收
     */
    private static ThreadPoolExecutor createPool(final String name, int size) {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(size, size, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "ThreadManager-" + name + "-" + mCount.getAndIncrement());
            }
        });
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    public ThreadPoolExecutor getIOThreadPool() {
        return mIOThreadPool;
    }

    public ThreadPoolExecutor getDownloadThreadPool() {
        return mDownloadThreadPool;
    }

    public ThreadPoolExecutor getOtherThreadPool() {
        return mOtherThreadPool;
    }
}

/*
 * Loads a model off the main thread and hands it back on the main thread to refresh a view.
 * start() calls onPrepare() on the caller's thread, then submits a task to a pool that calls run()
 * and posts the result as a Message to mMainHandler, which runs on the main looper and has this
 * presenter set as its receiver. onHandleMessage() stores the result and calls onRefreshUi().
 * stop() sets a flag so a result arriving afterwards is dropped, and tries to cancel the task. The
 * lifecycle callbacks are empty hooks for subclasses.
 */
package com.lordalia.stvgamesdk.plugin.framework.framework.mvp.p;

import android.os.Looper;
import android.os.Message;
import android.support.annotation.MainThread;

import com.lordalia.stvgamesdk.plugin.framework.framework.mvp.v.IMvpView;
import com.lordalia.stvgamesdk.plugin.framework.handler.soft_handler.SoftHandler;
import com.lordalia.stvgamesdk.plugin.framework.handler.soft_handler.SoftHandlerReceiver;
import com.lordalia.stvgamesdk.plugin.framework.manager.thread.ThreadManager;

import java.lang.ref.SoftReference;
import java.util.concurrent.Future;

/**
 * Presenter基类
 * V为IVieW
 * M为Model
 */
public abstract class BasePresenter<V extends IMvpView, M> implements IMvpPresenter, SoftHandlerReceiver {
    /**
     * Held softly, so the presenter does not keep the view alive; getView() can return null once
     * it is collected, and onRefreshUi() then receives that null.
     */
    private SoftReference<V> mView;
    protected SoftHandler<BasePresenter> mMainHandler = new SoftHandler<>(Looper.getMainLooper());
    private M mData;
    private Future<?> mFuture;
    /**
     * Volatile because stop() may run on any thread while onHandleMessage() reads the flag on the
     * main thread.
     */
    private volatile boolean mStopped;

    public abstract M run();
    public abstract void onPrepare();
    public abstract void onRefreshUi(V view, M model);
    public abstract void onProgressChange(int progress, int total);

    public BasePresenter(V view) {
        mView = new SoftReference<>(view);
        mMainHandler.setReceiver(this);
    }

    public V getView() {
        return mView.get();
    }

    public M getData() {
        return mData;
    }

    @MainThread
    public void start() {
        // Clears an earlier stop() so that a restarted presenter accepts its new result.
        mStopped = false;
        // 准备启动
        onPrepare();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                M model = BasePresenter.this.run();
                Message message = Message.obtain();
                message.obj = model;
                mMainHandler.sendMessage(message);
            }
        };
        mFuture = ThreadManager.getInstance().getOtherThreadPool().submit(runnable);
    }

    public void stop() {
        mStopped = true;
        if (mFuture != null && (!mFuture.isCancelled() || !mFuture.isDone())) {
            mFuture.cancel(true);
        }
    }


    @Override
    public final void onHandleMessage(Message msg) {
        // A stopped presenter drops the late result, and mData keeps its previous value.
        if (mStopped) {
            return;
        }
        // Dropping the future after delivery means a later stop() has no task to cancel.
        mFuture = null;
        M model = (M) msg.obj;
        mData = model;
        onRefreshUi(getView(), model);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestart() {

    }
}

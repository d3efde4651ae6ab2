/*
 * Presenter base that holds its view only through a weak reference, so the view can be
 * garbage-collected, and keeps a strong reference to the owning dialog. attachView must run before
 * getView can return a view.
 */
package com.lordalia.stvgamesdk.plugin.base;

import java.lang.ref.WeakReference;

public class BasePresenter<T> {

    private WeakReference<T> mViewRef;
    protected BaseMvpDialog mvpDialog;

    public void attachView(T view) {
        mViewRef = new WeakReference<T>(view);
    }

    public BasePresenter(BaseMvpDialog mvpDialog) {
        this.mvpDialog = mvpDialog;
    }

    protected T getView() {
        // Returns null before attachView, after detachView, or once the view has been collected.
        return null != mViewRef ? mViewRef.get() : null;
    }

    /**
     * 注意：此方法只能在v层还存在时判断，v能succ或者err后就不能判断
     */
    public boolean isViewAttach() {
        return getView() != null;
    }

    /**
     * Clearing and dropping the reference makes later getView and isViewAttach calls report no
     * view.
     */
    protected void detachView() {
        if (null != mViewRef) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

}

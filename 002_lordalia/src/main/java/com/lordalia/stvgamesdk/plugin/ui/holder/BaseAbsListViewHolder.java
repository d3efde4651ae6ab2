package com.lordalia.stvgamesdk.plugin.ui.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * One row of a BaseAbsListViewAdapter: onCreateView builds the row's view once (when the adapter
 * first asks for it, after the subclass constructor has run), onRefreshHolder shows one item in
 * it, again each time the row is reused.
 */
public abstract class BaseAbsListViewHolder<T> {
    private Context context;
    private View rootView;

    public BaseAbsListViewHolder(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The row's view, built by onCreateView on the first call.
     */
    public View getRootView() {
        if (rootView == null) {
            rootView = onCreateView(LayoutInflater.from(context));
        }
        return rootView;
    }

    public abstract View onCreateView(LayoutInflater layoutInflater);

    public abstract void onRefreshHolder(T data);
}

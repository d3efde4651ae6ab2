/*
 * Inflates the layout a subclass names in getLayoutId inside onCreateView and hands the root to
 * initView before returning it, so subclasses only pick the layout and bind their views.
 */
package com.lordalia.stvgamesdk.plugin.framework.ui.fragment;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 *
 * 提供在Fragment的onCreateView方法中控制布局生成的基类
 *
 */
public abstract class KLayoutFragment extends JToastFragment {

    private View mRootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layout = getLayoutId();
        // With a null parent the container is ignored, so the root element's own layout_
        // attributes are not applied.
        mRootView = inflater.inflate(layout, null);
        initView(mRootView);
        return mRootView;
    }

    public @LayoutRes abstract int getLayoutId();

    public abstract void initView(View rootView);
}

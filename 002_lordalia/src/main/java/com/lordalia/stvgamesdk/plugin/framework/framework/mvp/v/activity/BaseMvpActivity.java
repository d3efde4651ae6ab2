/*
 * Activity base class that forwards each Android lifecycle callback to every presenter in the map
 * returned by createPresenters(). That map is built once in onCreate(), after super.onCreate(),
 * and each presenter gets onCreate() right away. In every later callback the activity's own super
 * call runs first, and then the presenters run in the map's iteration order. The map keys are not
 * read here. A null map leaves mPresenters null, so all forwarding is skipped.
 */
package com.lordalia.stvgamesdk.plugin.framework.framework.mvp.v.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lordalia.stvgamesdk.plugin.framework.framework.mvp.p.BasePresenter;
import com.lordalia.stvgamesdk.plugin.framework.framework.mvp.v.IMvpView;
import com.lordalia.stvgamesdk.plugin.framework.ui.activity.KLayoutActivity;

import java.util.Map;

public abstract class BaseMvpActivity extends KLayoutActivity implements IMvpView {


    /**
     * Stays null before onCreate() and also when createPresenters() returns null.
     */
    private Map<String, BasePresenter> mPresenters;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called only after super.onCreate(), so the activity's base setup is already done when
        // subclasses build their presenters.
        Map<String, BasePresenter> presenters = createPresenters();
        if (presenters != null) {
            this.mPresenters = presenters;
            for (Map.Entry<String, BasePresenter> item : mPresenters.entrySet()) {
                BasePresenter presenter = item.getValue();
                presenter.onCreate();
            }
        }
    }

    /**
     * May return null or an empty map. Either one turns off forwarding to presenters.
     */
    public abstract Map<String, BasePresenter> createPresenters();

    @Override
    protected void onStart() {
        super.onStart();
        // The null check covers a null result from createPresenters(). The size check skips an
        // empty map.
        if (mPresenters != null && mPresenters.size() > 0) {
            for (Map.Entry<String, BasePresenter> item : mPresenters.entrySet()) {
                BasePresenter presenter = item.getValue();
                presenter.onStart();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenters != null && mPresenters.size() > 0) {
            for (Map.Entry<String, BasePresenter> item : mPresenters.entrySet()) {
                BasePresenter presenter = item.getValue();
                presenter.onResume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPresenters != null && mPresenters.size() > 0) {
            for (Map.Entry<String, BasePresenter> item : mPresenters.entrySet()) {
                BasePresenter presenter = item.getValue();
                presenter.onPause();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mPresenters != null && mPresenters.size() > 0) {
            for (Map.Entry<String, BasePresenter> item : mPresenters.entrySet()) {
                BasePresenter presenter = item.getValue();
                presenter.onStop();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mPresenters != null && mPresenters.size() > 0) {
            for (Map.Entry<String, BasePresenter> item : mPresenters.entrySet()) {
                BasePresenter presenter = item.getValue();
                presenter.onRestart();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Presenters get onDestroy() only after the activity's own teardown has run.
        super.onDestroy();
        if (mPresenters != null && mPresenters.size() > 0) {
            for (Map.Entry<String, BasePresenter> item : mPresenters.entrySet()) {
                BasePresenter presenter = item.getValue();
                presenter.onDestroy();
            }
        }
    }

    @Override
    public void showStateSwitcher(int state) {}

}

/*
 * Dialog base that, while it is being constructed, asks the subclass for its presenter and
 * attaches itself as that presenter's view.
 */
package com.lordalia.stvgamesdk.plugin.base;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lordalia.stvgamesdk.plugin.windows.BaseDialog;

public abstract class BaseMvpDialog<V, T extends BasePresenter<V>> extends BaseDialog {

    protected T presenter;

    public BaseMvpDialog(@NonNull Context context) {
        super(context);
        // Called from this constructor, so a subclass's own field initialisers have not yet run
        // when createPresenter executes.
        presenter = createPresenter();
        // A null presenter is accepted and simply leaves no view attached.
        if (presenter != null) {
            presenter.attachView((V) this);
        }
    }

    protected abstract T createPresenter();

}

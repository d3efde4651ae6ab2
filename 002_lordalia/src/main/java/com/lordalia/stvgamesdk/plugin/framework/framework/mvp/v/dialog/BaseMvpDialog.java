/*
 * Dialog base class built like the activity version. The constructor calls init(), which builds
 * the presenter map through createPresenters() and calls onCreate() on each presenter at once.
 * Only onStart() and onStop() are forwarded after that. createPresenters() runs inside the
 * superclass constructor chain, so a subclass's own field initializers have not run yet when it is
 * called. getPresenter() looks up a presenter by its map key.
 */
package com.lordalia.stvgamesdk.plugin.framework.framework.mvp.v.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lordalia.stvgamesdk.plugin.framework.framework.mvp.p.BasePresenter;
import com.lordalia.stvgamesdk.plugin.framework.framework.mvp.v.IMvpView;
import com.lordalia.stvgamesdk.plugin.framework.ui.dialog.DialogConfig;
import com.lordalia.stvgamesdk.plugin.framework.ui.dialog.JToastDialog;

import java.util.Map;

public abstract class BaseMvpDialog extends JToastDialog implements IMvpView {

    private Map<String, BasePresenter> mPresenters;

    public BasePresenter getPresenter(String key) {
        // Throws NullPointerException if createPresenters() returned null. Returns null for an
        // unknown key.
        return mPresenters.get(key);
    }

    public BaseMvpDialog(Context context) {
        super(context);
        // Runs after super(context), so the JToastDialog base is constructed before presenters are
        // created.
        init();
    }

    private void init() {
        Map<String, BasePresenter> presenters = createPresenters();
        if (presenters != null) {
            this.mPresenters = presenters;
            for (Map.Entry<String, BasePresenter> item : mPresenters.entrySet()) {
                BasePresenter presenter = item.getValue();
                presenter.onCreate();
            }
        }
    }

    public abstract Map<String, BasePresenter> createPresenters();

    @Override
    protected void onStart() {
        super.onStart();
        // Skips forwarding when the map is null or empty, as in onStop().
        if (mPresenters != null && mPresenters.size() > 0) {
            for (Map.Entry<String, BasePresenter> item : mPresenters.entrySet()) {
                BasePresenter presenter = item.getValue();
                presenter.onStart();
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
    public void showStateSwitcher(int state) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public DialogConfig onCreateDialogConfig() {
        return null;
    }

}

/*
 * Declares a BaseMvpDialog subclass whose hooks are all empty: it supplies no presenters, no view
 * and no dialog config, and switches no state. CounterpartConfigDialog uses a different
 * UserCenterDialog from the windows package and names it in full.
 */
package com.lordalia.stvgamesdk.plugin.v.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lordalia.stvgamesdk.plugin.framework.framework.mvp.p.BasePresenter;
import com.lordalia.stvgamesdk.plugin.framework.framework.mvp.v.dialog.BaseMvpDialog;
import com.lordalia.stvgamesdk.plugin.framework.ui.dialog.DialogConfig;

import java.util.Map;

public class UserCenterDialog extends BaseMvpDialog {

    public UserCenterDialog(Context context) {
        super(context);
    }

    @Override
    public Map<String, BasePresenter> createPresenters() {
        return null;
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

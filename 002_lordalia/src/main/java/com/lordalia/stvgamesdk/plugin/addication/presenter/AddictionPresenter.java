/*
 * Presenter whose one action, logout, asks the launcher's current login session to log out on the
 * server and then clears the dialog manager. It receives its dialog through the base presenter
 * constructor.
 */
package com.lordalia.stvgamesdk.plugin.addication.presenter;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.addication.contract.AddictionContract;
import com.lordalia.stvgamesdk.plugin.base.BaseMvpDialog;
import com.lordalia.stvgamesdk.plugin.base.BasePresenter;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.utils.DialogManager;
import com.lordalia.stvgamesdk.plugin.utils.LOG;

public class AddictionPresenter extends BasePresenter<AddictionContract.View> implements AddictionContract.Presenter {

    public AddictionPresenter(BaseMvpDialog mvpDialog) {
        super(mvpDialog);
    }

    @Override
    public void logout() {
        UserLogin userLogin = Launcher.getInstance().getUserLogin();
        // With no login session nothing happens: there is no server call and the dialogs are not
        // cleared.
        if (userLogin != null) {
            LOG.i("sdk", "AddictionPresenter logout");
            userLogin.userLogoutFromServer();
            DialogManager.getInstance().clear();
        }
    }
}

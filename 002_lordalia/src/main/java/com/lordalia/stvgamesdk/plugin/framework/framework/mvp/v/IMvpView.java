package com.lordalia.stvgamesdk.plugin.framework.framework.mvp.v;

/**
 * What a presenter may ask of its view. The dialog and activity bases of the framework implement
 * the toast and dialog methods.
 */
public interface IMvpView {

    void showStateSwitcher(int state);

    void showToast(CharSequence message);

    void showProgressDialog(CharSequence title, CharSequence message, int style, int maxProgress,
                            int progress, boolean cancelable);

    void dismissAllDialogs();
}

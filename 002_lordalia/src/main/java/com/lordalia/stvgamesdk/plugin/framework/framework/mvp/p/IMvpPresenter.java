package com.lordalia.stvgamesdk.plugin.framework.framework.mvp.p;

/**
 * Lifecycle a presenter receives from the view that created it.
 */
public interface IMvpPresenter {

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onRestart();
}

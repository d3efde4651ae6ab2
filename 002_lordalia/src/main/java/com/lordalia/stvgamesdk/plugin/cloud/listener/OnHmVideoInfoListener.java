package com.lordalia.stvgamesdk.plugin.cloud.listener;

/**
 * Ticks of the cloud-game timer (TimeoutTask).
 */
public interface OnHmVideoInfoListener {

    /**
     * Every 60 ticks: time to report the play state.
     */
    void onTimerUploadNotify();

    /**
     * No input for the hint time.
     */
    void noOperationHint();

    /**
     * No input for the exit time.
     */
    void noOperationEnd();

    /**
     * After 30 minutes of play: offer the full package.
     */
    void checkInstallFullPackage();
}

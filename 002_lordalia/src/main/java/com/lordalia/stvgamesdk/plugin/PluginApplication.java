package com.lordalia.stvgamesdk.plugin;

import com.lordalia.stvgamesdk.plugin.framework.BaseApplication;

/**
 * The plugin's application class in the framework. Inside the host it is never created: Launcher
 * hands the host's application to {@link BaseApplication#setApplication}, and the statics
 * getApplication() / getBaseHostUrl() are read through this class.
 */
public class PluginApplication extends BaseApplication {

    /**
     * Crashes stay with the host, which owns the process and its crash reporting.
     */
    @Override
    public boolean isRecordException() {
        return false;
    }

    /**
     * Base address of the SDK service (Retrofit, game hall update check).
     */
    @Override
    public String createBaseHostUrl() {
        return "https://sdk.gameservice.example";
    }
}

/*
 * Base Application that keeps process-wide statics: the app context, a base host URL and a
 * crash-recording flag. Subclasses supply the URL and the flag, and the crash flag decides whether
 * CrashHandler becomes the default handler for uncaught exceptions. These statics are filled only
 * when onCreate runs. getApplication also works before that by asking ActivityThread for the
 * current application through reflection.
 */
package com.lordalia.stvgamesdk.plugin.framework;

import android.app.Application;
import android.content.Context;

import com.lordalia.stvgamesdk.plugin.framework.handler.CrashHandler;

import java.lang.reflect.Method;

public abstract class BaseApplication extends Application {
    private static Context mApplication;
    private static String mBaseHostUrl;
    private static boolean mIsRecordException;

    @Override
    public void onCreate() {
        super.onCreate();

        mApplication = this;
        // Both abstract methods are called here, so the URL and the flag are fixed once at
        // startup.
        mBaseHostUrl = createBaseHostUrl();

        mIsRecordException = isRecordException();
        if (mIsRecordException) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        }
    }

    /**
     * Lets code that runs without this class as the app record a context; getApplication then
     * returns that context's application context.
     */
    public static void setApplication(Context context) {
        mApplication = context;
    }

    public static Context getApplication() {
        // With no stored context, falls back to reflection. If that also fails, the method returns
        // null.
        if (mApplication == null) {
            Application application = getApplicationByReflection();
            if (application != null) {
                return application.getApplicationContext();
            }
        } else {
            return mApplication.getApplicationContext();
        }

        return mApplication;
    }

    public static String getBaseHostUrl() {
        return mBaseHostUrl;
    }

    public static boolean isRecordingException() {
        return mIsRecordException;
    }

    public abstract boolean isRecordException();

    public abstract String createBaseHostUrl();

    public static Application getApplicationByReflection() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentApplication = activityThread.getMethod("currentApplication");
            // ActivityThread.currentApplication is static, hence the null target; any reflective
            // failure is printed and yields null.
            return (Application) currentApplication.invoke(null, (Object[]) null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

}

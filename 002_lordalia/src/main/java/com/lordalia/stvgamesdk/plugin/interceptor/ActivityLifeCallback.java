/*
 * Watches activity lifecycle events through the Application so the app can close once the user has
 * left every activity started after the Launcher activity. Nothing is tracked until
 * Launcher.activity first pauses. From then on, started activities are kept in activitys and
 * dropped when stopped, while activitysRunning gathers those and the Launcher activity as
 * candidates to finish. When a stop empties activitys and needExit holds, a stream app finishes
 * only the stopped activity. Otherwise every unfinished running activity is finished and the
 * process ends with System.exit(0).
 */
package com.lordalia.stvgamesdk.plugin.interceptor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.cloud.comment.CloudUtil;
import com.lordalia.stvgamesdk.plugin.framework.BaseApplication;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;

import java.util.HashMap;
import java.util.Map;

public class ActivityLifeCallback {
    /**
     * Activities started after tracking began and not yet stopped, keyed by toString(); needExit
     * counts an empty map as all gone.
     */
    private Map<String, Activity> activitys = new HashMap<>();
    /**
     * Activities to finish on exit: filled by the Launcher pause and by activitys on each stop,
     * and cleared one by one on destroy.
     */
    private Map<String, Activity> activitysRunning = new HashMap<>();

    private static final String NEED_EXIT = "need_exit";

    /**
     * Set to true on the first pause of Launcher.activity and never reset in this class.
     */
    private boolean startListener = false;

    public void listenActivityLifeCallback() {
        Application application = BaseApplication.getApplicationByReflection();
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    LOG.i(NEED_EXIT, "onActivityCreated:" + activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    LOG.i(NEED_EXIT, "onActivityStarted:" + activity);


                    // Starts before the Launcher activity has paused are ignored, so the
                    // Launcher's own first start never enters activitys.
                    if (startListener) {
                        activitys.put(activity.toString(), activity);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    LOG.i(NEED_EXIT, "onActivityResumed:" + activity);


                    // Every return to the Launcher activity stores the exit flag as true again.
                    if (activity == Launcher.activity) {
                        ActivityLifeCallback.setExitStatus(true);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    LOG.i(NEED_EXIT, "onActivityPaused:" + activity);
                    if (activity == Launcher.activity) {
                        startListener = true;
                        activitysRunning.put(activity.toString(), activity);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    LOG.i(NEED_EXIT, "onActivityStopped:" + activity);
                    LOG.i(NEED_EXIT, "Launcher mainActivity:" + Launcher.activity);
                    // Merging before removing keeps the stopping activity in activitysRunning so
                    // it is finished on exit. For example, Launcher pauses, then B starts and
                    // activitys is {B}. When Launcher stops, no exit happens because B remains.
                    // When B stops, activitys empties and the exit check runs.
                    activitysRunning.putAll(activitys);
                    if (startListener) {
                        activitys.remove(activity.toString());
                        if (needExit()) {
                            if (CloudUtil.isStreamApp()) {
                                activity.finish();
                                LOG.i(NEED_EXIT, "onActivityStopped:finish");
                            } else {
                                LOG.i(NEED_EXIT, "onActivityStopped:exit");
                                // Finishes each tracked activity that is not already finishing,
                                // then ends the process; System.exit does not return.
                                for (Activity runningActivity : activitysRunning.values()) {
                                    if (runningActivity != null && !runningActivity.isFinishing()) {
                                        runningActivity.finish();
                                    }
                                }
                                System.exit(0);
                            }
                        }
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    LOG.i(NEED_EXIT, "onActivitySaveInstanceState:" + activity);

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    LOG.i(NEED_EXIT, "onActivityDestroyed:" + activity);
                    activitysRunning.remove(activity.toString());


                }
            });
        }
    }

    /**
     * True only when all four conditions hold: the channel equals the literal below, no tracked
     * activity is started, DensityUtil.isPhone rejects the Launcher activity, and the stored exit
     * flag is set.
     */
    public boolean needExit() {
        LOG.i(NEED_EXIT, "activitys size:" + activitys.size());
        return "haixin".equals(Launcher.mChannel) && activitys.size() == 0 && !DensityUtil.isPhone(Launcher.activity) && getExitStatus();
    }


    /**
     * Stores the flag under the need_exit key through PreferenceUitl, using Launcher.activity as
     * its context.
     */
    public static void setExitStatus(boolean exitStatus) {
        PreferenceUitl.getInstance(Launcher.activity).saveBoolean(NEED_EXIT, exitStatus);
    }

    /**
     * Returns true when the key has never been saved, so exit stays allowed until false is stored.
     */
    public static boolean getExitStatus() {
        return PreferenceUitl.getInstance(Launcher.activity).getBoolean(NEED_EXIT, true);
    }

}

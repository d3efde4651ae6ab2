/*
 * Wrappers that start activities and services and send broadcasts through IntentUtil, each passing
 * the Activity found behind this dialog's context.
 */
package com.lordalia.stvgamesdk.plugin.framework.ui.dialog;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.lordalia.stvgamesdk.plugin.framework.utils.IntentUtil;

/**
 * Forwards to {@link IntentUtil}, using the dialog's context, which must be an Activity.
 */
public abstract class CIntentUtilDialog extends BLoggerDialog {

    /**
     * Every method casts the context behind getContext() to Activity. If the context is anything
     * else, it throws ClassCastException.
     */
    public CIntentUtilDialog(Context context) {
        super(context);
    }

    /**
     * Walks down the ContextWrapper chain until it reaches an Activity, so a theme wrapper around
     * an Activity still resolves to that Activity.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // If the chain ends at a context that is neither an Activity nor a ContextWrapper, this
        // cast throws ClassCastException, so every method below fails the same way.
        return (Activity) context;
    }

    public void jumpActivity(Class<? extends Activity> dstActivityClass, Bundle data) {
        IntentUtil.jumpActivity(getActivity(), dstActivityClass, data);
    }

    public void jumpActivity(ComponentName dstComponentName, Bundle data) {
        IntentUtil.jumpActivity(getActivity(), dstComponentName, data);
    }

    public void jumpActivity(String action, Bundle data) {
        IntentUtil.jumpActivity(getActivity(), action, data);
    }

    public void jumpActivity(String packageName, String dstActivityClassName, Bundle data) {
        IntentUtil.jumpActivity(getActivity(), packageName, dstActivityClassName, data);
    }

    /**
     * Services and broadcasts are also started from the Activity rather than the application
     * context, so they need the same Activity behind the dialog.
     */
    public void startService(Class<? extends Service> dstServiceClass, Bundle data) {
        IntentUtil.startService(getActivity(), dstServiceClass, data);
    }

    public void sendBroadcast(String action, Bundle data) {
        IntentUtil.sendBroadcast(getActivity(), action, data);
    }

    public void sendOrderedBroadcast(String action, String receiverPermission, Bundle data) {
        IntentUtil.sendOrderedBroadcast(getActivity(), action, receiverPermission, data);
    }
}

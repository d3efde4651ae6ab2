/*
 * Delivers named messages to a Cocos2d-x game through reflection, so no compile-time link to the
 * engine is needed. sendMessage wraps the name and text in a runnable and hands it to
 * Cocos2dxHelper.runOnGLThread. On that thread the runnable looks up
 * Cocos2dxJavascriptJavaBridge.evalString and evaluates a TVEventMgr postEvent call. When the
 * engine classes are absent, helperMethod stays null and messages are dropped. Errors are only
 * printed, never thrown to callers.
 */
package com.lordalia.stvgamesdk.plugin.engine;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CocosHelper {

    private static final String TAG = "CocosHelper";
    private static final String COCOS2DX_JAVA_BRIDGE = "org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge";
    private static final String COCOS2DX_HELPER = "org.cocos2dx.lib.Cocos2dxHelper";

    /**
     * Built eagerly when the class loads, so the reflective lookup runs once.
     */
    private static CocosHelper cocosHelper = new CocosHelper();

    private Method helperMethod;

    public static CocosHelper getInstance() {
        return cocosHelper;
    }

    private CocosHelper() {
        try {
            // A failure here leaves helperMethod null, and later sends do nothing.
            helperMethod = getStaticMethod(COCOS2DX_HELPER, "runOnGLThread", Runnable.class);

            Log.i(TAG, "helperMethod:" + helperMethod);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void sendMessage(String name, String message) {
        try {
            if (helperMethod != null) {
                MessageRunable messageRunable = new MessageRunable(name, message);
                // Invoked with a null target because runOnGLThread is static; the send itself
                // happens later, on the GL thread.
                helperMethod.invoke(null, messageRunable);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private boolean send(String name, String para) throws NoSuchMethodException, ClassNotFoundException,
            IllegalAccessException, InvocationTargetException {

        // Looked up again on every send rather than cached.
        Method method = getStaticMethod(COCOS2DX_JAVA_BRIDGE, "evalString", String.class);

        // Example: name "AndroidMsg" and para "it's" give
        // TVEventMgr.Instance().postEvent('AndroidMsg','it\'s' ). A null value concatenates as the
        // text null.
        String sendText = "TVEventMgr.Instance().postEvent('" + escapeJs(name) + "','" + escapeJs(para) + "' )";

        Log.i(TAG, "command:" + para);


        method.invoke(null, sendText);

        return true;
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    private Method getStaticMethod(String className, String methodName, Class... parameterTypes)
            throws ClassNotFoundException, NoSuchMethodException {
        Class threadClazz = Class.forName(className);
        return threadClazz.getMethod(methodName, parameterTypes);
    }

    /**
     * Non-static inner class, because run calls the enclosing instance's send.
     */
    private class MessageRunable implements Runnable {
        private String mName;
        private String mMessage;

        public MessageRunable(String name, String message) {
            mName = name;
            mMessage = message;
        }

        @Override
        public void run() {
            try {
                boolean send = send(mName, mMessage);
                Log.i(TAG, "send:" + send);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}

/*
 * Bridges a WebView page and the SDK: the page calls the JavaScript-interface methods to report
 * exit, touches and TV/phone mode, and native code builds `javascript:` URLs to push events back.
 * `setWebViewData` registers a layout listener that stores the view's size in the "webview_size"
 * preferences and its screen position in "webview_xy". `getWebViewSize` and `getTouchPoint` read
 * those stored values back, so they only give real numbers after at least one layout pass (until
 * then they fall back to 0). The "tvOrPhone" preference is written by `setTVOption` and read by
 * `isTvOption`. Every preference access goes through the application found by reflection.
 */
package com.lordalia.ysdk.business;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Locale;

@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
public class JsInvokePlugin {
    // Scene name that `exitGame` sends through `SdkHelper.onSceneChange`.
    public final String rqexitui = "rqexitui";
    private static final String TAG = "JsInvokePlugin";
    public static JsInvokePlugin instance;

    public JsInvokePlugin() {
    }

    // Lazily creates the shared instance, with double-checked locking on the class so concurrent
    // first calls build only one.
    public static JsInvokePlugin getInstances() {
        if (instance == null) {
            synchronized (JsInvokePlugin.class) {
                if (instance == null) {
                    instance = new JsInvokePlugin();
                }
            }
        }
        return instance;
    }

    @android.webkit.JavascriptInterface
    public void exitGame() {
        Log.i(TAG, "exitGame");
        SdkHelper.onSceneChange(rqexitui);
    }

    //获取js的touch 触点.
    @android.webkit.JavascriptInterface
    public void touchByJsMessage(String message) {
        // The touch JSON is sent as the scene name, so it travels as a plain string inside the
        // OnSceneChangeEvent payload.
        String json = getTouchPoint(message);
        SdkHelper.onSceneChange(json);
    }

    /**
     * 获取webview 的宽高
     */
    @JavascriptInterface
    public static String getWebViewSize(String message) {
        Log.i(TAG, "getWebViewSize: " + message);
        // The message must contain '=', otherwise `str[1]` throws; only the text after the first
        // '=' is used, since any later '=' starts a third element.
        String[] str = message.split("=");
        String messageValue = str[1].substring(0, str[1].length());
        // `parseBoolean` is true only for "true" in any case. For example, "ready=true" gives
        // "type=0,width=1080,height=1920" when those sizes were stored, and any other value gives
        // the refusal text.
        boolean flag = Boolean.parseBoolean(messageValue);
        String result = "";
        if (flag) {
            SharedPreferences preferences = getApplicationByReflection().getSharedPreferences("webview_size", Context.MODE_PRIVATE);
            int width = preferences.getInt("width", 0);
            int height = preferences.getInt("height", 0);
            result = "type=0," + "width=" + width + "," + "height=" + height;
            Log.i(TAG, "getWebViewSize: "+result);
        } else {
            result = "can not send message";
        }
        return result;
    }

    @JavascriptInterface
    public static boolean isTvOption() {
        Context context = getApplicationByReflection();
        SharedPreferences preferences = context.getSharedPreferences("tvOrPhone", Context.MODE_PRIVATE);
        // Defaults to true when `setTVOption` has never run.
        boolean result = preferences.getBoolean("isTV", true);
        Log.i(TAG, "isTvOption: "+result);
        return result;
    }

    /**
     * 获取点击坐标值(加上webview 的屏幕坐标偏移)
     */
    public String getTouchPoint(String message) {
        Log.i(TAG, "getTouchPoint: "+message);
        // Expects at least three comma-separated fields (x, y, action), each with a
        // seven-character prefix that is cut off; a shorter field makes `substring` throw.
        String[] str = message.split(",");
        String x = str[0].substring(7, str[0].length());
        String y = str[1].substring(7, str[1].length());
        String action = str[2].substring(7, str[2].length());
        SharedPreferences preferences = getApplicationByReflection().getSharedPreferences("webview_xy", Context.MODE_PRIVATE);
        int webview_x = preferences.getInt("webview_x", 0);
        int webview_y = preferences.getInt("webview_y", 0);
        // Converts the page-relative point to screen coordinates. For example, x "12.5" with a
        // stored webview_x of 100 gives 112.5.
        float ix = Float.parseFloat(x) + Float.parseFloat("" + webview_x);
        float iy = Float.parseFloat(y) + Float.parseFloat("" + webview_y);
        Log.i(TAG, "getTouchPoin: " + "  webview_x: " + webview_x + "  webview_y: " + webview_y + " x:" + ix + "  y:" + iy + " action:" + action);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("jsonType", "touchEvent");
            // `Integer.valueOf` throws `NumberFormatException`, which this catch block does not
            // cover, if the action field isn't an integer.
            jsonObject.put("action", Integer.valueOf(action));
            jsonObject.put("x", ix);
            jsonObject.put("y", iy);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "getTouchPoint: " + jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * 保存webview 的宽高
     */
    public static void saveWebViewSize(Context mContext, View view) {
        // Measured sizes are 0 before the view has been measured, which is why this runs from the
        // layout listener.
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        String webViewSize = "width=" + width + "," + "height=" + height;
        Log.i(TAG, "webViewSize" + webViewSize);
        SharedPreferences preferences = mContext.getSharedPreferences("webview_size", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("width", width);
        editor.putInt("height", height);
        // `commit` writes synchronously, so a following `getWebViewSize` sees the new values.
        editor.commit();
    }

    /**
     * 保存webview xy坐标点
     */
    public static void saveViewLocation(Context mContext, View view) {
        if (view != null) {
            int[] webViewXY = new int[2];
            // Fills the array with the view's top-left corner in screen pixels; `getTouchPoint`
            // adds these offsets.
            view.getLocationOnScreen(webViewXY);
            int x = webViewXY[0];
            int y = webViewXY[1];
            String webViewLocation = " x=" + x + "," + "y=" + y;
            Log.i(TAG, "webViewLocation" + webViewLocation);
            SharedPreferences preferences = mContext.getSharedPreferences("webview_xy", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("webview_x", x);
            editor.putInt("webview_y", y);
            editor.commit();
        }
    }

    public static void setWebViewData(Context context, final View view) {
        final Context mContext = context;
        ViewTreeObserver mObserver = view.getViewTreeObserver();
        // The listener is never removed, so every layout pass (resize, rotation) rewrites both
        // size and position.
        mObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                saveWebViewSize(mContext, view);
                saveViewLocation(mContext, view);
            }
        });
    }

    /**
     * 生成发送给H5的js调用.
     */
    public static String sendEventMessage(String message) {
        Log.i(TAG, "message " + message);
        String event = "";
        try {
            // A parse failure, or a missing "action" or "code", leaves `event` empty, producing
            // `javascript:sendMessageToJs('')`; `setTv` runs only when both keys were read.
            JSONObject result = new JSONObject(message);
            String action = result.getString("action");
            String code = result.getString("code");
            // For {"action":"a","code":"1"} this yields "type=1,action=a,code=1", which passes
            // through `toJsStringLiteral` unchanged.
            event = "type=1," + "action=" + action + "," + "code=" + code;
            //手机 tv切换
            setTv(message);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(TAG, "JSONException: " + e.getMessage());
        }
        Log.i(TAG, "sendMessageToJs: " + event);
        return "javascript:sendMessageToJs(" + toJsStringLiteral(event) + ")";
    }

    private static String toJsStringLiteral(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 2);
        sb.append('\'');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '=' || c == ',' || c == '_' || c == '.' || c == '-') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }


    /**
     * 设置电视手机识别.
     */
    public static void setTv(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            // `getString` throws `JSONException` when "isTVOpt" is absent, so a message without it
            // leaves the stored flag unchanged.
            if (jsonObject.getString("isTVOpt") != null) {
                // `getBoolean` accepts a JSON boolean or the strings "true"/"false".
                setTVOption(jsonObject.getBoolean("isTVOpt"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void setTVOption(boolean isTv) {
        Context context = getApplicationByReflection();
        SharedPreferences preferences = context.getSharedPreferences("tvOrPhone", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isTV", isTv);
        editor.commit();
        Log.i(TAG, "setTVOption: " + isTv);
    }

    public static Application getApplicationByReflection() {
        Application application = null;
        try {
            // `ActivityThread.currentApplication` is a static method, hence the null receiver; on
            // any failure this returns null and callers' `getSharedPreferences` then fails.
            Class activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getMethod("currentApplication");
            application = (Application) method.invoke(null, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getApplicationByReflection: context???");
        }
        return application;
    }
}

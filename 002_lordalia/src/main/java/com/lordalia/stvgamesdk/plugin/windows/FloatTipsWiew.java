/*
 * Puts a small tips view in an application-type window of Launcher.activity, anchored at the
 * bottom left. It is not focusable and not touch modal, so input outside it still reaches the
 * game. The static helpers keep one instance, rebuild it when Launcher.activity changes and show
 * it only when CloudUtil.isCloud() is true; tipsAnalysis switches it from a JSON flag, and tapping
 * the image hides it.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.cloud.comment.CloudUtil;

import org.json.JSONObject;

public class FloatTipsWiew {
    private WindowManager windowManager;
    private Context mContext;
    private View contentView;
    private WindowManager.LayoutParams params;
    private boolean showing;

    private int flags;


    public FloatTipsWiew() {
        initWindowManager();
    }

    /**
     * With a null Launcher.activity, windowManager stays null and show() and hide() do nothing.
     */
    private void initWindowManager() {
        mContext = Launcher.activity;
        if (mContext != null) {
            windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            params = new WindowManager.LayoutParams();
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // NOT_TOUCH_MODAL passes touches outside the view to windows behind it; NOT_FOCUSABLE
            // keeps key input with the activity.
            flags = WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams
                    .FLAG_NOT_FOCUSABLE;
            params.flags = flags;
            params.gravity = Gravity.BOTTOM | Gravity.LEFT;
            // A translucent pixel format keeps the layout's transparent areas see-through.
            params.format = PixelFormat.TRANSLUCENT;


            contentView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_float_tips_view, null);
            ImageView iv_tips = (ImageView) contentView.findViewById(R.id.iv_tips);
            iv_tips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
        }
    }

    public void show() {
        if (windowManager != null) {
            // This method does not check showing itself; showTips does, so the same view is not
            // added twice.
            windowManager.addView(contentView, params);
            showing = true;
        }
    }

    public void hide() {
        if (windowManager != null && showing) {
            windowManager.removeView(contentView);
            showing = false;
        }
    }

    public boolean isShowing() {
        return showing;
    }

    private static FloatTipsWiew floatTipsWiew;

    public static void showTips() {
        if (CloudUtil.isCloud()) {
            // The window manager and view belong to the activity captured at construction, so a
            // new instance is built when Launcher.activity changes.
            if (floatTipsWiew == null || floatTipsWiew.mContext != Launcher.activity) {
                floatTipsWiew = new FloatTipsWiew();
            }
            if (!floatTipsWiew.isShowing()) {
                floatTipsWiew.show();
            }
        }
    }

    public static void hideTips() {
        if (floatTipsWiew != null) {
            floatTipsWiew.hide();
        }
    }

    /**
     * {"showTips":1} shows the tips, any other integer hides them, and a missing key changes
     * nothing. Malformed JSON or a non-integer value is caught and printed.
     */
    public static void tipsAnalysis(String data) {
        try {
            JSONObject tips = new JSONObject(data);
            if (tips.has("showTips")) {
                int showTips = tips.getInt("showTips");
                if (showTips == 1) {
                    showTips();
                } else {
                    hideTips();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

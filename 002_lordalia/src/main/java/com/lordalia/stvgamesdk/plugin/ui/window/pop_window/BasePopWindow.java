/*
 * Base for popup windows whose subclasses supply a content view and a PopWindowConfig. The
 * constructor asks for both, rejects null, and then applies focus, size, background colour,
 * back-key dismissal and animation style from the config. The subclass hooks run inside this
 * constructor, before the subclass constructor body.
 */
package com.lordalia.stvgamesdk.plugin.ui.window.pop_window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public abstract class BasePopWindow extends PopupWindow {
    private Context mContext;

    public BasePopWindow(Context context) {
        super(context);
        // Set before the hooks below, which call getContext() to load resources.
        this.mContext = context;
        // The view is created before the config is requested, and both run before any subclass
        // field initializer or constructor body.
        View contentView=onCreateView(LayoutInflater.from(context));
        PopWindowConfig popWindowConfig =onCreatePopWindowConfig();
        if (contentView==null) {
            throw new NullPointerException("ContentView can not be null !");
        }
        if (popWindowConfig==null) {
            throw new NullPointerException("PopWindowConfig can not be null !");
        }
        setContentView(contentView);
        int bkgColor=popWindowConfig.getBkgColor();
        int width=popWindowConfig.getWidth();
        int height=popWindowConfig.getHeight();
        boolean cancelByKeyBack=popWindowConfig.isCancelByKeyBack();
        boolean enterAndExitWithAnimation=popWindowConfig.isEnterAndExitWithAnimation();
        popWindowConfig.getEnterInterpolator();
        popWindowConfig.getExitInterpolator();
        int animationStyle=popWindowConfig.getAnimationStyle();
        // Lets the popup take input focus, so the back key can reach the content view's key
        // listener.
        setFocusable(true);
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new ColorDrawable(bkgColor));
        if (cancelByKeyBack) {
            contentView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean result=false;
                    // Only the back key on the content view itself is consumed; any other key
                    // returns false and passes on.
                    if (v==getContentView() && keyCode==KeyEvent.KEYCODE_BACK) {
                        dismiss();
                        result=true;
                    }
                    return result;
                }
            });
        }
        // Without this flag the popup keeps PopupWindow's default animation.
        if (enterAndExitWithAnimation) {
            setAnimationStyle(animationStyle);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public abstract View onCreateView(LayoutInflater inflater);

    public abstract PopWindowConfig onCreatePopWindowConfig();
}

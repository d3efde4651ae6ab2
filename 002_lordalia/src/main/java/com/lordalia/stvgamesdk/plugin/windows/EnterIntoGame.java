/*
 * A centered popup that holds one "enter game" button: a click runs the registered callback and
 * then closes the popup. The root view and the button share the same key handling: Back opens the
 * Launcher exit prompt and is consumed, and Menu is passed to KeyEventInvocationHandler without
 * being consumed. Each new instance stores itself in a static field, so dissmissEnterBtn closes
 * the most recently built popup. The expected order is construct, setCallback, then
 * show(activity).
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.interceptor.KeyEventInvocationHandler;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;

public class EnterIntoGame {

    private static final String TAG = "EnterIntoGame";
    private Button btn_enter_into_game;


    private PopupWindow popupWindow;
    private EnterIntoGameCallback callback;
    private Context mContext;

    /**
     * Overwritten by every constructor call, so only the latest instance is reachable statically;
     * stays null until the first construction.
     */
    public static EnterIntoGame enterIntoGame;

    public EnterIntoGame(Context context) {
        this.mContext = context;
        enterIntoGame = this;
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rooView = mLayoutInflater.inflate(R.layout.layout_enter_into_game, null);
        // The root must be focusable, including in touch mode, or its key listener receives no key
        // events.
        rooView.setFocusable(true);
        rooView.setFocusableInTouchMode(true);

        popupWindow = new PopupWindow(rooView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes key input away from the activity window underneath, so these
        // listeners see Back and Menu first.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        rooView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                LOG.i(TAG, "btn START 1");
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Back opens the exit prompt through Launcher.showExit(1), and returning true
                    // marks the key as handled.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        LOG.i(TAG, "btn START 2");
                        Launcher.getInstance().showExit(1);

                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                        // Menu is forwarded but not consumed, so execution falls through to return
                        // false and later handlers still see the key.
                        KeyEventInvocationHandler.onMenuClicked();
                    }
                }
                LOG.i(TAG, "btn START 3");
                return false;
            }
        });
        initView(rooView);
    }

    public void initView(View rooView) {
        btn_enter_into_game = (Button) rooView.findViewById(R.id.btn_enter_into_game);
        btn_enter_into_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, a click only dismisses the popup.
                if (callback != null) {
                    callback.onNext();
                }
                dismiss();
            }
        });

        // The pressed and default images come from getToastSelector.
        btn_enter_into_game.setBackgroundDrawable(getToastSelector(mContext));

        btn_enter_into_game.setFocusable(true);
        btn_enter_into_game.setFocusableInTouchMode(true);
        // Focus is requested here and again in show(), so a remote or D-pad lands on the button
        // once the popup is attached.
        btn_enter_into_game.requestFocus();
        // The focused button receives keys before the root, so it repeats the root's Back and Menu
        // handling.
        btn_enter_into_game.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                LOG.i(TAG, "btn START 1");
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        LOG.i(TAG, "btn START 2");
                        Launcher.getInstance().showExit(1);
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                        KeyEventInvocationHandler.onMenuClicked();
                    }
                }
                LOG.i(TAG, "btn START 3");
                return false;
            }
        });
    }

    public void dismiss() {
        // The guard makes dismiss safe to call more than once or before show().
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void show(Activity activity) {
        // The activity's decor view anchors the popup, which sits at the screen center with zero
        // offsets; the activity's window must already exist.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        btn_enter_into_game.requestFocus();
    }

    public void setCallback(EnterIntoGameCallback callback) {
        this.callback = callback;
    }

    /**
     * Builds a rounded rectangle: the corner radius and stroke width are in pixels, the fill uses
     * bgColor, and the outline uses strokeColor.
     */
    public static GradientDrawable getDrawable(int bgCircleAngle, int bgColor, int strokeWight, int strokeColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(bgCircleAngle);
        //画内瓤
        shape.setColor(bgColor);
        //画线框
        shape.setStroke(strokeWight, strokeColor);
        return shape;
    }

    public static StateListDrawable getToastSelector(Context mContext) {

        StateListDrawable toastSelector = new StateListDrawable();
        int widths[] = DisplayHelper.getRealScreenSize(mContext);
        int pix = (int) (0.01f * widths[0]);
        // StateListDrawable uses the first state set that matches, so the pressed entry has to
        // come before the catch-all.
        toastSelector.addState(new int[]{android.R.attr.state_pressed}, mContext.getResources().getDrawable(R.drawable.custom_enter_game_btn_selected));
        // An empty state set matches every state, so this default entry must be added last or it
        // would hide the pressed image.
        toastSelector.addState(new int[]{}, mContext.getResources().getDrawable(R.drawable.custom_enter_game_btn));
        return toastSelector;

    }

    public interface EnterIntoGameCallback {
        public void onNext();
    }

    /**
     * Does nothing if no instance has been constructed yet.
     */
    public static void dissmissEnterBtn() {

        if (enterIntoGame != null) {
            enterIntoGame.dismiss();
        }
    }
}

/*
 * Full-screen loading dialog that cannot be cancelled and whose spinner runs only while it is
 * showing. show starts CircleLoadingView after super.show, and the dismiss listener stops it.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.widgets.CircleLoadingView;

public class LoadingView extends Dialog {
    private Context mContext;
    private CircleLoadingView circleLoadingView;

    public LoadingView(Context context) {
        super(context, R.style.plugin_login_dialog);
        this.mContext = context;

        // Must come before setContentView below, or Android throws when the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // With cancelable false, neither Back nor a touch outside closes the dialog; only dismiss
        // does.
        setCancelable(false);
        getWindow().setWindowAnimations(-1);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setGravity(Gravity.CENTER);
        // A transparent background plus the MATCH_PARENT size below lets the layout fill the
        // screen without the default dialog frame.
        getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        View view = View.inflate(mContext, R.layout.loading_ui, null);
        circleLoadingView = (CircleLoadingView) view.findViewById(R.id.loading);
        setContentView(view);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                circleLoadingView.stop();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Paired with stop in the dismiss listener, so each show-and-dismiss cycle restarts the
        // spinner.
        circleLoadingView.start();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 返回键抬起时不处理，其余按键交给默认处理
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            // Back-down still goes to super, where the cancelable(false) setting keeps it from
            // closing the dialog.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}

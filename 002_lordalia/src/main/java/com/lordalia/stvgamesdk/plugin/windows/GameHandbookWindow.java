/*
 * Shows a timed handbook dialog at most three times per install, and only for one app id and the
 * listed channels. showHandbook checks the stored count. The show listener raises that count
 * through setShowTimes and posts a 5000 ms auto-dismiss, and confirm keys close the dialog sooner.
 * The count lives in PreferenceUitl under SHOW_TIMES, so it persists across launches.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;

import java.util.Arrays;

public class GameHandbookWindow extends BaseDialog {

    /**
     * Preference key for how many times the dialog has been shown; getShowTimes reads it and
     * setShowTimes writes it.
     */
    private static final String SHOW_TIMES = "showTimes";
    private PercentLinearLayout ll_box;

    private static String[] channels = {"migu_xiaoy", "migu"};

    public static void showHandbook(Context context) {
        // The count is checked before it is raised, so stored values 0, 1 and 2 pass, and the
        // third show leaves 3, which blocks every later call.
        if (getShowTimes(context) < 3 && Launcher.mAppId == 1009 &&
                Arrays.asList(channels).contains(Launcher.mChannel)) {
            GameHandbookWindow gameHandbookWindow = new GameHandbookWindow(context);
            gameHandbookWindow.show();
        }
    }

    public GameHandbookWindow(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_game_handbook;
    }

    @Override
    public void initView(View rooView) {
        ll_box = (PercentLinearLayout) rooView.findViewById(R.id.ll_box);
        int cornerRadius = DisplayHelper.getInstance(rooView.getContext()).getSizeByMinWidth(20);
        ll_box.setBackgroundDrawable(SelectorUtil.getDrawable(cornerRadius, Color.parseColor("#3A3C59")));

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Counting here rather than in showHandbook means only dialogs that actually
                // appear are counted.
                setShowTimes(getContext());
                // Posting on ll_box runs the dismiss on the UI thread 5000 ms after showing; if
                // the user already closed the dialog, Dialog.dismiss does nothing.
                ll_box.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 5000);
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    public static void setShowTimes(Context context) {
        // A missing entry reads as 0 through getShowTimes, so the first call stores 1.
        int currentTimes = getShowTimes(context);
        currentTimes++;
        PreferenceUitl.getInstance(context).saveInt(SHOW_TIMES, currentTimes);
    }

    public static int getShowTimes(Context context) {
        return PreferenceUitl.getInstance(context).getInt(SHOW_TIMES, 0);
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Dismissal happens on key press; every key is consumed because this always returns
        // true, including Back.
        if (isOkCode(keyCode)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                dismiss();
            }
        }
        return true;
    }

    @Override
    protected boolean isOkCode(int keyCode) {
        // Confirm keys are gamepad A, D-pad center and Enter; onKeyDown dismisses only for these,
        // and only on their down action.
        return keyCode == KeyEvent.KEYCODE_BUTTON_A || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER;
    }

}

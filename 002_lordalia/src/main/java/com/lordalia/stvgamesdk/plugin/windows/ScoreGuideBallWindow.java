/*
 * Shows a guide overlay with a ball image. Tapping the ball or pressing an OK key opens the user
 * center and closes the overlay. The two static methods keep a one-time flag in preferences under
 * "ShowScoreGuide", which reads false until setShowScoreGuide saves true.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

public class ScoreGuideBallWindow extends BaseDialog {
    private static final String SHOW_SCORE_GUIDE = "ShowScoreGuide";

    public ScoreGuideBallWindow(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_guide_ball;
    }

    @Override
    public void initView(View rooView) {
        roo_view = (PercentRelativeLayout) rooView.findViewById(R.id.roo_view);
        iv_ball = (ImageView) rooView.findViewById(R.id.iv_ball);
        iv_ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });
    }

    /**
     * Reads false until setShowScoreGuide has run, and nothing in this class sets it back to
     * false.
     */
    public static boolean isShowScoreGuide() {
        return PreferenceUitl.getInstance(Launcher.activity).getBoolean(SHOW_SCORE_GUIDE, false);
    }

    public static void setShowScoreGuide(){
        PreferenceUitl.getInstance(Launcher.activity).saveBoolean(SHOW_SCORE_GUIDE, true);
    }

    @Override
    public int getBackGroundColor() {
        // Zero is a fully transparent colour int.
        return 0;
    }


    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // The key event still reaches super after next() runs.
        if (isOkCode(keyCode)) {
            next();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the user center with Launcher's context before this overlay is dismissed.
     */
    private void next() {
        UserCenterDialog.showUserCenter(Launcher.getInstance().getContext());
        dismiss();
    }

    private PercentRelativeLayout roo_view;
    private ImageView iv_ball;
}

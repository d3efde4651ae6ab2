/*
 * Shows the manual password recovery screen. The constructor inflates the step-three layout, makes
 * the top bar's action finish the screen and makes both content blocks focusable in touch mode. It
 * has no input and makes no network calls; the user only reads it and leaves through the top bar
 * or the back key.
 */
package com.lordalia.stvgamesdk.plugin.widgets.loginmoudle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.widgets.base.BaseFragmentLayout;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

public class RetrievePasswordStep3Layout extends BaseFragmentLayout {

    public RetrievePasswordStep3Layout(Context context) {
        this(context, null);
        View view = View.inflate(getContext(), R.layout.layout_retrieve_password_step_3, null);
        addView(view);
        initView(view);
    }

    private void initView(View view) {
        ScoreTopBarLayout back = view.findViewById(R.id.tv_retrieve_password_step3_tips);
        back.setTitleAndAction("", new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        PercentRelativeLayout rl_retrieve_password_by_number_con_layout = view.findViewById(R.id.rl_retrieve_password_by_number_con_layout);
        PercentRelativeLayout rl_retrieve_password_by_person_con_layout = view.findViewById(R.id.rl_retrieve_password_by_person_con_layout);
        // Letting both blocks take focus in touch mode means they can still take focus after the
        // user touches the screen, not only under key navigation.
        rl_retrieve_password_by_number_con_layout.setFocusableInTouchMode(true);
        rl_retrieve_password_by_person_con_layout.setFocusableInTouchMode(true);
    }

    public RetrievePasswordStep3Layout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RetrievePasswordStep3Layout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back on key-down finishes the screen and is consumed; other events take the default
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}

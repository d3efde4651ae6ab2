/*
 * Recovery screen reached from the person row of step 2. It only shows two content areas and
 * closes through its top bar, its back button or the back key. It holds no account data and
 * registers no close-page receiver, so the broadcast sent after a reset does not dismiss it.
 */
package com.lordalia.stvgamesdk.plugin.login;

import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.windows.BaseDialog;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

public class RetrievePasswordStep3Dialog extends BaseDialog {


    public RetrievePasswordStep3Dialog(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            return R.layout.layout_retrieve_password_step_3_portrait;
        }
        return R.layout.layout_retrieve_password_step_3;
    }


    @Override
    public void initView(View view) {
        ScoreTopBarLayout back = view.findViewById(R.id.tv_retrieve_password_step3_tips);
        back.setTitleAndAction("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RetrievePasswordStep3Dialog.this.dismiss();
            }
        });

        PercentRelativeLayout rl_retrieve_password_by_number_con_layout = view.findViewById(R.id.rl_retrieve_password_by_number_con_layout);
        PercentRelativeLayout rl_retrieve_password_by_person_con_layout = view.findViewById(R.id.rl_retrieve_password_by_person_con_layout);

        // setFocusableInTouchMode(true) also makes each area focusable, so they can take focus
        // from touch as well as from D-pad keys.
        rl_retrieve_password_by_number_con_layout.setFocusableInTouchMode(true);
        rl_retrieve_password_by_person_con_layout.setFocusableInTouchMode(true);

        // Both this button and the top bar action only dismiss the dialog, returning to step 2
        // beneath it.
        View btuBack = view.findViewById(R.id.btu_back);
        btuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RetrievePasswordStep3Dialog.this.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses the dialog and still hands the event to the superclass handler.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }

        return super.onKeyDown(keyCode, event);
    }
}

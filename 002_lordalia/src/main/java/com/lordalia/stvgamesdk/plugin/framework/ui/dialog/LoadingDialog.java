/*
 * Full-screen, non-cancelable dialog showing a looping frame animation, started in show() and
 * stopped in dismiss(). The animation comes from the layout's image if that is already an
 * AnimationDrawable. Otherwise one of two drawables is picked by mIsWhiteDrawable, which
 * setIsWhiteDrawable can change before or after the view exists.
 */
package com.lordalia.stvgamesdk.plugin.framework.ui.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.framework.utils.ResourceUtil;

public class LoadingDialog extends ABaseDialog {

    private ImageView mIcLoading;
    private AnimationDrawable mLoadingDrawable;
    /**
     * Read by onCreateView, which runs on the first show, so setting the flag before that only
     * updates this field.
     */
    private boolean mIsWhiteDrawable = true;

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_loading, null);
        mIcLoading = (ImageView) view.findViewById(R.id.ic_loading_dialog);

        // When the layout image is already an AnimationDrawable it is kept and the colour flag is
        // not applied here; only a non-animated image is replaced.
        Drawable contDrawable = mIcLoading.getDrawable();

        // Preserve your state ! Important !
        if (contDrawable instanceof AnimationDrawable) {
            mLoadingDrawable = (AnimationDrawable) contDrawable;
        } else {
            AnimationDrawable animationDrawable = (AnimationDrawable) ResourceUtil.getDrawable
                    (mIsWhiteDrawable ? R.drawable.anim_frame_loading_white : R.drawable.anim_frame_loading);

            mIcLoading.setImageDrawable(animationDrawable);
            mLoadingDrawable = animationDrawable;
        }
        return view;
    }

    @Override
    public DialogConfig onCreateDialogConfig() {
        DialogConfig dialogConfig = new DialogConfig();
        // Neither the back key nor an outside touch can close it, so dismiss() has to be called
        // from code.
        dialogConfig.setCancelable(false);
        dialogConfig.setCancelableOutside(false);
        // Full screen makes ABaseDialog.show skip its percentage sizing.
        dialogConfig.setFullScreen(true);
        dialogConfig.setGravity(Gravity.CENTER);
        return dialogConfig;
    }

    /**
     * Loading animation drawable, white or black.
     *
     * @param isWhiteDrawable true for the white animation
     */
    public void setIsWhiteDrawable(boolean isWhiteDrawable) {
        if (mIcLoading == null) {
            // View not created yet; onCreateView picks the flag up
            mIsWhiteDrawable = isWhiteDrawable;
            return;
        }
        // The old drawable's running state is captured so the new one keeps looping if the old one
        // was; a stopped animation stays stopped.
        boolean isRun = false;
        if (mLoadingDrawable != null) {
            isRun = mLoadingDrawable.isRunning();
        }
        AnimationDrawable animationDrawable = (AnimationDrawable) ResourceUtil.getDrawable
                (isWhiteDrawable ? R.drawable.anim_frame_loading_white : R.drawable.anim_frame_loading);
        mIcLoading.setImageDrawable(animationDrawable);
        mLoadingDrawable = animationDrawable;
        mIsWhiteDrawable = isWhiteDrawable;
        if (isRun) {
            mLoadingDrawable.setOneShot(false);
            mLoadingDrawable.start();
        }
    }

    @Override
    public void show() {
        // super.show creates the view on the first call, so mLoadingDrawable is set by the time
        // this check runs.
        super.show();
        if (mLoadingDrawable != null && !mLoadingDrawable.isRunning()) {
            // setOneShot(false) makes the frames repeat until dismiss stops them.
            mLoadingDrawable.setOneShot(false);
            mLoadingDrawable.start();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mLoadingDrawable != null && mLoadingDrawable.isRunning())
            mLoadingDrawable.stop();
    }
}

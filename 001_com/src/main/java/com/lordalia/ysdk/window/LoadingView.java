/*
 * Builds a non-cancelable, full-screen dialog with a transparent background that shows a loading
 * image. The layout, view id, style and drawable are all looked up by name through ResourceUtil.
 * If the drawable is an AnimationDrawable, it is kept in animDrawable, started by the show
 * listener and stopped by the dismiss listener. Any other drawable is shown as a still image.
 */
package com.lordalia.ysdk.window;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lordalia.ysdk.utils.ResourceUtil;

public class LoadingView extends Dialog {

    private Context mContext;


    public LoadingView(Context context) {
        super(context, ResourceUtil.getStyleId(context, "plugin_login_dialog_library"));
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key cannot close the dialog, so code must call dismiss to remove it.
        setCancelable(false);
        getWindow().setWindowAnimations(-1);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Setting width and height to MATCH_PARENT, together with the zero decor padding, makes
        // the transparent window cover the whole screen.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        View contentView = View.inflate(mContext, ResourceUtil.getLayoutId(context, "plugin_loading_ui"), null);
        ImageView mAnimImageView = (ImageView) contentView.findViewById(ResourceUtil.getId(context, "loading_anim"));

        final Drawable drawable = context.getResources().getDrawable(ResourceUtil.getDrableId(context, "plugin_anim_loading_white"));
        // A failed cast leaves animDrawable null, and the catch then shows the drawable as a still
        // image. Any other exception leaves the ImageView with no image set.
        try {
        	animDrawable = (AnimationDrawable)drawable;
			mAnimImageView.setImageDrawable(animDrawable);
		} catch (Exception e) {
			if (e instanceof ClassCastException) {
				mAnimImageView.setImageDrawable(drawable);
			}
		}


        setContentView(contentView);
        // The animation starts on each show. The null check skips it when the drawable was not an
        // AnimationDrawable.
        setOnShowListener(new OnShowListener() {
             @Override
             public void onShow(DialogInterface dialog) {
                 if (animDrawable != null) {
                     animDrawable.start();
                 }

             }
         });

        // Stopping on dismiss keeps the animation from running while hidden, and the next show
        // starts it again.
        setOnDismissListener(new OnDismissListener() {
             @Override
             public void onDismiss(DialogInterface dialog) {
                 if (animDrawable != null) {
                     animDrawable.stop();
                 }



             }
         });

    }

    /**
     * This field is set only in the constructor and read by both listeners.
     */
    private AnimationDrawable animDrawable;
}

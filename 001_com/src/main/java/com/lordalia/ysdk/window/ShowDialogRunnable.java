/*
 * Owns one LoadingView, built when the runnable is constructed, so the runnable can be posted to
 * show it. The isShowing checks turn repeated show or dismiss calls into no-ops.
 */
package com.lordalia.ysdk.window;

import android.content.Context;

public class ShowDialogRunnable implements Runnable {

    public ShowDialogRunnable(Context context) {
        mContext = context;
        loadingView = new LoadingView(mContext);
    }

    private Context mContext;

    @Override
    public void run() {
        // If the runnable is posted twice, the dialog is still shown only once.
        if (!loadingView.isShowing()) {
            loadingView.show();
        }
    }

    /**
     * 关闭dialog , 必须在主线程中处理关闭操作
     */
    public void dismissLoadingView() {
        if (loadingView.isShowing()) {
            loadingView.dismiss();
        }
    }


    private LoadingView loadingView;
}

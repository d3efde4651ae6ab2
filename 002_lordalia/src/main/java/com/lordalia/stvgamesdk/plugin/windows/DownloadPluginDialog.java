/*
 * Shows a progress text that is refreshed from the DownloadManager singleton. The show listener
 * posts the first UPDATE_PROGRESS message. MyHandler then calls getDownloadProgress and queues the
 * next message only while the dialog is still showing. The dismiss listener empties the handler's
 * queue, so no poll is left pending after the dialog closes.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.DownloadManager;
import com.lordalia.stvgamesdk.plugin.utils.LOG;

import java.lang.ref.WeakReference;

/**
 * Blocking full-screen dialog that polls the download manager once a second and closes itself at
 * 100 percent or when the download fails.
 */
public class DownloadPluginDialog extends Dialog {

	private TextView tv_progress;

	public DownloadPluginDialog(@NonNull Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The back key cannot close it, so it ends through getDownloadProgress or an explicit
		// dismiss call.
		setCancelable(false);
		getWindow().setWindowAnimations(-1);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// MATCH_PARENT in both directions, with a transparent background, makes the dialog cover
		// the whole screen.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);
		View contentView = View.inflate(context, R.layout.layout_download_plugin, null);
		setContentView(contentView);
		initView(contentView);
		// The no-argument Handler binds to the constructing thread's Looper, so polling and the
		// tv_progress update run on that thread.
		handler = new MyHandler(this);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Passing null removes every pending message, which stops the polling loop.
				handler.removeCallbacksAndMessages(null);
			}
		});
		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				handler.sendEmptyMessage(UPDATE_PROGRESS);
			}
		});
	}

	private void initView(View view) {
		tv_progress = (TextView) view.findViewById(R.id.tv_progress);
	}

	private static final int UPDATE_PROGRESS = 0;

	public static class MyHandler extends Handler {

		/**
		 * Held weakly so queued messages do not keep a closed dialog reachable; once the dialog is
		 * collected the handler drops the message and polling ends.
		 */
		WeakReference<DownloadPluginDialog> weakReference;

		private MyHandler(DownloadPluginDialog dialog) {
			weakReference = new WeakReference<>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case UPDATE_PROGRESS:
					DownloadPluginDialog dialog = weakReference.get();
					if (dialog == null) {
						return;
					}
					dialog.getDownloadProgress();
					// Polling stops once getDownloadProgress has dismissed the dialog, at 100 or after
					// a failure; the dismiss also clears the queue.
					if (dialog.isShowing()) {
						sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000);
					}
					break;
			}
		}
	}

	private MyHandler handler;
	public int progress;

	public void getDownloadProgress() {
		DownloadManager.UpdateState updateState = DownloadManager.getInstance().getUpdateState();
		progress = updateState.buildProgressInt();
		LOG.i("progress", progress + "");
		tv_progress.setText("当前进度：" + progress);
		// Only exactly 100 or updateFail dismisses the dialog; at 99 the one-second polling goes
		// on.
		if (progress == 100 || updateState.updateFail) {
			dismiss();
		}
	}
}

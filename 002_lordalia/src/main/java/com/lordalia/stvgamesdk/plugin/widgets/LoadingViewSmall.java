/*
 * Shows a frame-animation loading spinner inflated from a layout. start schedules a runnable 50 ms
 * later that starts the AnimationDrawable. stop halts the animation and removes that pending
 * runnable, so a stop before the delay ends keeps the animation from starting.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lordalia.stvgamesdk.plugin.R;

import java.lang.ref.WeakReference;

public class LoadingViewSmall extends RelativeLayout {

	private ImageView mAnimImageView;
	private AnimationDrawable animDrawable;
	private Context mContext;
	private MyRunable mRunable;

	public LoadingViewSmall(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_loading_view_small, this);
		mAnimImageView = (ImageView) view.findViewById(R.id.login_qr_anim);
		animDrawable = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.dra_anim_loading);
		mAnimImageView.setImageDrawable(animDrawable);
		mRunable = new MyRunable(this);
	}

	public void start() {
		// Repeated calls each post another run, but runAnimal ignores any that arrive once the
		// animation is already running.
		postDelayed(mRunable, 50);
	}

	public void runAnimal() {
		if (animDrawable != null && !animDrawable.isRunning()) {
			animDrawable.start();
		}
	}

	public void stop() {
		if (animDrawable != null && animDrawable.isRunning()) {
			animDrawable.stop();
		}
		removeCallbacks(mRunable);
	}

	public static class MyRunable implements Runnable {
		/**
		 * The runnable holds the view weakly, so a post still waiting in the queue does not keep a
		 * discarded view reachable.
		 */
		WeakReference<LoadingViewSmall> weakReference;

		public MyRunable(LoadingViewSmall loadingViewSmall) {
			weakReference = new WeakReference<>(loadingViewSmall);
		}

		@Override
		public void run() {
			LoadingViewSmall loadingViewSmall = weakReference.get();
			if (loadingViewSmall != null) {
				loadingViewSmall.runAnimal();
			}
		}
	}
}

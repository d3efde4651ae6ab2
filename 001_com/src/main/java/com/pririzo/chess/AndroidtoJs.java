/*
 * Exposes methods to JavaScript in a WebView. reward overlays the activity with a dimmed
 * full-screen layer holding a slowly turning light image and a reward picture. viewClose asks
 * DmHelper to remove the WebView. Sizes come from DmHelper.widthPixels and heightPixels, scaled
 * against a design 1920 pixels wide.
 */
package com.pririzo.chess;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belsavik.yuemeitv.R;

public class AndroidtoJs {

	private Activity myactivity;
	
	public AndroidtoJs(Context context) {
		// The context must be an Activity, or this cast throws ClassCastException.
		myactivity = (Activity) context;
	}
	
	/**
	 * 奖励展示 
	 */
	@JavascriptInterface
	public void reward(final String msg) {
		Log.v("道盟调试 ", "弹窗奖励框 " + msg);
		
		// JavaScript interface calls arrive on a WebView background thread, so the views are built
		// on the UI thread.
		myactivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				 // On a screen 1280 pixels wide, scale is 0.667, so the light is about 476 pixels
				 // square and the reward image about 1116 by 326.
				 float scale = DmHelper.widthPixels / 1920f;
				 Log.v("道盟调试 ", "asdasd" + scale);
				// 全屏的
				final FrameLayout bgframe = new FrameLayout(myactivity);
				FrameLayout.LayoutParams aa = new FrameLayout.LayoutParams(DmHelper.widthPixels, DmHelper.heightPixels);
				myactivity.addContentView(bgframe, aa);
				
				View bgview = new View(myactivity);
				bgview.setBackgroundColor(0xAA000000);
				FrameLayout.LayoutParams aaa = new FrameLayout.LayoutParams(DmHelper.widthPixels, DmHelper.heightPixels);
				bgview.setLayoutParams(aaa);
				bgframe.addView(bgview);
				
				
				
				
				
				
				
				
			
				ImageView light = new ImageView(myactivity);
				light.setImageResource(R.drawable.light);
				FrameLayout.LayoutParams ccc = new FrameLayout.LayoutParams((int)(715f*scale),(int)(715f*scale));
				ccc.leftMargin = (int) ((DmHelper.widthPixels - 715f*scale) / 2f) ;
				// The light is centred vertically and then raised by 100 raw pixels, an offset
				// that is not scaled.
				ccc.topMargin = (int) ( ((DmHelper.heightPixels - 715f*scale) / 2f) - 100f );
				light.setLayoutParams(ccc);
				
				// Turns half a circle about its centre every 64 seconds and then restarts; a
				// repeat count of -1 means it repeats without end.
				RotateAnimation rotateAnimation = new RotateAnimation(0, 180 , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f );
				rotateAnimation.setDuration(64000);//设置动画持续周期  
				rotateAnimation.setRepeatCount(-1);//设置重复次数  
				rotateAnimation.setRepeatMode(Animation.RESTART);  
				LinearInterpolator lin = new LinearInterpolator();  
				rotateAnimation.setInterpolator(lin);
				light.setAnimation(rotateAnimation);
				
				bgframe.addView(light);
					
				
				
				
				
			
				ImageView am = new ImageView(myactivity);
				am.setImageDrawable(myactivity.getResources().getDrawable(R.drawable.reward_hall));
				FrameLayout.LayoutParams bbb = new FrameLayout.LayoutParams((int)(1675f*scale),(int)(490f*scale));
				bbb.leftMargin = (int) ( (DmHelper.widthPixels - 1675f*scale) / 2f) ;
				bbb.topMargin = (int) ( (DmHelper.heightPixels - 490f*scale) / 2f) ;
				am.setLayoutParams(bbb);
				
				bgframe.addView(am);
				
				
				// Only the dim backdrop has a click listener; a tap removes every child and then
				// detaches the layer from its parent.
				bgview.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						
						
						myactivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								bgframe.removeAllViews();
								((ViewGroup)bgframe.getParent()).removeView(bgframe);
							}
						});
					}
				});
				

			}
		});
	}
	
	/**
	 * 关闭webview
	 */
	@JavascriptInterface
	public void viewClose() {
		DmHelper.removeWebView();
		Log.v("道盟调试 ", "线性调试 关闭 ");
	}
	
}

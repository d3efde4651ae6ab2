/*
 * Acts as a pass-through entry point: it turns the intent it receives into a single "webOpenUrl"
 * extra, starts AppActivity with it and finishes itself. The same routine runs from both onCreate
 * and onResume.
 */
package com.belsavik.yuemeitv;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class DmActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.i("cocos2dx", "dm onCreate");
		webJump();
	}
	
	private void webJump() {
		Intent intent = getIntent();   
		if (intent == null) {
			Log.i("cocos2dx", "intent is null");
		} else{
			intent.getAction();   
		   	Log.i("cocos2dx", "url   " + intent.getData());
		
		   	Intent it = new Intent();
		   	
		   	// Web参数
		   	Uri uri = intent.getData();
		   	
		   	// 特殊参数
		   	String gameid = intent.getStringExtra("gameId");
		   	// With gameId "12" and gameType "chess" the extra is "gameId12_chess"; a missing
		   	// gameType becomes the text "null".
		   	if (gameid != null) {
		   		String gameType = intent.getStringExtra("gameType");
		   		it.putExtra("webOpenUrl","gameId" + gameid + "_" + gameType);
			}
			// Putting the same key again replaces the game value, so a data URI wins when both are
			// present.
			if(uri != null){
				Log.i("cocos2dx", "有Intent，写入web");
				it.putExtra("webOpenUrl",uri.toString());
			}
				
		   	it.setClass(this, AppActivity.class);
		   	startActivity(it);
		   	finish();
		}
	}
		

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		Log.i("cocos2dx", "dm onResume");
		webJump();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}

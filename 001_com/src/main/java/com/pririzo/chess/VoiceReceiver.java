/*
 * Logs the action of each broadcast it receives; any exception raised while doing so is caught and
 * logged as an error.
 */
package com.pririzo.chess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class VoiceReceiver extends BroadcastReceiver {
	private static final String ACTION = "com.wasu.homevideo";

	@Override
	public void onReceive(final Context context, final Intent intent) {
		try {
			String action = intent.getAction();
			Log.d("道盟调试 收到广播", action);			
		}
		catch (Exception e) {
			Log.e("cocos", e.getMessage());
		}
	}
}

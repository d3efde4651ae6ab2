/*
 * Injects plugin resources, fills the window and starts a scan through ScannerUtil, then closes
 * itself when the result returns, showing the SCAN_RESULT text as a long toast on success.
 */
package com.lordalia.stvgamesdk.plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.core.ResourceUtils;
import com.lordalia.stvgamesdk.plugin.utils.ScannerUtil;

public class ScannerMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourceUtils.getInstance().injectResource(this, Launcher.getClassLoader());
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ScannerUtil.intentScanner(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked; any result code other than OK or CANCELED leaves the
		// activity open.
		if (resultCode == RESULT_OK) {
			String result=data.getStringExtra("SCAN_RESULT");
			Toast.makeText(this, result, Toast.LENGTH_LONG).show();
			finish();
		}else if(resultCode==RESULT_CANCELED){
			finish();
		}

	}
}

/*
 * Sample activity that configures Analysis, initializes it, records three events of increasing
 * detail, and reports page start and end as the activity resumes and pauses.
 */
package com.lordalia.analysis;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;

public class MainActivity extends Activity {
	private String text = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Settings precede init, which reads the channel and queues the exception-analysis check.
		Analysis.setAppID("101");
		Analysis.setChannel("guan");
		Analysis.setExceptionAnalysis(true);
		Analysis.setDebug(true);
		Analysis.init(this);

		Analysis.event("start", "main");
		Analysis.event("countAnalysis");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("key1", "key1");
		map.put("key2", "key2");
		map.put("key3", "key3");
		Analysis.event("A", "value", map);

		setContentView(R.layout.activity_main);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// getSimpleName gives "MainActivity", so the start and end reports share one page name.
		Analysis.onPageStart(getClass().getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		Analysis.onPageEnd(getClass().getSimpleName());
	}
}

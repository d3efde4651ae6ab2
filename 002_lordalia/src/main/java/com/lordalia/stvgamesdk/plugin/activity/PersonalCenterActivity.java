/*
 * Shows the personal center layout; resources are injected through ResourceUtils with the Launcher
 * class loader before setContentView runs, an order onCreate keeps.
 */
package com.lordalia.stvgamesdk.plugin.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.core.ResourceUtils;

public class PersonalCenterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourceUtils.getInstance().injectResource(this, Launcher.getClassLoader());
		setContentView(R.layout.activity_personal_center);
	}
}

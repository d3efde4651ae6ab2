/*
 * Offers three resolution buttons that map to indices 0, 1 and 2. When shown, focus goes to the
 * button matching Launcher.resolutionIndex. A click stores the chosen index there, asks
 * Launcher.presenter (if set) to switch, and closes the dialog.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;

public class ResolutionSelectDialog extends BaseDialog implements View.OnClickListener {

	public ResolutionSelectDialog(@NonNull Context context) {
		super(context);
	}

	@Override
	public int getLayout() {
		return R.layout.layout_resolution_select;
	}

	@Override
	public void initView(View rooView) {
		Button btu720p = (Button) rooView.findViewById(R.id.btu_720p);
		Button btu480p = (Button) rooView.findViewById(R.id.btu_480p);
		Button btu320p = (Button) rooView.findViewById(R.id.btu_320p);
		btu720p.setOnClickListener(this);
		btu480p.setOnClickListener(this);
		btu320p.setOnClickListener(this);

		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				// An index outside 0–2 leaves the default focus unchanged.
				switch (Launcher.resolutionIndex) {
					case 0: btu720p.requestFocus(); break;
					case 1: btu480p.requestFocus(); break;
					case 2: btu320p.requestFocus(); break;
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Defaults to 0, so an unmatched view id selects the first option.
		int index = 0;
		switch (view.getId()) {
			case R.id.btu_720p: index = 0; break;
			case R.id.btu_480p: index = 1; break;
			case R.id.btu_320p: index = 2; break;
		}
		Launcher.resolutionIndex = index;
		// The index is stored even when no presenter exists, so a later show still focuses the
		// chosen button.
		if (Launcher.presenter != null) Launcher.presenter.switchResolution(index);
		dismiss();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		dismiss();
	}

}

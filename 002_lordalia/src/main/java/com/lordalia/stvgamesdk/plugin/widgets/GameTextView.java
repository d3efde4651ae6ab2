/*
 * Shows a comma-separated tag string as a horizontal row of bordered TextView chips, one per tag,
 * in the order given.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalia.paylib.view.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.R;

public class GameTextView extends LinearLayout {

	public GameTextView(Context context) {
		this(context, null);
	}

	public GameTextView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GameTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Null or empty input adds nothing. Each call appends to the chips already present, since no
	 * views are removed. For "RPG,Puzzle" two chips are added, "RPG" and then "Puzzle".
	 */
	public void setText(String gameTags) {
		if (!TextUtils.isEmpty(gameTags)) {
			// String.split drops trailing empty pieces but keeps inner ones. So "a,,b" gives three
			// chips, the middle one empty, and "a,b," gives two.
			String[] split = gameTags.split(",");
			for (String tag : split) {
				LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 0, DisplayHelper.int4scalX(20), 0);
				TextView textView = new TextView(getContext());
				textView.setText(tag);
				textView.setTextColor(Color.parseColor("#FFA7A7AF"));
				textView.setTextSize(DisplayHelper.getTextScaleSize(30));
				textView.setGravity(Gravity.CENTER);
				textView.setBackgroundResource(R.drawable.shap_border_message);
				textView.setLayoutParams(layoutParams);
				textView.setPadding(DisplayHelper.int4scalX(10), DisplayHelper.int4scalX(5), DisplayHelper.int4scalX(10),
						DisplayHelper.int4scalX(5));
				addView(textView);
			}
		}
	}
}

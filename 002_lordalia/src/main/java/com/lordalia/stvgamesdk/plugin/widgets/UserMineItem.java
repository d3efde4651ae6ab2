/*
 * Settings-style row that inflates a two-label layout into itself, fills both labels from its XML
 * attributes and has setters for them. It is clickable, and also focusable on devices that
 * DensityUtil does not report as phones, so D-pad navigation can reach it.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;

public class UserMineItem extends PercentRelativeLayout {
    private static final int ID_IMAGE = 0x911;
    private static final int ID_ARROW = 0x912;
    private static final String TAG = "UserMineItem";

    private TextView tv_left,tv_right;
    private PercentRelativeLayout rl_root;
    private Context mContext;

	public UserMineItem(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.mContext = context;
        // The layout is inflated without a parent and then added as this view's child.
        View view = View.inflate(context, R.layout.layout_user_mine_item, null);
        addView(view);
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.UserMineItem);

        // Focus in touch mode lets the row take a focused look on non-phone devices.
        if (!DensityUtil.isPhone(getContext())) {
            setFocusable(true);
            setFocusableInTouchMode(true);
        }
        setClickable(true);

		setBackgroundResource(R.drawable.mine_item_selector);

		initViews(typeArray);
	}

	/**
	 * This constructor inflates nothing, so the label fields stay null and the setters and
	 * getRightText cannot be used.
	 */
	public UserMineItem(Context context) {
		super(context);
	}

	private void initViews(TypedArray typedArray) {
        rl_root = (PercentRelativeLayout) findViewById(R.id.rl_root);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);

        // Indices 0 and 1 are positions in the R.styleable.UserMineItem array. An attribute left
        // out of the XML gives null, which the TextView shows as empty.
        String leftText = typedArray.getString(0);
        tv_left.setText(leftText);
        String rightText = typedArray.getString(1);
        tv_right.setText(rightText);

        // The array is released here and must not be read afterwards.
        typedArray.recycle();
	}

	public void setLeftText(String text){
        tv_left.setText(text);
    }

    public void setRightText(String text){
	    tv_right.setText(text);
    }

    public String getRightText(){
        return tv_right.getText().toString().trim();
    }

    public void setRightTextColor(int textColor){
        tv_right.setTextColor(textColor);
    }

    /**
     * The listener is handed the view passed in here, not the clicked row, and must be non-null or
     * a click fails.
     */
    public void setOnItemClickListener(final View view, final OnItemClickListener listener){
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(view);
            }
        });
    }

	public interface OnItemClickListener {
        void onItemClick(View view);
	}

	public PercentRelativeLayout getRl_root() {
		return rl_root;
	}
}

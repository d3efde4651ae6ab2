/*
 * Row of two text views that inflates its own layout and shows a name and a value through
 * setParam.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;

public class DeviceInfoItem extends PercentLinearLayout {
    private TextView tv_param_name;
    private TextView tv_param_value;

    public DeviceInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false and then added, so the layout root becomes a child of
        // this view.
        View mLayout = mInflater.inflate(R.layout.layout_device_info_item, this, false);
        addView(mLayout);
        initView(mLayout);
    }

    private void initView(View view) {
        tv_param_name = (TextView) view.findViewById(R.id.tv_param_name);
        tv_param_value = (TextView) view.findViewById(R.id.tv_param_value);
    }

    /**
     * Relies on the constructor having looked up both text views.
     */
    public void setParam(String key, String value) {
        tv_param_name.setText(key);
        tv_param_value.setText(value);
    }
}

/*
 * Shows a brief toast-like dialog with an optional icon, title and description, and dismisses it
 * after a timeout. Instances are created only through Builder, whose build applies each value
 * after construction. The show listener then posts toastTimeOut on the root view after duration,
 * and that runnable calls dismiss. duration is initialized to SHORT_DURATION_TIMEOUT, 1000 ms, and
 * nothing here changes it.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;

public class ToastDialog extends BaseDialog {
    private int icon;
    private String title;
    private CharSequence desc;
    private ImageView iv_icon;
    private TextView tv_title;
    private TextView tv_desc;
    static final long LONG_DURATION_TIMEOUT = 5000;
    static final long SHORT_DURATION_TIMEOUT = 1000;
    private PercentLinearLayout toast_root;

    /**
     * Private, so callers must go through Builder, which fills in the views after this constructor
     * returns.
     */
    private ToastDialog(@NonNull Context context) {
        super(context);

        // The timer starts when the window actually appears, so the one-second display counts from
        // show, not from build.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                //控制弹框的隐藏时间
                toast_root.postDelayed(toastTimeOut, duration);
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.layout_toast_dialog;
    }

    @Override
    public void initView(View rooView) {
        toast_root = (PercentLinearLayout) rooView.findViewById(R.id.toast_root);
        // Rounded background whose radius comes from DisplayHelper.getSizeByMinWidth(12).
        int radii = DisplayHelper.getInstance(mContext).getSizeByMinWidth(12);
        GradientDrawable drawable = SelectorUtil.getDrawable(radii, Color.rgb(0x3A, 0x3C, 0x59));
        toast_root.setBackgroundDrawable(drawable);


        iv_icon = (ImageView) rooView.findViewById(R.id.iv_icon);
        tv_title = (TextView) rooView.findViewById(R.id.tv_title);
        tv_desc = (TextView) rooView.findViewById(R.id.tv_desc);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Time in milliseconds that the toast stays up after it is shown.
     */
    private long duration = SHORT_DURATION_TIMEOUT;
    private Runnable toastTimeOut = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * Collects optional values. Fields left unset stay 0 or null, and the setters treat those as
     * "keep the layout's default".
     */
    public static class Builder {
        private int icon;
        private String title;
        private CharSequence desc;

        public Builder icon(int icon) {
            this.icon = icon;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder desc(CharSequence desc) {
            this.desc = desc;
            return this;
        }

        public ToastDialog build(Context context) {
            ToastDialog toastDialog = new ToastDialog(context);
            toastDialog.setIcon(icon);
            toastDialog.setTitle(title);
            toastDialog.setDesc(desc);
            return toastDialog;
        }
    }

    /**
     * Zero means no icon, so the ImageView keeps whatever the layout set. Uses iv_icon, which
     * initView must already have bound.
     */
    private void setIcon(int icon) {
        this.icon = icon;
        if (icon != 0) {
            iv_icon.setImageResource(icon);
        }
    }

    /**
     * A null or empty title leaves tv_title's layout text untouched.
     */
    private void setTitle(String title) {
        this.title = title;
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
    }

    /**
     * Follows the same rule as setTitle, and taking a CharSequence lets the description carry
     * styled text.
     */
    private void setDesc(CharSequence desc) {
        this.desc = desc;
        if (!TextUtils.isEmpty(desc)) {
            tv_desc.setText(desc);
        }
    }
}

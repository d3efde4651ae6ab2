/*
 * Builds a full-screen, non-cancelable confirmation dialog with a message and OK and cancel
 * buttons, all set up in the constructor. The layout is chosen by orientation. Cancel and the back
 * key dismiss the dialog, while OK does nothing until setPositiveButton supplies a listener. On
 * non-phone devices one button gets initial focus depending on Launcher.mChannel. Touch and key
 * events are reported to PluginMessage before normal dispatch.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.PluginMessage;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;

/**
 * 弹窗dialog
 */
public class MyAlertDialog extends Dialog {
	private Context mContext;
	private View contentView;
	private TextView alertMsg;
	private PercentLinearLayout roo_view;
	private Button alertOkBtn;
	private Button alertCancelBtn;

	/**
	 * Returns a new dialog on every call; nothing is cached.
	 */
	public static MyAlertDialog getInstance(Context context) {
		return new MyAlertDialog(context);
	}

	/**
	 * 弹出框
	 * 
	 * @param context
	 *            上下文
	 */
	public MyAlertDialog(Context context) {
		super(context, R.style.plugin_alert_dialog);
		

		// Android requires this before setContentView, which is why it comes first here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Outside touches cannot close the dialog, but onBackPressed is overridden to dismiss it
		// anyway.
		setCancelable(false);
		getWindow().setWindowAnimations(-1);// 取消窗口动画
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Together with the transparent background, the window covers the whole screen, and the
		// visible box is positioned by the layout itself.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 窗口宽度
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;// 窗口高度
		
		getWindow().setAttributes(lp);


		mContext = context;

		// The landscape view is inflated first and replaced in portrait. Both layouts must define
		// the same IDs, or the lookups below return null.
		contentView = View.inflate(mContext, R.layout.alert_dialog_view, null);
		
		if (DeviceState.getOrientation(mContext)==Configuration.ORIENTATION_PORTRAIT){
			contentView = View.inflate(mContext, R.layout.alert_dialog_view_portrait, null);
		}
		
		alertMsg = (TextView) contentView.findViewById(R.id.alert_dia_msg);
		alertOkBtn = (Button) contentView.findViewById(R.id.alert_dia_ok);
		alertCancelBtn = (Button) contentView
				.findViewById(R.id.alert_dia_cancel);
		roo_view = (PercentLinearLayout) contentView.findViewById(R.id.roo_view);

		// The background comes from SelectorUtil.getDrawable, using a size scaled by DisplayHelper
		// from 12 and the colour #3A3C59.
		roo_view.setBackgroundDrawable(SelectorUtil.getDrawable(DisplayHelper
				.getInstance(mContext).getSizeByMinWidth(12), Color.parseColor("#3A3C59")));
		
		
		alertCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		alertOkBtn.setPadding(0, 0, 0, 0);
		alertCancelBtn.setPadding(0, 0, 0, 0);
		


		setContentView(contentView);
		
		
		
		// Both branches use the same background; only phones get the 18 text size.
		if (DensityUtil.isPhone(null)) {
			alertOkBtn.setBackgroundResource(R.drawable.login_btu_selector);
			alertCancelBtn.setBackgroundResource(R.drawable.login_btu_selector);
			alertOkBtn.setTextSize(18f);
			alertCancelBtn.setTextSize(18f);
		} else {
			alertOkBtn.setBackgroundResource(R.drawable.login_btu_selector);
			alertCancelBtn.setBackgroundResource(R.drawable.login_btu_selector);
			
		}
		
		// Phones get no preset focus. On other devices, a channel matching the name checked here
		// (case-insensitive) focuses OK, and every other channel, including null, focuses cancel.
		if (!DensityUtil.isPhone(null)) {
			if (null != Launcher.mChannel && Launcher.mChannel.equalsIgnoreCase("shiboyun")) {
				setFocusBtn(alertOkBtn);
			} else {
				setFocusBtn(alertCancelBtn);
			}
		}
	}

	/**
	 * Being focusable in touch mode lets requestFocus succeed even when the device is in touch
	 * mode.
	 */
	private void setFocusBtn(Button button) {
		button.setFocusableInTouchMode(true);
		button.setFocusable(true);
		button.requestFocus();
	}

	/**
	 * 设置提示信息
	 * 
	 * @param msg
	 *            提示信息字符串
	 */
	public void setAlertMes(String msg) {
		// A null or empty message leaves whatever text the layout already holds.
		if (alertMsg != null) {
			if (!TextUtils.isEmpty(msg)) {
				alertMsg.setText(msg);
			}
		}

	}

	/**
	 * 设置确定按钮点击响应
	 * 
	 * @param onClickListener
	 *            确定按钮点击监听接口
	 */
	public void setPositiveButton(
			android.view.View.OnClickListener onClickListener) {
		// The listener replaces any earlier one and does not close the dialog by itself, so it
		// must call dismiss if the dialog should close.
		if (alertOkBtn != null) {
			alertOkBtn.setOnClickListener(onClickListener);
		}
	}

	@Override
	public void onBackPressed() {
		dismiss();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a finger lifting reports a touch device; stylus or mouse input does not. The event
		// is always dispatched afterwards.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			int toolType = ev.getToolType(ev.getActionIndex());
			if (toolType == MotionEvent.TOOL_TYPE_FINGER) {// 手指触摸
				PluginMessage.onDeviceTypeMessage(false);
			}
		}
		return super.dispatchTouchEvent(ev);
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    // Every key event, both down and up, is reported before normal handling.
	    PluginMessage.pushDeviceTypeByKeyEvent(event);
		return super.dispatchKeyEvent(event);
	}
}

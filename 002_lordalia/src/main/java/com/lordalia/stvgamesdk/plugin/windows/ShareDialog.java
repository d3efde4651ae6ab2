/*
 * Shows the user's invitation code, with one action to copy promo text containing it and one to
 * share a web link. The layout depends on orientation. Each show requests the code for the stored
 * username, focuses the copy button and registers a broadcast receiver, which is unregistered on
 * dismiss. Both actions do nothing until a non-empty code has arrived. The receiver only logs
 * matching share broadcasts.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.InvitationCode;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.ClickBoardUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.utils.WxLoginHelper;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享用的弹出框
 *
 */
public class ShareDialog extends BaseDialog {

	private ScoreTopBarLayout scoreTopBarLayout;
	private PercentRelativeLayout rl_copy;
	private PercentRelativeLayout btn_go_share;
	private TextView tv_answer;

	private TextView tv_mine_code;

	/**
	 * Stays null until the invitation code response arrives, and both buttons check it before
	 * acting.
	 */
	private String code = null;
	/**
	 * One instance is used for both register and unregister, so the two calls refer to the same
	 * receiver.
	 */
	private ShareResultReceiver shareResultReceiver = new ShareResultReceiver();

	public ShareDialog(@NonNull Context context) {
		super(context);
	}

	@Override
	public int getLayout() {
		// Portrait uses the portrait layout, and any other orientation value uses the landscape
		// one.
		return DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT ? R.layout.layout_share_protrait_dialog : R.layout.layout_share_dialog;
	}

	@Override
	public void initView(View rooView) {
		tv_answer = (TextView) rooView.findViewById(R.id.tv_answer);
		tv_answer.setText(Html.fromHtml("答案是：<font color=\"#FFE600\">会的</font>"));
		tv_mine_code = (TextView) rooView.findViewById(R.id.tv_mine_code);
		scoreTopBarLayout = (ScoreTopBarLayout) rooView.findViewById(R.id.rl_title);
		// The back handler closes the dialog, but ScoreTopBarLayout attaches it only on phones.
		scoreTopBarLayout.setTitleAndAction("分享链接", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		
		rl_copy = (PercentRelativeLayout) rooView.findViewById(R.id.rl_copy);
		btn_go_share = (PercentRelativeLayout) rooView.findViewById(R.id.btn_go_share);



		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {

				// The request is asynchronous, so the code may still be null right after the
				// dialog shows.
				getShareCode();
				rl_copy.requestFocus();
				//广播监听是否分享成功
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(ShareResultReceiver.SHARE_ACTION);
				// Registered on each show and paired with the unregister in onDismiss below.
				mContext.registerReceiver(shareResultReceiver, intentFilter);
			}
		});
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				mContext.unregisterReceiver(shareResultReceiver);
			}
		});

		btn_go_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!TextUtils.isEmpty(code)){
					share();
				}
			}
		});

		rl_copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!TextUtils.isEmpty(code)){
					// The copied text embeds the fetched code.
					String shareText = "示例科技将在近期隆重推出战友招募玩法，随手转发邀请链接奖励拿到手软！\n注册填我邀请码：【"+code+"】";
					ClickBoardUtil.copy2ClickBoard(mContext, shareText);
				}
			}
		});


		// One drawable instance is shared by both buttons, with its radius derived from
		// getSizeByMinWidth(8).
		Drawable drawable = SelectorUtil.getDrawable(DisplayHelper.getInstance(mContext).getSizeByMinWidth(8), Color.parseColor("#12ffffff"));

		rl_copy.setBackgroundDrawable(drawable);
		btn_go_share.setBackgroundDrawable(drawable);

	}

	private void share(){
		// The link, title and description are fixed, and the invitation code is not included in
		// the shared link.
		String url = "http://www.share-portal.example/h5/game/index.html";
		String webTitle = "示例科技邀你一起游戏，快来成为我的战友。";
		String webDesc = "手机就是游戏机";
		WxLoginHelper.getInstance().shareWebUrl(mContext, url, webTitle, webDesc);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		dismiss();
	}
	
	/**
	 * With no stored username no request is made, code stays null, and tv_mine_code keeps its
	 * layout text.
	 */
	private void getShareCode(){
		String username = InitInfo.getXyCloudUsername(mContext);
		if (!TextUtils.isEmpty(username)){
			Map<String, String> params = new HashMap<>();
			params.put("xyAccount",username);
			Api.getInvitationCode(params, new JsonCallback<InvitationCode>() {
				@Override
				public void onError(Exception e) {
					// code is left unchanged, so copy and share stay inactive after a failure.
					tv_mine_code.setText("邀请码获取失败，请稍后重试");

				}

				@Override
				public void onResponse(InvitationCode response) {
					// If the response carries an empty code, the buttons remain inactive.
					code = response.getUserInvitationCode();
					tv_mine_code.setText(Html.fromHtml("注册填我邀请码：【<font color=\"#FFE600\">"+code+"</font>】"));
				}
			});
		}
		
	}

	/**
	 * 监听分享成功后，回调通知
	 */
	public class ShareResultReceiver extends BroadcastReceiver{

		/**
		 * Only broadcasts with exactly this action reach the receiver through the filter
		 * registered in onShow.
		 */
		public  static final String SHARE_ACTION = "com.lordalia.stvgamesdk.ShareResultReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A matching action is only logged, and the dialog is not changed.
			if (SHARE_ACTION.equals(action)){
				Log.i("ShareResult",action);
			}
		}
	}
	
}

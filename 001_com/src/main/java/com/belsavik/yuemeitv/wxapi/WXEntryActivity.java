package com.belsavik.yuemeitv.wxapi;

import com.lordalia.ysdk.WXBaseActivity;

/**
 * 微信回调页面，微信按 "<包名>.wxapi.WXEntryActivity" 找到它；处理都在 WXBaseActivity 中
 */
public class WXEntryActivity extends WXBaseActivity {
}

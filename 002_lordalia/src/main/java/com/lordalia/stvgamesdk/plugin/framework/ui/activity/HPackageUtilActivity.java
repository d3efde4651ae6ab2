package com.lordalia.stvgamesdk.plugin.framework.ui.activity;

import android.app.Activity;

/**
 * <b>作为工具方法层的Activity基类</b></p>
 * 整个Activity分层中的第2层，直接继承自Android原生 {@link Activity}，其上依次为
 * {@link IDialogActivity}、{@link JToastActivity}、{@link KLayoutActivity}。
 */
public abstract class HPackageUtilActivity extends Activity {
}

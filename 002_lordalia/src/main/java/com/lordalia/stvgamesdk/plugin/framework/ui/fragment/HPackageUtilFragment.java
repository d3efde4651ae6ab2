package com.lordalia.stvgamesdk.plugin.framework.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * 工具方法层的Fragment基类，其上依次为 {@link IDialogFragment}、{@link JToastFragment}、
 * {@link KLayoutFragment}。
 */
public abstract class HPackageUtilFragment extends Fragment {
}

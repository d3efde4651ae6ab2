/*
 * Debug popup built on BasePopWindow with the same window settings as DeviceDebugPopWindow: grey
 * background, default style, back-key dismissal, animation, and half the real screen in each
 * dimension.
 */
package com.lordalia.stvgamesdk.plugin.ui.window.pop_window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;

public class UserDebugPopWindow extends BasePopWindow {

    public UserDebugPopWindow(Context context) {
        super(context);
    }

    @Override
    public PopWindowConfig onCreatePopWindowConfig() {
        PopWindowConfig popWindowConfig = new PopWindowConfig();
        // Runs from BasePopWindow's constructor, where getContext() is already set.
        popWindowConfig.setBkgColor(getContext().getResources().getColor(R.color.Grey_Material_Design_600_saturation));
        popWindowConfig.setAnimationStyle(R.style.DefaultPopWindowsStyle);
        popWindowConfig.setCancelByKeyBack(true);
        popWindowConfig.setEnterAndExitWithAnimation(true);
        int realScreenWidthOfPx = DensityUtil.getRealScreenWidthOfPx(getContext());
        int realScreenHeightOfPx = DensityUtil.getRealScreenHeightOfPx(getContext());
        // Halved and truncated; for example, a 720 x 1280 px screen gives 360 x 640.
        popWindowConfig.setHeight((int) (realScreenHeightOfPx * 0.5f));
        popWindowConfig.setWidth((int) (realScreenWidthOfPx * 0.5f));
        popWindowConfig.setOutsideTouchable(true);
        return popWindowConfig;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return null;
    }
}

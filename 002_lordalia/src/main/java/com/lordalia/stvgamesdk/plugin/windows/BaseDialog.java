package com.lordalia.stvgamesdk.plugin.windows;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.widgets.base.FragmentLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen, untitled dialog that the plugin's screens build on. The constructor inflates
 * getLayout() into a full-screen PercentRelativeLayout painted with getBackGroundColor() (so the
 * layout's root may size itself by percentages of the screen), sets it as the content view and
 * then calls initView with the inflated root. Both run inside super(context), before the
 * subclass's own field initialisers and constructor body.
 */
public abstract class BaseDialog extends Dialog {

    /**
     * BaseDialogs shown and not yet dismissed, for hasOneOrMoreDialog.
     */
    private static final List<BaseDialog> showingDialogs = new ArrayList<>();

    public Context mContext;

    /**
     * 屏幕真实分辨率 {宽, 高}，单位像素
     */
    public int[] baseRealScreenSize;

    private FragmentLayoutManager fragmentLayoutManager = new FragmentLayoutManager();
    private LoadingView loadingView;
    private long stayStart;

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.plugin_alert_dialog);
        mContext = context;
        baseRealScreenSize = DisplayHelper.getRealScreenSize(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The full-screen background colour is the only dimming, so a dialog answering a
        // transparent colour leaves the game behind it as it is.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        PercentRelativeLayout container = new PercentRelativeLayout(context);
        container.setBackgroundColor(getBackGroundColor());
        View rootView = LayoutInflater.from(context).inflate(getLayout(), container, false);
        container.addView(rootView);
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        initView(rootView);
    }

    @Override
    public void show() {
        super.show();
        if (!showingDialogs.contains(this)) {
            showingDialogs.add(this);
        }
    }

    @Override
    public void dismiss() {
        showingDialogs.remove(this);
        super.dismiss();
    }

    /**
     * 是否有其他插件弹框正在显示
     */
    public boolean hasOneOrMoreDialog() {
        for (BaseDialog dialog : showingDialogs) {
            if (dialog != this && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    public abstract int getLayout();

    public abstract void initView(View rootView);

    /**
     * 弹框背后的全屏底色，默认半透明黑色
     */
    public int getBackGroundColor() {
        return Color.parseColor("#99000000");
    }

    public void showLoadingView() {
        if (loadingView == null) {
            loadingView = new LoadingView(mContext);
        }
        if (!loadingView.isShowing()) {
            loadingView.show();
        }
    }

    public void hideLoadingView() {
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
    }

    /**
     * 圆角背景，radius 为 1080 短边下的像素值
     */
    public void setLayoutShape(View view, int radius, String color) {
        int radii = DisplayHelper.getInstance(mContext).getSizeByMinWidth(radius);
        view.setBackgroundDrawable(SelectorUtil.getDrawable(radii, Color.parseColor(color)));
    }

    /**
     * 输入框获得焦点时描边高亮，失去焦点时恢复普通样式
     */
    public void setEditViewStyle(EditText editText, boolean hasFocus) {
        int radius = (int) (baseRealScreenSize[0] * 0.01f);
        if (hasFocus) {
            editText.setBackgroundDrawable(SelectorUtil.getDrawable(radius, Color.parseColor("#3358585b"), 2, Color.parseColor("#6fb538")));
        } else {
            editText.setBackgroundDrawable(SelectorUtil.getDrawable(radius, Color.parseColor("#3358585b"), 1, Color.parseColor("#33ffffff")));
        }
    }

    /**
     * 按屏幕高度换算尺寸，size 为 1080 高度下的像素值
     */
    public int getSizeByHeight(int size) {
        return (int) (size * baseRealScreenSize[1] / 1080f);
    }

    /**
     * 确认键：遥控器中间键或回车
     */
    protected boolean isOkCode(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER;
    }

    /**
     * 统计事件：记录打开时间
     */
    public void onUMEventStart() {
        stayStart = System.currentTimeMillis();
    }

    /**
     * 统计事件：上报停留时长（秒）
     */
    public void onUMEventEnd() {
        UMEvent.onEvent(mContext, getClass().getName(), (int) (System.currentTimeMillis() - stayStart) / 1000);
    }

    public FragmentLayoutManager getFragmentLayoutManager() {
        return fragmentLayoutManager;
    }
}

/*
 * Keeps one lazily created instance that hands stored marquee data to a listener when doTask runs,
 * for a marquee shown after the splash screen. Callers register the listener through
 * setOnShowSplashTips and supply the data through setData first. With no listener, the task only
 * logs start and end.
 */
package com.lordalia.stvgamesdk.plugin.manager.float_manager.task;

import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.bean.MarqueeBean;

public class MarqueeSplashTask extends BaseTask {
    private static MarqueeSplashTask task;
    private OnShowSplashTipsListener showTimeListener;
    private MarqueeBean.MarqueeBeanData marqueeData;

    private MarqueeSplashTask() {

    }

    /**
     * The first call creates the instance and later calls reuse it, so the stored listener and
     * data carry over.
     */
    public static MarqueeSplashTask getInstance() {
        if (task == null) {
            task = new MarqueeSplashTask();
        }
        return task;
    }

    @Override
    public void doTask() {
        super.doTask();
        LOG.CC("mkt 执行“闪屏后跑马灯”任务");
        if (showTimeListener != null) {
            // This line needs marqueeData to be non-null once a listener is set, or toString
            // throws a NullPointerException.
            LOG.i("mkt", "doTask: " + marqueeData.toString());
            showTimeListener.onShowSplashTips(marqueeData);
        }
    }

    public void setData(MarqueeBean.MarqueeBeanData bean) {
        marqueeData = bean;
    }

    @Override
    public void finishTask() {
        super.finishTask();
        LOG.CC("mkt 结束“闪屏后跑马灯”任务");
    }

    @Override
    public void unLockBlock() {
        super.unLockBlock();
    }

    public void setOnShowSplashTips(OnShowSplashTipsListener tipsListener) {
        showTimeListener = tipsListener;
    }

    public interface OnShowSplashTipsListener {
        void onShowSplashTips(MarqueeBean.MarqueeBeanData data);
    }
}

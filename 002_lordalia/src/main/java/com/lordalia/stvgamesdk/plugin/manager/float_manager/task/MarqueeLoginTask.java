/*
 * Keeps one lazily created instance that passes a stored marquee data item to a registered
 * listener when its doTask runs, for a marquee shown after login. Callers register the listener
 * with setOnShowloginTips and store the data with setData before doTask runs. Without a listener,
 * doTask only logs.
 */
package com.lordalia.stvgamesdk.plugin.manager.float_manager.task;

import android.util.Log;

import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.bean.MarqueeBean;

public class MarqueeLoginTask extends BaseTask {
    private static MarqueeLoginTask task;
    private OnShowLoginTipsListener showTimeListener;
    private MarqueeBean.MarqueeBeanData marQueeData;

    private MarqueeLoginTask() {

    }

    /**
     * The first call creates the instance, and later calls return that same object, so the
     * listener and data stay in place between calls.
     */
    public static MarqueeLoginTask getInstance() {
        if (task == null) {
            task = new MarqueeLoginTask();
        }
        return task;
    }

    @Override
    public void doTask() {
        super.doTask();
        LOG.CC("mkt 执行“登陆后跑马灯”任务");
        if (showTimeListener != null) {
            // This line needs marQueeData to be set whenever a listener exists; if setData was
            // never called, toString throws a NullPointerException.
            Log.d("mkt", "doTask: " + marQueeData.toString());
            showTimeListener.onShowLoginTips(marQueeData);
        }
    }

    public void setData(MarqueeBean.MarqueeBeanData bean) {
        marQueeData = bean;
    }

    @Override
    public void finishTask() {
        super.finishTask();
        LOG.CC("mkt 结束“登陆后跑马灯”任务");
    }

    @Override
    public void unLockBlock() {
        super.unLockBlock();
    }

    public void setOnShowloginTips(OnShowLoginTipsListener tipsListener) {
        showTimeListener = tipsListener;
    }

    public interface OnShowLoginTipsListener {
        void onShowLoginTips(MarqueeBean.MarqueeBeanData bean);
    }
}

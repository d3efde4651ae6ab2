/*
 * Decides whether the floating treasure box is shown for the current channel, based on the
 * "floatBox" online-config entry parsed into a FloatBox. The singleton parses that entry when
 * first created. While the result is still null, each isFloatBoxOpen call parses it again, so a
 * config that arrives later is picked up. Once parsed, it is cached and not reread.
 */
package com.lordalia.stvgamesdk.plugin.manager.online_params;

import android.util.Log;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.bean.FloatBox;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.OnlineConfigHelper;

import java.util.List;

/**
 * 悬浮宝箱相关代码管理类
 */
public class FloatBoxManager {
    private static FloatBoxManager mIns;
    private FloatBox mFloatBox;

    private FloatBoxManager() {
        mFloatBox = initInternal();
    }

    public static FloatBoxManager getIns() {
        if (mIns == null) {
            synchronized (FloatBoxManager.class) {
                if (mIns == null) {
                    mIns = new FloatBoxManager();
                }
            }
        }
        return mIns;
    }

    /**
     * A missing config means open. Otherwise a "close" status (any case) or a listed ignored
     * channel closes it, and only then does the allow list decide: it must exist and contain "all"
     * or the channel. Example: status "open", channels ["all"], ignore ["c1"] gives false for
     * channel "c1" and true for "c2".
     */
    public boolean isFloatBoxOpen() {
        if (mFloatBox == null) {
            mFloatBox = initInternal();
        }
        // 没有在线配置时默认开启
        if (mFloatBox == null) {
            return true;
        }

        boolean returnValue;

        String currentChannel = Launcher.mChannel;
        String statusOpenOrClose = mFloatBox.getStatus();
        List<String> canUseChannels = mFloatBox.getChannels();
        List<String> ignoreChannels = mFloatBox.getIgnoreChannels();

        // 全局关闭或者当前渠道处于忽略的渠道列表中，则宝箱一定关闭
        boolean disableFlag = (statusOpenOrClose.equalsIgnoreCase("close") || (ignoreChannels != null && ignoreChannels.contains(currentChannel)));

        // The disable check wins over the allow list, so a channel present in both lists stays
        // closed.
        if (disableFlag) {
            returnValue = false;
        } else {
            // 需要查看渠道
            if (canUseChannels == null) {
                returnValue = false;
            } else {
                if (canUseChannels.contains("all") || canUseChannels.contains(currentChannel)) {
                    returnValue = true;
                } else {
                    returnValue = false;
                }
            }
        }

        return returnValue;
    }

    /**
     * Reads the raw string stored under "floatBox" and logs it before GsonUtil turns it into a
     * FloatBox.
     */
    private FloatBox initInternal() {
        String floatBoxStr = OnlineConfigHelper.getInstance().getOnlineConfigParams("floatBox");
        Log.i("Evan", "floatBox: " + floatBoxStr);
        return GsonUtil.parseJsonToBean(floatBoxStr, FloatBox.class);
    }
}

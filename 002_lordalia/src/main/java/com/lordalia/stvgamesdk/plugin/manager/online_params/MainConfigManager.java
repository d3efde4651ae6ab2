/*
 * Parses the "mainConfig" online parameter, a JSON object mapping config names to MainConfig
 * entries, into an insertion-ordered map held by a lazily created singleton. isConfigOpen checks
 * one named entry against its status, ignore and allow channel lists, device type and system
 * platform. getCurrentChannelOpenConfig runs that check on every entry and returns the passing
 * ones sorted by number through MainConfigComparator. When the map is empty,
 * getCurrentChannelOpenConfig parses the parameter again, so data arriving after construction is
 * picked up; isConfigOpen alone never re-parses and returns false until then. The channel is read
 * from Launcher.mChannel on each call.
 */
package com.lordalia.stvgamesdk.plugin.manager.online_params;

import android.content.Context;
import android.util.Log;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.bean.MainConfig;
import com.lordalia.stvgamesdk.plugin.framework.utils.SortUtil;
import com.lordalia.stvgamesdk.plugin.framework.utils.StringUtil;
import com.lordalia.stvgamesdk.plugin.genericity.ParameterizedTypeImpl;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.OnlineConfigHelper;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 主配置管理类，解析在线参数并按渠道、设备、平台判断各配置是否打开
 */
public class MainConfigManager {
    private static MainConfigManager mIns;

    // 当前配置的主配置信息
    private LinkedHashMap<String, MainConfig> mMainConfigs = new LinkedHashMap<>();

    private MainConfigComparator mComparator = new MainConfigComparator();

    /**
     * Fills the shared map from the parsed parameter; an absent or empty parameter leaves it
     * empty.
     */
    private MainConfigManager() {
        LinkedHashMap<String, MainConfig> mainConfigStr = initMainConfigsInternal();
        this.mMainConfigs.clear();
        this.mMainConfigs.putAll(mainConfigStr);
    }

    public static MainConfigManager getIns() {
        if (mIns == null) {
            synchronized (MainConfigManager.class) {
                if (mIns == null) {
                    mIns = new MainConfigManager();
                }
            }
        }
        return mIns;
    }

    private LinkedHashMap<String, MainConfig> initMainConfigsInternal() {
        LinkedHashMap<String, MainConfig> returnValue = new LinkedHashMap<>();

        // A null parameter becomes an empty string, so the isEmpty check below skips parsing; the
        // parameter is fetched twice to do this.
        String str = OnlineConfigHelper.getInstance().getOnlineConfigParams("mainConfig") == null ? "" : OnlineConfigHelper.getInstance().getOnlineConfigParams("mainConfig");

        Log.e("侧边栏在线参数", str + "");
        if (!StringUtils.isEmpty(str)) {
            // Describes the generic type LinkedHashMap<String, MainConfig> to GsonUtil, so the
            // JSON object is read as config names mapped to MainConfig values in key order.
            ParameterizedTypeImpl mapType = new ParameterizedTypeImpl(LinkedHashMap.class, new Class[]{String.class, MainConfig.class});
            LinkedHashMap<String, MainConfig> map = (LinkedHashMap<String, MainConfig>) GsonUtil.json2ModelByType(str, mapType);
            returnValue.putAll(map);
        }
        return returnValue;
    }

    /**
     * 获取当前渠道需要显示的配置，并以number进行排序。
     * 1. 判断是否打开 open
     * 2. 判断渠道是否符合规则
     * 3. 判断当前渠道是否在忽略渠道列表里面
     * 4. 判断当前设备是不是需要开启的设备 tv phone
     * 5. 判断当前平台是不是需要开启的平台 android
     */
    public Map<String, MainConfig> getCurrentChannelOpenConfig(Context context) {
        // Stays null when no channel is set, so callers get null rather than an empty map in that
        // case.
        Map<String, MainConfig> mapConfig = null;

        String currentChannel = Launcher.mChannel;
        if (StringUtil.isEmpty(currentChannel)) {
            return mapConfig;
        }

        // 如果没有任何数据，再度初始化解析
        if (mMainConfigs.size() == 0) {
            // Replaces the map reference with a fresh parse; if the parameter is still missing,
            // the result is empty again and the method returns an empty sorted map.
            mMainConfigs = initMainConfigsInternal();
        }

        Map<String, MainConfig> rMaps = new LinkedHashMap<>();

        if (mMainConfigs.size() > 0) {
            // 识别出来是open并且是当前渠道可用的配置
            for (Map.Entry<String, MainConfig> entry : this.mMainConfigs.entrySet()) {
                String configName = entry.getKey();
                MainConfig mainConfig = entry.getValue();

                // The entry is looked up again by name inside isConfigOpen, which applies every
                // rule; the value here is only copied into the result.
                boolean enable = isConfigOpen(context, configName);

                if (enable) {
                    rMaps.put(configName, mainConfig);
                }
            }
        }

        // rMaps keeps the parsed key order; the comparator then ranks entries by number, lower
        // first, so numbers 3, 1, 2 come out as 1, 2, 3.
        mapConfig = SortUtil.sortMapByValue(rMaps, mComparator);
        return mapConfig;
    }

    /**
     * 当前配置是否打开
     */
    public boolean isConfigOpen(Context context, String configName) {
        // Rules in order: the status must equal "open" ignoring case, and a channel in the ignore
        // list closes the config outright. Then the allow, device and platform lists must each
        // contain "all" or the matching value: the channel, "tv" or "phone" per
        // DensityUtil.isTvOption, and "android". Example: allow ["all"], device ["phone"],
        // platform ["android"] on a TV gives false, since only the device check fails.
        String currentChannel = Launcher.mChannel;

        if (mMainConfigs.size() == 0) {
            return false;
        }

        MainConfig mainConfig = mMainConfigs.get(configName);
        if (mainConfig == null) {
            return false;
        }
        Log.e("mainConfig.toString: ", mainConfig.toString() + "");
        boolean isTvDevice = DensityUtil.isTvOption(context);

        String statusOpenOrClose = mainConfig.getStatus();

        List<String> canUseChannels = mainConfig.getAllowChannels();
        List<String> ignoreChannels = mainConfig.getIgnoreChannels();

        List<String> deviceUse = mainConfig.getDevicePlatform();
        List<String> systemPlatformUse = mainConfig.getSystemPlatform();

        boolean bReturn;
        boolean isChannelEnable = false;
        boolean isDeviceEnable = false;
        boolean isSystemEnable = false;
        boolean isStatusEnable = "open".equalsIgnoreCase(statusOpenOrClose);

        // 判断此项功能是否处于禁用状态
        if (!isStatusEnable) {
            return false;
        }

        // 当前渠道在忽略渠道列表中，直接终止
        if (ignoreChannels.contains(currentChannel)) {
            // The ignore list is checked before the allow list, so a channel listed in both is
            // closed.
            return false;
        }

        // 需要查看渠道
        if (canUseChannels.contains("all") || canUseChannels.contains(currentChannel)) {
            isChannelEnable = true;
        }


        // 判断是否是电视上面显示
        if (isTvDevice) {
            // 显示的设备配置如果包含all或者包含tv
            if (deviceUse.contains("all") || deviceUse.contains("tv")) {
                isDeviceEnable = true;
            }
        } else {
            if (deviceUse.contains("all") || deviceUse.contains("phone")) {
                isDeviceEnable = true;
            }

        }

        // 系统配置如果包含all或者包含android
        if (systemPlatformUse.contains("all") || systemPlatformUse.contains("android")) {
            isSystemEnable = true;
        }

        LOG.i("Evan", "isConfigOpen, configName: " + configName);
        LOG.i("Evan", "isChannelEnable: " + isChannelEnable);
        LOG.i("Evan", "isDeviceEnable: " + isDeviceEnable);
        LOG.i("Evan", "isSystemEnable: " + isSystemEnable);

        // All three checks must pass; the log lines above record each result with the config name.
        bReturn = isChannelEnable && isDeviceEnable && isSystemEnable;

        return bReturn;
    }

}

/*
 * Decides whether a sync feature is on for a channel, using a JSON rule read from the online
 * config under the syncSwitch key. getSyncSwich and getSwichByJson parse that JSON with Gson into
 * this bean. isOpen then applies its status, channels and ignoreChannels either to
 * Launcher.mChannel or to a channel passed in. The static isAllow and isIgnore test a separate
 * list against Launcher.mChannel and the all wildcard.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.OnlineConfigHelper;

import java.util.List;

public class SyncSwitch {

    public static final String SYNC_SWITCH = "syncSwitch";
    public static final String OPEN = "open";
    public static final String CLOSE = "close";
    public static final String CHANNEL_ALL = "all";
    private String status;
    private List<String> channels;
    private List<String> ignoreChannels;


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<String> getChannels() {
        return channels;
    }

    public void setChannels(List<String> channels) {
        this.channels = channels;
    }

    public List<String> getIgnoreChannels() {
        return ignoreChannels;
    }

    public void setIgnoreChannels(List<String> ignoreChannels) {
        this.ignoreChannels = ignoreChannels;
    }

    public boolean isOpen() {
        return isOpen(Launcher.mChannel);
    }


    /**
     * 是否打开
     *
     * @param channel 当前的渠道
     */
    public boolean isOpen(String channel) {
        // open by default when no channel list is configured
        boolean isOpen = true;
        // With no channels list the switch stays open whatever the status says. Otherwise
        // ignoreChannels is checked first. Then open means on only for listed channels or all,
        // close means off for listed channels and on for the rest, and any other status leaves it
        // on. Example: status close with channels [all] turns it off for every channel.
        if (this.channels != null) {
            if (this.ignoreChannels != null && this.ignoreChannels.contains(channel)) {
                isOpen = false;
            } else {
                LOG.i(SyncSwitch.SYNC_SWITCH, "channel = " + channel + ", status = " + status + ", channel = " + this.channels.toString());
                if (OPEN.equals(this.status)) {
                    isOpen = this.channels.contains(CHANNEL_ALL) || this.channels.contains(channel);
                } else if (CLOSE.equals(this.status)) {
                    if (this.channels.contains(CHANNEL_ALL) || this.channels.contains(channel)) {
                        isOpen = false;
                    }
                }
            }
        }
        return isOpen;
    }

    public static SyncSwitch getSyncSwich() {
        String swich = OnlineConfigHelper.getInstance().getOnlineConfigParams(SYNC_SWITCH);
        LOG.i(SyncSwitch.SYNC_SWITCH, "getSyncSwich swich = " + swich);
        return GsonUtil.parseJsonToBean(swich, SyncSwitch.class);
    }

    public static SyncSwitch getSwichByJson(String swichJson) {
        return GsonUtil.parseJsonToBean(swichJson, SyncSwitch.class);
    }

    /**
     * True when the list is non-null and contains the current Launcher.mChannel or the all
     * wildcard; a null list gives false.
     */
    public static boolean isAllow(List<String> allowChannels) {
        boolean allow = false;
        //首先判断此模块把哪一渠道的默认
        //允许的渠道中存在全部
        if (allowChannels != null && (allowChannels.contains(Launcher.mChannel) || allowChannels.contains(CHANNEL_ALL))) {
            allow = true;
        }
        return allow;
    }

    /**
     * Same test as isAllow: a non-null list naming Launcher.mChannel or all yields true, and
     * anything else yields false.
     */
    public static boolean isIgnore(List<String> allowChannels) {
        boolean ignore = false;
        //首先判断此模块把哪一渠道的默认
        //允许的渠道中存在全部
        if (allowChannels != null && (allowChannels.contains(Launcher.mChannel) || allowChannels.contains(CHANNEL_ALL))) {
            ignore = true;
        }
        return ignore;
    }

    @Override
    public String toString() {
        return "SyncSwitch{" +
                "status='" + status + '\'' +
                ", channels=" + channels +
                '}';
    }

    /**
     * Sample run with status open and channels test and xiaoy, asked about haixin. Haixin is
     * neither listed nor covered by all, so it prints false.
     */
    public static void main(String[] args) {
        String json = "{\"status\":\"open\",\"channels\":[\"test\",\"xiaoy\"]}";

        SyncSwitch sw = GsonUtil.parseJsonToBean(json, SyncSwitch.class);

        System.out.println(sw.isOpen("haixin"));
    }
}

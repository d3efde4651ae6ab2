/*
 * Forwards analytics events to Umeng's MobclickAgent and to TalkingData. A single dispatcher
 * chooses the overload from which arguments are set; value events with a duration go only to
 * Umeng. A separate method sets TalkingData's account to the device id.
 */
package com.lordalia.ysdk.business;

import android.content.Context;
import android.text.TextUtils;

import com.lordalia.ysdk.utils.LOG;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UMEvent {
    /**
     * YSDK初始化开始(在YSDK初始化开始的时候)
     */
    public static final String YSDK_init = "YSDK_init";
    /**
     * YSDK初始化成功(YSDK初始化成功的时候)
     */
    public static final String YSDK_initSuccess = "YSDK_initSuccess";
    public static final String YSDK_initFail = "YSDK_initFail";


    /**
     * Picks a branch from the argument pattern, using du == -1 for no duration. Example: eventId
     * "a", label "x", map null, du -1 gives onEvent with label; a non-empty label together with a
     * map, or an empty non-null label, matches no branch and nothing is sent.
     */
    public static void onEventValue(Context context, String eventId, String label, Map<String, String> map, int du) {
        /**
         * 这里需要判断到底是走哪个方法：1.onEvent(context, eventId); 2.onEvent(context, eventId, label);
         * 3.onEvent(context, eventId, map); 4.onEventValue(context, eventId, map, du);
         */
        LOG.CC("onEventValue key = " + eventId + " value=" + label + " map=" + map + " du=" + du);
        if (!TextUtils.isEmpty(eventId) && label == null && map == null && du == -1) {
            onEvent(context, eventId);
        } else if (!TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(label) && map == null && du == -1) {
            onEvent(context, eventId, label);
        } else if (!TextUtils.isEmpty(eventId) && label == null && map != null && du == -1) {
            onEvent(context, eventId, map);
        } else if (!TextUtils.isEmpty(eventId) && label == null && du != -1) {
            // the plugin's stay times come with a duration and no map
            onEventValue(context, eventId, map == null ? new HashMap<String, String>() : map, du);
        }
    }

    /**
     * Any Throwable from TalkingData is caught and printed so the caller is never interrupted; a
     * null device id leaves the account unset.
     */
    public static void setTalkingDataAccount(Context context) {
        String account = null;
        try {
            account = TalkingDataGA.getDeviceId(context);
            if (account != null) {
                TDGAAccount.setAccount(account);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * 维度统计--页面点击事件----只包含需要统计的事件名称信息
     */
    public static void onEvent(Context context, String eventId) {
        /**
         * 友盟
         */
        MobclickAgent.onEvent(context, eventId);
        /**
         * TalkingData
         */
        TalkingDataGA.onEvent(eventId);
    }

    /**
     * 统计带一个标签的事件，label 以 eventId 为 key 传给 TalkingData
     */
    public static void onEvent(Context context, String eventId, String label) {
        /**
         * 友盟
         */
        MobclickAgent.onEvent(context, eventId, label);
        /**
         * TalkingData
         */
        Map<String, String> extra = new HashMap<>();
        // TalkingData receives the label as a single map entry whose key is the event id itself.
        extra.put(eventId, label);
        TalkingDataGA.onEvent(eventId, extra);
    }

    /**
     * 维度统计--页面点击事件----包含多个统计信息,比如玩家id等自定义信息
     */
    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        /**
         * 友盟
         */
        MobclickAgent.onEvent(context, eventId, map);
        /**
         * TalkingData
         */
        TalkingDataGA.onEvent(eventId, map);
    }

    /**
     * 维度统计--页面点击事件----包含多个统计信息,比如玩家id等自定义信息--有数值
     */
    public static void onEventValue(Context context, String eventId, Map<String, String> map, int du) {
        /**
         * 友盟
         */
        MobclickAgent.onEventValue(context, eventId, map, du);
    }
}

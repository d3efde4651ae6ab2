package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;

import com.lordalia.stvgamesdk.plugin.bean.BaseModel;
import com.lordalia.stvgamesdk.plugin.bean.MessageQueryResult;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;

/**
 * 消息红点：登录后 init() 查询一次是否有未读消息（redFlag）和可领取的代金券（existConpon），
 * 悬浮球和用户中心按这里的结果显示红点。消息都读完后消息盒子把 redFlag 置为 "N"。
 */
public class MessageQueryUtils {
    private static final String TAG = "MessageQueryUtils";
    private static final String FLAG_YES = "Y";

    private static MessageQueryUtils instance;
    private final Context mContext;
    private String redFlag = "N";
    private boolean existConpon = false;

    private MessageQueryUtils(Context context) {
        mContext = context;
    }

    public static synchronized MessageQueryUtils getInstance(Context context) {
        if (instance == null) {
            instance = new MessageQueryUtils(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * 向平台查询消息状态（syhd/campaign/messageQuery），结果到达后更新红点标志。
     */
    public void init() {
        Api.messageQuery(mContext, new JsonCallback<BaseModel<MessageQueryResult>>() {
            @Override
            public void onError(Exception e) {
                LOG.e(TAG, "messageQuery onError:" + e.getMessage());
            }

            @Override
            public void onResponse(BaseModel<MessageQueryResult> response) {
                if (response != null && response.getData() != null) {
                    MessageQueryResult result = response.getData();
                    redFlag = result.getRedFlag() == null ? "N" : result.getRedFlag();
                    existConpon = FLAG_YES.equalsIgnoreCase(result.getExistConpon());
                    LOG.i(TAG, "redFlag:" + redFlag + " existConpon:" + existConpon);
                }
            }
        });
    }

    /**
     * 有未读消息时为 true。
     */
    public boolean isRedPointShow() {
        return FLAG_YES.equalsIgnoreCase(redFlag);
    }

    public String getRedFlag() {
        return redFlag;
    }

    public void setRedFlag(String redFlag) {
        this.redFlag = redFlag;
    }

    /**
     * 有可领取的代金券时为 true。
     */
    public boolean isExistConpon() {
        return existConpon;
    }
}

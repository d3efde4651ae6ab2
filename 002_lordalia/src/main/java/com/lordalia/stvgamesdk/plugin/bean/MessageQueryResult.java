package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 消息查询：是否有新消息、是否有可领的代金券
 */
public class MessageQueryResult {

    private String redFlag;//"Y" 表示有新消息
    private String existConpon;//"Y" 表示有可领取的代金券

    public String getRedFlag() {
        return redFlag;
    }

    public String getExistConpon() {
        return existConpon;
    }
}

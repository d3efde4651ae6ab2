package com.lordalia.stvgamesdk.plugin.cloud.comment.bean;

/**
 * 云游戏攻略 banner 项，调用方不读取其中字段
 */
public class CloudGameBannerItem {
}

package com.lordalia.stvgamesdk.plugin.ad.model;

/**
 * 一条广告，调用方不读取其中字段
 */
public class AdItem {
}

package com.lordalia.stvgamesdk.plugin.bean;

import java.io.Serializable;

/**
 * 在线参数，调用方不读取其中字段
 */
public class OnlineConfigParam implements Serializable {
}

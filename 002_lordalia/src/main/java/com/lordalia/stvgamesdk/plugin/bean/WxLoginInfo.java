package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 微信 oauth2/access_token 的返回，调用方不读取其中字段
 */
public class WxLoginInfo {
}

package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 账号、手机号登录的返回结果，与初始化信息同构
 */
public class BindResultInfo_SMS extends InitInfo {
}

package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 添加邀请记录的返回，调用方不读取其中字段
 */
public class AddInvitationCode {
}

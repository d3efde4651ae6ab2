package com.lordalia.ysdk.model;

/**
 * userLogin 事件的数据类型。登录请求不带数据，登录结果由 SDKInterface.loginCompleted 返回。
 */
public class LoginInfo {
}

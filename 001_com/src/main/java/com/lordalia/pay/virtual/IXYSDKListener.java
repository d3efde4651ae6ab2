// Plain stand-in for the channel-SDK ("virtual layer") listener of com.lordalia.pay.virtual.
// Codes as the plugin's Launcher reads them: onLoginResult 4 = logged in (data is JSON),
// onLogout 8 = logged out / 14 = exit confirmed, onPayResult 10 = paid / 11 = failed / 12 = cancelled.
package com.lordalia.pay.virtual;

public interface IXYSDKListener {

    void onInitResult(int code, String msg);

    void onLoginResult(int code, String data);

    void onLogout(int code, String msg);

    void onPayResult(int code, String msg);

    void onSwitchAccount(int code, String msg);
}

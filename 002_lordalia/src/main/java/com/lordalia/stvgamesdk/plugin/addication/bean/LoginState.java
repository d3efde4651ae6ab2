/*
 * Holds one login state reply: a status code, a message shown to the player, and the minutes of
 * play left. PostStateThread uses these to decide which dialog to show.
 */
package com.lordalia.stvgamesdk.plugin.addication.bean;

public class LoginState {
    /**
     * 用户防沉迷登录状态
     */
    private int userLoginStatus;
    /**
     * 游戏信息提示
     */
    private String message;
    /**
     * 玩家游戏剩余时间 单位是分钟
     */
    private Integer timeRemaining;


    public int getUserLoginStatus() {
        return userLoginStatus;
    }

    public void setUserLoginStatus(int userLoginStatus) {
        this.userLoginStatus = userLoginStatus;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The getter returns Integer rather than int, so a missing value comes back null. Callers must
     * null-check it before comparing, as the status 1 branch does.
     */
    public Integer getTimeRemaining() {
        return timeRemaining;
    }

    public void setTimeRemaining(Integer timeRemaining) {
        this.timeRemaining = timeRemaining;
    }

    @Override
    public String toString() {
        // timeRemaining is left out of this text.
        return "LoginState{" +
                "userLoginStatus=" + userLoginStatus +
                ", message='" + message + '\'' +
                '}';
    }
}

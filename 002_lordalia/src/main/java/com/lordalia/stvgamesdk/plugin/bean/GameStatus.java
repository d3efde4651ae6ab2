package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 游戏发来的状态消息
 */
public class GameStatus {

    private String gameStatus;

    public String getGameStatus() {
        return gameStatus;
    }
}

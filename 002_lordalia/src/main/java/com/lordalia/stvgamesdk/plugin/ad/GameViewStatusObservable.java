/*
 * Holds the latest game view status string and pushes it to observers; notifyObservers(Object)
 * accepts only strings, stores the value and marks the object changed so Observable delivers it.
 */
package com.lordalia.stvgamesdk.plugin.ad;

import java.util.Observable;

public class GameViewStatusObservable extends Observable {

    private String gameViewStatus;
    public GameViewStatusObservable(String gameViewStatus) {
        this.gameViewStatus = gameViewStatus;
    }
    /**
     * Never calls setChanged, so Observable delivers nothing here unless a change is already
     * pending.
     */
    @Override
    @Deprecated
    public void notifyObservers() {
        super.notifyObservers(gameViewStatus);
    }

    @Override
    public void notifyObservers(Object object) {
        if(!(object instanceof String)){
            MyLOG.hzw("游戏状态必须为string类型");
            return;
        }
        gameViewStatus = (String) object;
        setChanged();
        super.notifyObservers(gameViewStatus);
    }

    public String getGameViewStatus() {
        return gameViewStatus;
    }
}

/*
 * Describes one game screen in the form HangUpTaskModel parses from JSON: the screen name, a
 * ScanFrom number, and the objects on screen with their button names and positions.
 * HangUpTaskModel splits UIName on "_" to find the chapter and searches GameObjects by BtnName to
 * decide where to click.
 */
package com.lordalia.stvgamesdk.plugin.m.model;

import java.util.List;

public class MapInformation {
    private String UIName;
    private int ScanFrom;
    private List<GameObject> GameObjects;

    public String getUIName() {
        return UIName;
    }

    public void setUIName(String UIName) {
        this.UIName = UIName;
    }

    public int getScanFrom() {
        return ScanFrom;
    }

    public void setScanFrom(int scanFrom) {
        ScanFrom = scanFrom;
    }

    /**
     * Returns the stored list itself, and findButtonFromMap iterates it directly.
     */
    public List<GameObject> getGameObjects() {
        return GameObjects;
    }

    public void setGameObjects(List<GameObject> gameObjects) {
        GameObjects = gameObjects;
    }

    @Override
    public String toString() {
        return "MapInformation{" +
                "UIName='" + UIName + '\'' +
                ", ScanFrom=" + ScanFrom +
                ", GameObjects=" + GameObjects +
                '}';
    }

    /**
     * One object on the screen. Its coordinates are kept as strings and turned into ints with
     * Integer.valueOf just before a click, so text that is not a number throws
     * NumberFormatException in HangUpTaskModel.
     */
    public static class GameObject {
        private String BtnName;
        private String Name;
        private String PX;
        private String PY;


        /**
         * This is the key that findButtonFromMap matches; Name is not used in that search.
         */
        public String getBtnName() {
            return BtnName;
        }

        public void setBtnName(String btnName) {
            BtnName = btnName;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getPX() {
            return PX;
        }

        public void setPX(String PX) {
            this.PX = PX;
        }

        public String getPY() {
            return PY;
        }

        public void setPY(String PY) {
            this.PY = PY;
        }

        @Override
        public String toString() {
            return "GameObject{" +
                    "BtnName='" + BtnName + '\'' +
                    ", Name='" + Name + '\'' +
                    ", PX='" + PX + '\'' +
                    ", PY='" + PY + '\'' +
                    '}';
        }
    }
}

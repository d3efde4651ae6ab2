/*
 * Maps an event name to a handler, creating a fresh instance on every call so no state carries
 * over between events; unknown names return null.
 */
package com.lordalia.stvgamesdk.plugin.business;

public class ObservableEventFactory {

    /**
     * The name must be non-null because it is the receiver of each equals call. Names match
     * exactly and case-sensitively, and LogoutEvent is keyed by LogoutEventExit, its NAME value.
     */
    public static ObservableEvent getObservableEvent(String name) {

        if (name.equals(LogoutEvent.NAME)) {
            return new LogoutEvent();
        } else if(name.equals("userLogin")) {
            return new UserLoginEvent();
        } else if(name.equals(AppDownloadEvent.NAME)) {
            return new AppDownloadEvent();
        } else if(name.equals("userLogout")) {
            return new UserLogoutEvent();
        } else if(name.equals(OnMessageEvent.NAME)) {
            return new OnMessageEvent();
        } else if(name.equals(OnSceneChangeEvent.NAME)) {
            return new OnSceneChangeEvent();
        } else if(name.equals("ThirdLoginEvent")) {
            return new ThirdLoginEvent();
        } else if(name.equals(StvPayEvent.NAME)) {
            return new StvPayEvent();
        } else if(name.equals("UserLogoutBySdkEvent")) {
            return new UserLogoutBySdkEvent();
        } else if(name.equals(GameAccountEvent.NAME)) {
            return new GameAccountEvent();
        }
        else {
            return null;
        }
    }
}

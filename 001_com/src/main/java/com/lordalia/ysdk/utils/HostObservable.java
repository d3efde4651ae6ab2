/*
 * Marks itself changed, then hands the string to every registered observer.
 */
package com.lordalia.ysdk.utils;

import java.util.Observable;

public class HostObservable extends Observable {
    public void setChangeByData(String str){
        setChanged();
        notifyObservers(str);
    }

}

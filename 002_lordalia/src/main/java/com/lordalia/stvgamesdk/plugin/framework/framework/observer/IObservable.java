/*
 * Contract for a subject that holds observers of Data and pushes changes to them.
 */
package com.lordalia.stvgamesdk.plugin.framework.framework.observer;

public interface IObservable<Data> {
    boolean register(IObserver<Data> observer);
    boolean unRegister(IObserver<Data> observer);
    void notifyObservers();
    void clearAll();
}

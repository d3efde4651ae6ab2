/*
 * Callback an observer implements to receive each new Data value.
 */
package com.lordalia.stvgamesdk.plugin.framework.framework.observer;

/**
 * 观察者
 */
public interface IObserver<Data> {
    void onDataChanged(Data data);
}
